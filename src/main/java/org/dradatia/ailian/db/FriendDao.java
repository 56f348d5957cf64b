/*
 * Keeps a per-user SQLite database of friend rows and chat messages, reached through getDao, which
 * replaces the one shared instance whenever the login uid or application context changes.
 * saveMessage is the write path: it inserts the friend row if missing, updates either the greeting
 * state or the last-message fields and unread count, then appends the message. The list and count
 * queries read friend rows and exclude the assistant uid, while getMessages pages the history by
 * timestamp. markRead, setHiStatus and deleteChat each adjust one friend row, and deleteChat also
 * drops that friend's non-greeting messages.
 */
package org.dradatia.ailian.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.dradatia.ailian.beens.UserSimpleBeen;
import org.dradatia.ailian.data.MlFriend;
import org.dradatia.ailian.data.MsgBeen;
import org.dradatia.ailian.user.UserHelper;

/**
 * The logged-in user's local store: one row per friend (last chat message, unread count,
 * greeting state) and their messages, in a database of that user's own.
 */
public class FriendDao extends SQLiteOpenHelper {

    /** Uid of the assistant, shown in the lists' header instead of a row. */
    public static final int ASSISTANT = 10000;

    /**
     * The single shared instance, replaced rather than closed when the user changes, and guarded
     * by getDao's class lock.
     */
    private static FriendDao instance;
    private final Context context;
    private final int uid;

    /**
     * The file name carries the uid, e.g. friends_123.db for uid 123, so each login gets separate
     * data.
     */
    private FriendDao(Context context, int uid) {
        super(context, "friends_" + uid + ".db", null, 1);
        this.context = context;
        this.uid = uid;
    }

