/*
 * Plain bean for one row of the friend table, filled column by column from a cursor by FriendDao;
 * every field has a getter and setter and no logic.
 */
package org.dradatia.ailian.data;

/**
 * A user the logged-in user exchanged messages with: their last chat message, its unread count
 * and the state of their greeting (0 none, 1 unread, 2 read).
 */
public class MlFriend {

    private int uid;
    private String nick;
    /**
     * Local URI of the friend's photo, or null when they have none, as stored by saveMessage.
     */
    private String avator;
    private String msgcontent;
    /**
     * Time of the last chat message. FriendDao treats 0 as no conversation, which keeps the friend
     * out of the chat list and its unread sum.
     */
    private long msgtime;
    private int msgtype;
    /**
     * 1 when the last chat message is read or was sent by me, 0 when it came from the friend and
     * is still unread.
     */
    private int msgisread;
    /**
     * Chat messages from the friend not yet read. FriendDao adds one per incoming chat message and
     * markRead resets it to 0.
     */
    private int msgUnreadCount;
    private int hiStatus;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getMsgcontent() {
        return msgcontent;
    }

    public void setMsgcontent(String msgcontent) {
        this.msgcontent = msgcontent;
    }

    public long getMsgtime() {
        return msgtime;
    }

    public void setMsgtime(long msgtime) {
        this.msgtime = msgtime;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public int getMsgisread() {
        return msgisread;
    }

    public void setMsgisread(int msgisread) {
        this.msgisread = msgisread;
    }

    public int getMsgUnreadCount() {
        return msgUnreadCount;
    }

    public void setMsgUnreadCount(int msgUnreadCount) {
        this.msgUnreadCount = msgUnreadCount;
    }

    public int getHiStatus() {
        return hiStatus;
    }

    public void setHiStatus(int hiStatus) {
        this.hiStatus = hiStatus;
    }
}
