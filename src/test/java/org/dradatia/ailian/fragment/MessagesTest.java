/*
 * Checks the messages tab container: its two unread counters, tab switching with the sliding
 * cursor and highlighted title, rebuilding after a detach, notification taps that pick a page, and
 * the edit menu that starts action mode. Counters come both from server data at startup and from
 * MSG_UNREAD_COUNT and HI_UNREAD_COUNT events posted through BaseApplication. The second test runs
 * the message sync on its own, without an activity, then starts MainActivity from the
 * notification's saved intent, so the page choice must come from that intent alone.
 */
package org.dradatia.ailian.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.dradatia.ailian.AppTest;
import org.dradatia.ailian.MainActivity;
import org.dradatia.ailian.R;
import org.dradatia.ailian.app.BaseApplication;
import org.dradatia.ailian.data.MyEvent;
import org.dradatia.ailian.net.MsgSync;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MessagesTest extends AppTest {

    @Test
    public void countersTabsNotificationsAndEditMenu() throws Exception {
        // Two greetings, and three messages from two senders, so the greeting counter must read 2
        // and the message counter 3: messages are counted, not senders.
        server.userAction(head(1002), 1001, 101, 0);
        server.userAction(head(1003), 1001, 101, 0);
        send(1002, 1001, 1, "在吗");
        send(1002, 1001, 1, "周末有空吗");
        send(1004, 1001, 1, "你好");
        MainActivity main = main("zhangwei", "zw123456");
        main.findViewById(R.id.main_tab_msg).performClick();
        FmMsgViewPager fm = (FmMsgViewPager) main.getSupportFragmentManager().findFragmentByTag("tab3");
        TextView hiCount = (TextView) fm.getView().findViewById(R.id.msg_tv1_count);
        TextView msgCount = (TextView) fm.getView().findViewById(R.id.msg_tv2_count);
        waitFor(() -> "2".equals(hiCount.getText().toString()) && "3".equals(msgCount.getText().toString()));

        // An unread count of 150 is over 99 and must show as 99+. The greeting event carries an
        // empty bundle, so its count reads as 0 and the greeting counter must hide.
        Bundle many = new Bundle();
        many.putInt("UNREAD_COUNT", 150);
        BaseApplication.post(new MyEvent("MSG_UNREAD_COUNT", many, null));
        BaseApplication.post(new MyEvent("HI_UNREAD_COUNT", new Bundle(), null));
        settle(1);
        assertEquals("99+", msgCount.getText().toString());
        assertEquals(View.GONE, hiCount.getVisibility());

        // Tapping the second tab must select page 1, colour its title with the main colour and
        // move the cursor by exactly cursorOffset.
        fm.getView().findViewById(R.id.msgvp_lyt2).performClick();
        settle(1);
        assertEquals(1, fm.pager.getCurrentItem());
        assertEquals(main.getColor(R.color.main_color), ((TextView) fm.getView().findViewById(R.id.msg_tv2)).getCurrentTextColor());
        assertEquals(fm.cursorOffset, (int) fm.cursor.getTranslationX());

        // A new view's tabs follow the pages.
        main.getSupportFragmentManager().beginTransaction().detach(fm).commit();
        settle(1);
        main.getSupportFragmentManager().beginTransaction().attach(fm).commit();
        settle(1);
        fm.pager.setCurrentItem(1);
        assertEquals(main.getColor(R.color.main_color), ((TextView) fm.getView().findViewById(R.id.msg_tv2)).getCurrentTextColor());

        // A notification tap on a greeting opens the greetings page.
        tapNotification(main, 1);
        // Page 0 is the greetings page, so the message tab title must fall back to textcolor_666.
        assertEquals(0, fm.pager.getCurrentItem());
        assertEquals(main.getColor(R.color.textcolor_666), ((TextView) fm.getView().findViewById(R.id.msg_tv2)).getCurrentTextColor());

        // The edit menu item must start the action mode, whose delete button then appears in the
        // decor view.
        shadowOf(main).clickMenuItem(R.id.action_edit);
        assertNotNull(main.getWindow().getDecorView().findViewById(R.id.action_mode_delete));
    }

    @Test
    public void messageNotificationTapThatStartsTheAppOpensTheMessagesPage() throws Exception {
        send(1002, 1001, 1, "在吗");
        login("zhangwei", "zw123456");
        // The sync is stopped before the activity launches. Notification id 2 is the one whose
        // content intent is replayed, and its saved intent must by itself open page 1 with the
        // cursor already moved.
        MsgSync sync = new MsgSync(RuntimeEnvironment.getApplication());
        sync.start();
        settle(10);
        sync.stop();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(manager).getNotification(2).contentIntent).getSavedIntent();

        MainActivity main = launch(MainActivity.class, tap);
        settle(10);
        FmMsgViewPager fm = (FmMsgViewPager) main.getSupportFragmentManager().findFragmentByTag("tab3");
        assertEquals(1, fm.pager.getCurrentItem());
        assertEquals(main.getColor(R.color.main_color), ((TextView) fm.getView().findViewById(R.id.msg_tv2)).getCurrentTextColor());
        assertEquals(fm.cursorOffset, (int) fm.cursor.getTranslationX());
    }
}
