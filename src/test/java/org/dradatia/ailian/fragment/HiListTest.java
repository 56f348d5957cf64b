/*
 * Exercises the greetings list, the first page of the messages tab pager, against the test server:
 * loading, live updates after a sync, opening chats and the visitor lists, and batch read and
 * delete in multi-select mode. Each friend is reduced to one number, uid times ten plus greeting
 * status, so one list equality checks both order and state. The confirm helper is shared with the
 * conversation list test, which drives the same confirmation dialogs.
 */
package org.dradatia.ailian.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.dradatia.ailian.AppTest;
import org.dradatia.ailian.ChatActivity;
import org.dradatia.ailian.FrameTitleActivity;
import org.dradatia.ailian.MainActivity;
import org.dradatia.ailian.R;
import org.dradatia.ailian.data.MlFriend;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HiListTest extends AppTest {

    /**
     * Opens the messages tab and lets it settle before looking up the pager by its tag. The
     * greetings list is taken from index 0 of the pager's fragment list, and MsgListTest reuses
     * this helper to reach index 1.
     */
    static FmHiList hiList(MainActivity main) {
        main.findViewById(R.id.main_tab_msg).performClick();
        settle(20);
        FmMsgViewPager pager = (FmMsgViewPager) main.getSupportFragmentManager().findFragmentByTag("tab3");
        return (FmHiList) pager.fragments.get(0);
    }

    /**
     * Uid 1002 with status 1 becomes 10021. The encoding stays unambiguous only while the status
     * is a single digit.
     */
    static List<Integer> rows(List<MlFriend> friends) {
        List<Integer> uids = new ArrayList<>();
        for (MlFriend f : friends) {
            uids.add(f.getUid() * 10 + f.getHiStatus());
        }
        return uids;
    }

    /** Answers the latest confirmation, checking it counts the rows. */
    static void confirm(String count, int button) {
        // The message must contain the count followed by 条, so confirm("2", ...) passes only if
        // the dialog mentions 2条. BUTTON_NEGATIVE cancels and BUTTON_POSITIVE applies the action.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(true, shadowOf(dialog).getMessage().toString().contains(count + "条"));
        dialog.getButton(button).performClick();
        settle(10);
    }

    @Test
    public void listsGreetingsFollowsEventsAndEditsInMultiSelect() throws Exception {
        // A greeting from 1002 to the logged-in user 1001 exists before login, so the first load
        // must list exactly 10021.
        server.userAction(head(1002), 1001, 101, 0);
        MainActivity main = main("zhangwei", "zw123456");
        FmHiList fm = hiList(main);
        waitFor(() -> fm.adapter != null && rows(fm.adapter.getList()).equals(List.of(10021)));

        // A second greeting and a message from uid 10000 arrive after the load. Only after the
        // explicit sync must the list show the newest greeting first, while the 10000 message
        // feeds the assistant badge instead of a row.
        server.userAction(head(1003), 1001, 101, 0);
        send(10000, 1001, 1, "欢迎来到爱恋");
        syncNow();
        waitFor(() -> rows(fm.adapter.getList()).equals(List.of(10031, 10021)));
        assertEquals("1", fm.assistantBadge.getText().toString());

        // A row tap opens the chat, which reads the greeting.
        fm.listView.performItemClick(null, 2, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        launch(ChatActivity.class, chat);
        waitFor(() -> rows(fm.adapter.getList()).equals(List.of(10031, 10022)));

        // Who viewed me and who greeted me, from the server.
        server.getUser(head(1004), 1001);
        fm.visitLayout.performClick();
        FmVisit visit = (FmVisit) ((FrameTitleActivity) next(main)).getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> SearchTest.uids(visit.adapter).equals(List.of(1004)));
        fm.focusLayout.performClick();
        FmVisit focus = (FmVisit) ((FrameTitleActivity) next(main)).getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> SearchTest.uids(focus.adapter).equals(List.of(1002, 1003)));
        fm.assistantLayout.performClick();
        assertEquals(true, shadowOf(main).getNextStartedActivity().getStringExtra("FRIEND").contains("10000"));

        // Select all, then read. Cancelling must keep both rows checked, and confirming must set
        // both statuses to 2.
        fm.showActionMode();
        main.getWindow().getDecorView().findViewById(R.id.action_mode_all).performClick();
        main.getWindow().getDecorView().findViewById(R.id.action_mode_read).performClick();
        confirm("2", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, fm.listView.getCheckedItemCount());
        main.getWindow().getDecorView().findViewById(R.id.action_mode_read).performClick();
        confirm("2", AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> rows(fm.adapter.getList()).equals(List.of(10032, 10022)));

        // Position 1 checks the top row, 1003, for deletion. The later select-all must then count
        // only the one remaining row.
        fm.showActionMode();
        fm.listView.performItemClick(null, 1, 0);
        main.getWindow().getDecorView().findViewById(R.id.action_mode_delete).performClick();
        confirm("1", AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> rows(fm.adapter.getList()).equals(List.of(10022)));
        fm.showActionMode();
        main.getWindow().getDecorView().findViewById(R.id.action_mode_all).performClick();
        main.getWindow().getDecorView().findViewById(R.id.action_mode_delete).performClick();
        confirm("1", AlertDialog.BUTTON_POSITIVE);
        // With no greetings left, getCount is 1: the extra item that offsets click positions.
        waitFor(() -> fm.listView.getCount() == 1);
        // With every greeting deleted, edit says there is no data and the tip shows until one comes.
        fm.showActionMode();
        assertEquals("当前还没有数据", toast());
        assertEquals(View.VISIBLE, fm.tipsLayout.getVisibility());
        // A new greeting after the list emptied must rebuild it, and edit mode must then allow
        // checking that row.
        server.userAction(head(1004), 1001, 101, 0);
        syncNow();
        waitFor(() -> fm.adapter != null && rows(fm.adapter.getList()).equals(List.of(10041)));
        fm.showActionMode();
        fm.listView.performItemClick(null, 1, 0);
        assertEquals(1, fm.listView.getCheckedItemCount());
    }

    @Test
    public void editWithNoGreetingsSaysSo() throws Exception {
        // With no greeting before login, edit mode must refuse with the no-data toast.
        FmHiList fm = hiList(main("zhangwei", "zw123456"));
        fm.showActionMode();
        assertEquals("当前还没有数据", toast());
    }
}
