/*
 * Shows one conversation. onCreate decodes the friend from the JSON that start puts in the FRIEND
 * extra, loads the newest PAGE messages from FriendDao into a MessageAdapter, and stays registered
 * on the application's event bus until onDestroy. show is the single path for messages added at
 * the bottom, both from the store at start and from CHAT_NEW events, and each call marks the
 * conversation read and posts the read events. The header row pages older messages in by
 * timestamp. Typed text and the quick reply both go through send, whose task appends the server's
 * copy to this activity's adapter and list.
 */
package org.dradatia.ailian;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;

import org.dradatia.ailian.app.BaseActivity;
import org.dradatia.ailian.app.BaseApplication;
import org.dradatia.ailian.beens.UserSimpleBeen;
import org.dradatia.ailian.chat.MessageAdapter;
import org.dradatia.ailian.chat.QuickReplyListener;
import org.dradatia.ailian.data.MlFriend;
import org.dradatia.ailian.data.MsgBeen;
import org.dradatia.ailian.data.MyEvent;
import org.dradatia.ailian.db.FriendDao;
import org.dradatia.ailian.util.ToastUtil;

/**
 * The conversation with one user: the latest messages from the local store, earlier ones on
 * demand, new ones as they arrive, and a text box that sends through the server. Opening it
 * reads the conversation (MSG_READ) and the user's greeting (HI_READ).
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, QuickReplyListener {

    /**
     * Number of messages fetched per load, both at start and on each tap of the earlier-messages
     * header.
     */
    static final int PAGE = 20;
    /**
     * A message type used only on this screen for a placeholder row. show adds it for the quick
     * reply with empty content and the greeting's timestamp, and onQuickReply removes it.
     */
    public static final int QUICK_REPLY = 271321;

    /**
     * Public because SendMessageTask and ClickMessageSpan read it; it is set once in onCreate from
     * the JSON extra.
     */
    public UserSimpleBeen friend;
    MessageAdapter adapter;
    ListView listView;
    EditText input;
    TextView earlierView;
    /**
     * Keeps show from adding more than one quick-reply row over the activity's life, even when
     * later greetings arrive.
     */
    private boolean quickReplyOffered;

    public static void start(Activity activity, UserSimpleBeen friend) {
        // The friend travels as a JSON string, so onCreate must decode it with the same
        // UserSimpleBeen class.
        activity.startActivity(new Intent(activity, ChatActivity.class).putExtra("FRIEND", new Gson().toJson(friend)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        friend = new Gson().fromJson(getIntent().getStringExtra("FRIEND"), UserSimpleBeen.class);
        setTitle(friend.getNick());
        listView = (ListView) findViewById(R.id.chat_lv);
        // Inflated with the list as parent but not attached, so addHeaderView can take it; as a
        // header it sits above the adapter's first message.
        earlierView = (TextView) getLayoutInflater().inflate(R.layout.item_msg_earlier, listView, false);
        earlierView.setOnClickListener(this);
        listView.addHeaderView(earlierView);
        // Passes the friend's photo URI, or null when the friend has no photo, so a missing photo
        // does not fail here.
        adapter = new MessageAdapter(this, 0, friend.getPhoto() == null ? null : friend.getPhoto().localuri, 1);
        adapter.setQuickReplyListener(this);
        listView.setAdapter(adapter);
        input = (EditText) findViewById(R.id.chat_et);
        findViewById(R.id.chat_btn_send).setOnClickListener(this);
        // Long.MAX_VALUE as the upper timestamp bound selects the newest PAGE messages; show then
        // scrolls to the end and marks them read.
        show(FriendDao.getDao(this).getMessages(friend.getUid(), Long.MAX_VALUE, PAGE));
        // Registered after the adapter and list are set up, so an event handled by onEvent finds
        // them ready.
        BaseApplication.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.unregister(this);
    }

    /**
     * Adds messages at the bottom, offers the quick reply to the user's greeting unless a message
     * of mine came after it, reads them.
     */
    void show(List<MsgBeen> messages) {
        adapter.addMessages(messages);
        // Tracks the friend's last greeting not yet followed by a message of mine. Example: a
        // greeting from the friend, then a text from me, then a plain text from the friend leaves
        // null, because my text resets it and the friend's plain text matches neither branch. A
        // greeting followed by a plain text from the friend keeps the greeting.
        MsgBeen greeting = null;
        for (MsgBeen msg : messages) {
            if (FriendDao.isHi(msg.getMsgtype()) && msg.getFromid() == friend.getUid()) {
                greeting = msg;
            } else if (msg.getFromid() != friend.getUid()) {
                greeting = null;
            }
        }
        // At most one quick reply per activity, and it takes the greeting's timestamp.
        if (!quickReplyOffered && greeting != null) {
            quickReplyOffered = true;
            adapter.addMessage(new MsgBeen().setMsgtype(QUICK_REPLY).setContent("").setTimestamp(greeting.getTimestamp()));
        }
        adapter.notifyDataSetChanged();
        // getCount includes the header row, so count minus one is the bottom message.
        listView.setSelection(listView.getCount() - 1);
        FriendDao dao = FriendDao.getDao(this);
        // Each call, including one for a single new message while the screen is open, marks the
        // conversation read and posts MSG_READ.
        dao.markRead(friend.getUid());
        post("MSG_READ", 0, null);
        MlFriend stored = dao.getFriendByUid(friend.getUid());
        // Status 1 is the one HiFriendAdapter marks as new. It becomes 2 here, so later calls find
        // 2 and post no further HI_READ.
        if (stored != null && stored.getHiStatus() == 1) {
            dao.setHiStatus(friend.getUid(), 2);
            post("HI_READ", 2, null);
        }
    }

    /**
     * Posts an event under key with the friend's uid as FID, value under both STATUS and
     * UNREAD_COUNT, and an optional message; BaseApplication delivers it on the main thread.
     */
    void post(String key, int value, MsgBeen msg) {
        Bundle bundle = new Bundle();
        bundle.putInt("FID", friend.getUid());
        bundle.putInt("STATUS", value);
        bundle.putInt("UNREAD_COUNT", value);
        BaseApplication.post(new MyEvent(key, bundle, msg));
    }

    public void onEvent(MyEvent event) {
        // Matched by key suffix and by sender uid, so new messages of other conversations are
        // ignored here.
        if (event.getKey().endsWith("CHAT_NEW") && event.getBundle().getInt("FID") == friend.getUid()) {
            show(Collections.singletonList((MsgBeen) event.getDataObject()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == earlierView) {
            // The oldest loaded message bounds the next page. When getMessage gives null, the
            // query falls back to Long.MAX_VALUE, the same one onCreate uses.
            MsgBeen first = adapter.getMessage(0);
            List<MsgBeen> earlier = FriendDao.getDao(this).getMessages(friend.getUid(),
                    first == null ? Long.MAX_VALUE : first.getTimestamp(), PAGE);
            // An empty page only shows a toast. Unlike show, paging never scrolls or marks
            // anything read.
            if (earlier.isEmpty()) {
                ToastUtil.show(this, "没有更早的消息了");
            }
            adapter.addMessagesToTop(earlier);
            adapter.notifyDataSetChanged();
        } else {
            // Trimmed, so input of only spaces sends nothing and leaves the field as it is.
            String text = input.getText().toString().trim();
            if (!text.isEmpty()) {
                input.setText("");
                send(text);
            }
        }
    }

    @Override
    public void onQuickReply() {
        // Walks from the end so that removing row i does not shift the rows still to be checked.
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            if (adapter.getMessage(i).getMsgtype() == QUICK_REPLY) {
                adapter.removeMessage(i);
            }
        }
        adapter.notifyDataSetChanged();
        // The reply text is fixed and is sent like typed text, through SendMessageTask.
        send("你好，很高兴认识你！");
    }

    void send(String text) {
        // Runs on the thread pool, so a send can run alongside other AsyncTasks rather than
        // waiting behind them.
        new SendMessageTask(this, text).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
