/*
 * Builds a chat of 22 messages from 1002 to 1001: sixteen plain texts, a greeting, an emoji text,
 * a text with a clickable part, and image, voice and video items. It then logs in as 1001 and
 * opens the chat. It checks how each row renders and reacts, that the quick reply and a typed text
 * reach the server, and that a message synced later appears. It also checks that the header loads
 * older messages and that a reopened chat drops the quick-reply row.
 */
package org.dradatia.ailian.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.time.Duration;
import java.util.List;

import org.dradatia.ailian.AppTest;
import org.dradatia.ailian.ChatActivity;
import org.dradatia.ailian.MainActivity;
import org.dradatia.ailian.R;
import org.dradatia.ailian.data.MlFriend;
import org.dradatia.ailian.data.MsgBeen;
import org.dradatia.ailian.db.FriendDao;
import org.dradatia.library.tools.TimeTool;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class ChatTest extends AppTest {

    /**
     * Media messages carry no text, only a URL, a duration in milliseconds and an optional
     * thumbnail URL.
     */
    private void media(int type, String url, int time, String thumb) throws Exception {
        server.sendMessage(head(1002), new MsgBeen().setToid(1001).setMsgtype(type).setContent("")
                .setMediaUrl(url).setMediaTime(time).setMediaThumb(thumb));
    }

    @Test
    public void showsPlaysAndSendsMessages() throws Exception {
        for (int i = 0; i < 16; i++) {
            send(1002, 1001, 1, "m" + i);
        }
        send(1002, 1001, 2, "你好，很高兴认识你");
        send(1002, 1001, 1, "送你[e2]");
        server.sendMessage(head(1002), new MsgBeen().setToid(1001).setMsgtype(1).setContent("看看我的主页")
                .setClickType(1).setClickMsg("主页"));
        String photo = server.getSimpleUser(1002).getPhoto().localuri;
        media(31, photo, 0, null);
        media(32, "http://127.0.0.1/voice.mp3", 2500, null);
        media(33, "http://127.0.0.1/video.mp4", 0, photo);
        MainActivity main = main("zhangwei", "zw123456");
        ChatActivity.start(main, server.getSimpleUser(1002));
        ChatActivity chat = launch(ChatActivity.class, shadowOf(main).getNextStartedActivity());
        ListView list = (ListView) chat.findViewById(R.id.chat_lv);
        MessageAdapter adapter = (MessageAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The 21 rows fit the last 20 of the 22 sent messages, m2 up to the video at position 19,
        // plus the quick-reply row at 20.
        assertEquals(21, adapter.getCount());
        MlFriend friend = FriendDao.getDao(chat).getFriendByUid(1002);
        // Opening the chat cleared the friend's unread count.
        assertEquals(0, friend.getMsgUnreadCount());
        assertEquals(2, friend.getHiStatus());

        ViewHolder emoji = holder(adapter, list, 15);
        assertEquals(1, ((Spanned) emoji.contentText.getText()).getSpans(0, 5, ImageSpan.class).length);
        ViewHolder click = holder(adapter, list, 16);
        Spanned text = (Spanned) click.contentText.getText();
        // Clicking the span starts an activity with 1002 as its UID extra.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(click.contentText);
        assertEquals(1002, shadowOf(chat).getNextStartedActivity().getIntExtra("UID", 0));
        ViewHolder image = holder(adapter, list, 17);
        // The image loads in the background, so the test waits for its drawable.
        waitFor(() -> image.image.getDrawable() != null);

        // Registers the voice URL with a 2500 ms duration so the media player can prepare and play
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/voice.mp3"),
                new ShadowMediaPlayer.MediaInfo(2500, 0));
        ViewHolder voice = holder(adapter, list, 18);
        // 2500 ms shows as 3s.
        assertEquals(" 3s        ", voice.contentText.getText().toString());
        voice.contentText.performClick();
        assertTrue(adapter.voicePlaying);
        // After 450 ms of looper time the voice animation has reached frame index 3.
        shadowOf(chat.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertEquals(3, adapter.voiceFrameIndex);
        shadowOf(chat.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three more seconds passes the 2500 ms clip, so playback has ended.
        assertFalse(adapter.voicePlaying);

        holder(adapter, list, 19).image.performClick();
        Intent video = shadowOf(chat).getNextStartedActivity();
        assertEquals("video/*", video.getType());

        // The quick reply to the greeting sends once: its row gives way to the reply.
        adapter.getView(20, null, list).findViewById(R.id.item_msg_btn_quick_reply).performClick();
        waitFor(() -> adapter.getCount() == 21 && adapter.getMessage(20).getMsgtype() == 1);

        // A send with the field empty adds nothing, which the count of 22 after the next send
        // confirms.
        chat.findViewById(R.id.chat_btn_send).performClick();
        ((EditText) chat.findViewById(R.id.chat_et)).setText("周末见");
        chat.findViewById(R.id.chat_btn_send).performClick();
        waitFor(() -> adapter.getCount() == 22);
        List<MsgBeen> sent = server.pullMessages(head(1002));
        // The server holds both replies for 1002, the quick reply first; its text ends with an
        // exclamation mark the greeting lacks.
        assertEquals(List.of("你好，很高兴认识你！", "周末见"), sent.stream().map(MsgBeen::getContent).toList());
        ViewGroup mine = (ViewGroup) holder(adapter, list, 21).avatar.getParent();
        // Own messages put the avatar last in the row, and the other side's messages put it first.
        assertEquals(R.id.item_msg_tv_avator, mine.getChildAt(mine.getChildCount() - 1).getId());
        ViewGroup other = (ViewGroup) holder(adapter, list, 0).avatar.getParent();
        assertEquals(R.id.item_msg_tv_avator, other.getChildAt(0).getId());
        // Row times use TimeTool's MM-dd HH:mm format.
        assertEquals(TimeTool.msgTime_MMdd_HHmm(adapter.getMessage(0).getTimestamp()),
                holder(adapter, list, 0).timeText.getText().toString());

        send(1002, 1001, 1, "好的");
        // The new message reaches the open chat only through the next periodic pull.
        syncNow();
        waitFor(() -> "好的".equals(adapter.getMessage(adapter.getCount() - 1).getContent()));

        // List position 0 is the header view; clicking it loads older messages, bringing m0 to
        // adapter position 0.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("m0", adapter.getMessage(0).getContent());

        // Reopened after my reply, the chat doesn't offer the quick reply again.
        ChatActivity.start(main, server.getSimpleUser(1002));
        ListView again = (ListView) launch(ChatActivity.class, shadowOf(main).getNextStartedActivity()).findViewById(R.id.chat_lv);
        // Starts past the header views, so every item cast is a message from the adapter.
        for (int i = again.getHeaderViewsCount(); i < again.getAdapter().getCount(); i++) {
            assertNotEquals(271321, ((MsgBeen) again.getAdapter().getItem(i)).getMsgtype());
        }
    }

    /**
     * Reads the child views of a freshly inflated row into a new ViewHolder, without relying on a
     * holder the adapter may have attached.
     */
    private static ViewHolder holder(MessageAdapter adapter, ListView list, int position) {
        View row = adapter.getView(position, null, list);
        ViewHolder holder = new ViewHolder(adapter);
        holder.contentText = row.findViewById(R.id.item_msg_tv_content);
        holder.image = row.findViewById(R.id.item_msg_img);
        holder.avatar = row.findViewById(R.id.item_msg_tv_avator);
        holder.timeText = row.findViewById(R.id.item_msg_tv_time);
        return holder;
    }
}
