/*
 * Exercises the conversation list, the second page of the messages pager, reached through the
 * greetings helper in HiListTest. Each row is rendered as uid:unread:last text, so one list
 * comparison checks order, counts and previews together. The test follows new messages after a
 * sync, a chat that clears a count and sends a reply, and batch read and delete through the shared
 * confirm helper.
 */
package org.dradatia.ailian.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.dradatia.ailian.AppTest;
import org.dradatia.ailian.ChatActivity;
import org.dradatia.ailian.MainActivity;
import org.dradatia.ailian.R;
import org.dradatia.ailian.data.MlFriend;
import org.junit.Test;

public class MsgListTest extends AppTest {

    static FmMsgList msgList(MainActivity main) {
        // The greetings fragment returned here is ignored; the call only opens and settles the
        // messages tab.
        HiListTest.hiList(main);
        FmMsgViewPager pager = (FmMsgViewPager) main.getSupportFragmentManager().findFragmentByTag("tab3");
        return (FmMsgList) pager.fragments.get(1);
    }

    static List<String> rows(FmMsgList fm) {
        List<String> rows = new ArrayList<>();
        for (MlFriend f : fm.adapter.getFriends()) {
            rows.add(f.getUid() + ":" + f.getMsgUnreadCount() + ":" + f.getMsgcontent());
        }
        return rows;
    }

    @Test
    public void listsConversationsFollowsEventsAndEdits() throws Exception {
        send(1002, 1001, 1, "在吗");
        send(1003, 1001, 1, "你好");
        MainActivity main = main("zhangwei", "zw123456");
        FmMsgList fm = msgList(main);
        waitFor(() -> fm.adapter != null && rows(fm).equals(List.of("1003:1:你好", "1002:1:在吗")));
        // visitBadge is static on FmMsgList, so it is read from the class rather than from this
        // instance.
        assertEquals(View.VISIBLE, FmMsgList.visitBadge.getVisibility());

        // After the sync, the image message from 1004 is newest and 1002 has two unread. The uid
        // 10000 message shows only in the assistant badge.
        send(1002, 1001, 1, "周末有空吗");
        send(1004, 1001, 31, "[图片]");
        send(10000, 1001, 1, "欢迎");
        syncNow();
        waitFor(() -> rows(fm).equals(List.of("1004:1:[图片]", "1002:2:周末有空吗", "1003:1:你好")));
        assertEquals("1", fm.assistantBadge.getText().toString());

        // Reading a chat clears its count; a message I send there updates my row.
        fm.friendList.performItemClick(null, 3, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ChatActivity chat = launch(ChatActivity.class, intent);
        waitFor(() -> rows(fm).get(2).equals("1003:0:你好"));
        ((EditText) chat.findViewById(R.id.chat_et)).setText("好久不见");
        chat.findViewById(R.id.chat_btn_send).performClick();
        waitFor(() -> rows(fm).get(0).equals("1003:0:好久不见"));

        // With the order 1003, 1004, 1002, positions 2 and 3 check 1004 and 1002. Reading them
        // must zero both counts and keep the order.
        fm.startEditMode();
        fm.friendList.performItemClick(null, 2, 0);
        fm.friendList.performItemClick(null, 3, 0);
        View bar = main.getWindow().getDecorView();
        bar.findViewById(R.id.action_mode_read).performClick();
        HiListTest.confirm("2", AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> rows(fm).equals(List.of("1003:0:好久不见", "1004:0:[图片]", "1002:0:周末有空吗")));

        // All three rows are selected. The first delete is cancelled and must leave them; the
        // second must empty the list down to its one extra item.
        fm.startEditMode();
        bar.findViewById(R.id.action_mode_all).performClick();
        bar.findViewById(R.id.action_mode_delete).performClick();
        HiListTest.confirm("3", AlertDialog.BUTTON_NEGATIVE);
        bar.findViewById(R.id.action_mode_delete).performClick();
        HiListTest.confirm("3", AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> fm.friendList.getCount() == 1);
        fm.startEditMode();
        assertEquals("当前还没有数据", toast());
    }
}