    /**
     * Always keys on the application context, so an activity is never held. A new instance is made
     * when the logged-in uid differs, e.g. after switching accounts.
     */
    public static synchronized FriendDao getDao(Context context) {
        Context app = context.getApplicationContext();
        int uid = UserHelper.getLoginUid(app);
        if (instance == null || instance.uid != uid || instance.context != app) {
            instance = new FriendDao(app, uid);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The friend columns mirror MlFriend plus hitime, which only orders the greeting list. The
        // defaults give a newly inserted friend no conversation (msgtime 0), a read state, no
        // unread messages and no greeting.
        db.execSQL("CREATE TABLE friend (uid INTEGER PRIMARY KEY, nick TEXT, avator TEXT, msgcontent TEXT,"
                + " msgtime INTEGER DEFAULT 0, msgtype INTEGER DEFAULT 0, msgisread INTEGER DEFAULT 1,"
                + " msgUnreadCount INTEGER DEFAULT 0, hiStatus INTEGER DEFAULT 0, hitime INTEGER DEFAULT 0)");
        // getMessages reads these columns by position, fromid at 2 through isread at 12, so this
        // column order must stay as it is.
        db.execSQL("CREATE TABLE msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, fid INTEGER, fromid INTEGER,"
                + " content TEXT, timestamp INTEGER, msgtype INTEGER, mediaUrl TEXT, mediaTime INTEGER,"
                + " mediaThumb TEXT, clickType INTEGER, clickMsg TEXT, clickEvent TEXT, isread INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Msgtypes 2, 3 and 4 are greetings. deleteChat spells out the same set in SQL, so the two
     * must change together.
     */
    public static boolean isHi(int msgtype) {
        return msgtype == 2 || msgtype == 3 || msgtype == 4;
    }

    /**
     * Runs one friend query with a single bound argument, passed as a string as selection args
     * require. It maps each row to an MlFriend and closes the cursor after the loop.
     */
    private List<MlFriend> friends(String where, int arg, String order) {
        List<MlFriend> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query("friend", null, where, new String[]{"" + arg}, null, null, order);
        while (c.moveToNext()) {
            MlFriend f = new MlFriend();
            f.setUid(c.getInt(c.getColumnIndexOrThrow("uid")));
            f.setNick(c.getString(c.getColumnIndexOrThrow("nick")));
            f.setAvator(c.getString(c.getColumnIndexOrThrow("avator")));
            f.setMsgcontent(c.getString(c.getColumnIndexOrThrow("msgcontent")));
            f.setMsgtime(c.getLong(c.getColumnIndexOrThrow("msgtime")));
            f.setMsgtype(c.getInt(c.getColumnIndexOrThrow("msgtype")));
            f.setMsgisread(c.getInt(c.getColumnIndexOrThrow("msgisread")));
            f.setMsgUnreadCount(c.getInt(c.getColumnIndexOrThrow("msgUnreadCount")));
            f.setHiStatus(c.getInt(c.getColumnIndexOrThrow("hiStatus")));
            list.add(f);
        }
        c.close();
        return list;
    }

    /** Users who greeted me, latest greeting first. */
    public List<MlFriend> getHiFriends() {
        // Both hiStatus 1 and 2 count, so read greetings stay listed.
        return friends("hiStatus > 0 AND uid != ?", ASSISTANT, "hitime DESC");
    }

    /** My conversations, latest message first. */
    public List<MlFriend> getChatFriends() {
        // deleteChat sets msgtime to 0, which is what hides a conversation here.
        return friends("msgtime > 0 AND uid != ?", ASSISTANT, "msgtime DESC");
    }

    public MlFriend getFriendByUid(int fid) {
        List<MlFriend> list = friends("uid = ?", fid, null);
        // uid is the primary key, so at most one row matches. The result is null when the friend
        // was never stored.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Stores a message of the conversation with friend, received or sent by me: a greeting marks
     * the sender's greeting unread, a chat message becomes the conversation's last one, unread
     * when it is not mine. Returns the friend as stored.
     */
    public synchronized MlFriend saveMessage(MsgBeen msg, UserSimpleBeen friend) {
        // mine means the message was sent by the logged-in user whose uid this dao was opened for.
        SQLiteDatabase db = getWritableDatabase();
        boolean mine = msg.getFromid() == uid;
        ContentValues f = new ContentValues();
        f.put("uid", friend.getUid());
        f.put("nick", friend.getNick());
        f.put("avator", friend.getPhoto() == null ? null : friend.getPhoto().localuri);
        // CONFLICT_IGNORE inserts the row only the first time, so an existing row keeps its
        // counts. Its nick and avatar are still refreshed by the update below, which reuses these
        // same values.
        db.insertWithOnConflict("friend", null, f, SQLiteDatabase.CONFLICT_IGNORE);
        String[] fid = {"" + friend.getUid()};
        if (isHi(msg.getMsgtype())) {
            if (!mine) {
                f.put("hiStatus", 1);
                f.put("hitime", msg.getTimestamp());
            }
            db.update("friend", f, "uid = ?", fid);
        } else {
            f.put("msgcontent", msg.getContent());
            f.put("msgtime", msg.getTimestamp());
            f.put("msgtype", msg.getMsgtype());
            // My own message leaves the conversation read, while an incoming one makes it unread.
            f.put("msgisread", mine ? 1 : 0);
            db.update("friend", f, "uid = ?", fid);
            if (!mine) {
                // Incremented in SQL so the count builds on the stored value, e.g. 2 becomes 3.
                db.execSQL("UPDATE friend SET msgUnreadCount = msgUnreadCount + 1 WHERE uid = ?", fid);
            }
        }
        ContentValues m = new ContentValues();
        m.put("fid", friend.getUid());
        m.put("fromid", msg.getFromid());
        m.put("content", msg.getContent());
        m.put("timestamp", msg.getTimestamp());
        m.put("msgtype", msg.getMsgtype());
        m.put("mediaUrl", msg.getMediaUrl());
        m.put("mediaTime", msg.getMediaTime());
        m.put("mediaThumb", msg.getMediaThumb());
        m.put("clickType", msg.getClickType());
        m.put("clickMsg", msg.getClickMsg());
        m.put("clickEvent", msg.getClickEvent());
        // Each message row stores isread the same way as the friend row: 1 for mine, 0 for
        // received.
        m.put("isread", mine ? 1 : 0);
        db.insert("msg", null, m);
        // Reads the row back so the caller gets the merged state, including counts this call did
        // not set.
        return getFriendByUid(friend.getUid());
    }

    /** Up to limit messages with friend older than before, oldest first. */
    public List<MsgBeen> getMessages(int fid, long before, int limit) {
        List<MsgBeen> list = new ArrayList<>();
        // DESC with the limit takes the newest rows older than before, and add(0, ...) then
        // reverses them. E.g. limit 2 over times 1, 2, 3 with before 4 reads 3 then 2 and yields
        // 2, 3.
        Cursor c = getReadableDatabase().query("msg", null, "fid = ? AND timestamp < ?",
                new String[]{"" + fid, "" + before}, null, null, "timestamp DESC", "" + limit);
        while (c.moveToNext()) {
            list.add(0, new MsgBeen().setFromid(c.getInt(2)).setContent(c.getString(3)).setTimestamp(c.getLong(4))
                    .setMsgtype(c.getInt(5)).setMediaUrl(c.getString(6)).setMediaTime(c.getInt(7))
                    .setMediaThumb(c.getString(8)).setClickType(c.getInt(9)).setClickMsg(c.getString(10))
                    .setClickEvent(c.getString(11)).setIsread(c.getInt(12)));
        }
        c.close();
        return list;
    }

    /** Clears the unread count of my conversation with fid. */
    public void markRead(int fid) {
        ContentValues v = new ContentValues();
        v.put("msgUnreadCount", 0);
        // msgisread is set too, so the row's read flag and its count agree.
        v.put("msgisread", 1);
        getWritableDatabase().update("friend", v, "uid = ?", new String[]{"" + fid});
    }

    public void setHiStatus(int fid, int status) {
        ContentValues v = new ContentValues();
        v.put("hiStatus", status);
        // Only the status changes and hitime is kept, so the greeting keeps its place in the list.
        getWritableDatabase().update("friend", v, "uid = ?", new String[]{"" + fid});
    }

    /** Drops the conversation with fid from the chat list, with its chat messages. */
    public void deleteChat(int fid) {
        // The friend row itself stays and keeps its greeting state, so a later chat message brings
        // the conversation back. Only non-greeting messages are deleted.
        ContentValues v = new ContentValues();
        v.put("msgtime", 0);
        v.put("msgUnreadCount", 0);
        getWritableDatabase().update("friend", v, "uid = ?", new String[]{"" + fid});
        getWritableDatabase().delete("msg", "fid = ? AND msgtype NOT IN (2, 3, 4)", new String[]{"" + fid});
    }

    public int getHiUnreadCount() {
        // Counts friends with an unread greeting, not greeting messages.
        return count("SELECT COUNT(*) FROM friend WHERE hiStatus = 1 AND uid != ?");
    }

    public int getMsgUnreadCount() {
        // SUM over no rows yields NULL, which getInt reads as 0.
        return count("SELECT SUM(msgUnreadCount) FROM friend WHERE msgtime > 0 AND uid != ?");
    }

    private int count(String sql) {
        // Binds ASSISTANT as the only parameter, so each query passed in must have exactly one
        // placeholder.
        Cursor c = getReadableDatabase().rawQuery(sql, new String[]{"" + ASSISTANT});
        // 0 when the query returns no row.
        int n = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        return n;
    }
}
