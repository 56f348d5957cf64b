/*
 * Checks the start flow on a fresh server. With no saved login, the main screen finishes and asks
 * for another activity, which loginScreen() opens. From there one test logs in and walks the tabs,
 * and the other checks the messages for missing and wrong input.
 */
package org.dradatia.ailian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;

public class StartTest extends AppTest {

    private Activity loginScreen() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        // With nobody logged in, the main screen finishes at once.
        assertTrue(main.isFinishing());
        return next(main);
    }

    @Test
    public void logsInWithSeededAccountAndShowsTheFiveTabs() throws Exception {
        Activity login = loginScreen();
        ((EditText) login.findViewById(R.id.login_et_account)).setText("zhangwei");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("zw123456");
        login.findViewById(R.id.login_btn).performClick();
        // The login screen finishes only after the server answers, so the looper is run until
        // then.
        waitFor(login::isFinishing);
        MainActivity main = (MainActivity) next(login);
        // All five tab fragments are added up front, with the first one visible.
        for (int i = 0; i < 5; i++) {
            assertTrue(main.tabs[i].isAdded());
        }
        assertTrue(main.tabs[0].isVisible());
        // Tapping the fifth tab shows its fragment and sets the screen title.
        main.tabViews[4].performClick();
        waitFor(() -> main.tabs[4].isVisible());
        assertEquals("我的", main.getTitle().toString());
    }

    @Test
    public void refusesWrongPasswordAndEmptyField() throws Exception {
        Activity login = loginScreen();
        ((EditText) login.findViewById(R.id.login_et_account)).setText("zhangwei");
        login.findViewById(R.id.login_btn).performClick();
        // Read straight after the click: the empty-field check answers before any server call.
        assertEquals("请输入账号和密码", toast());
        ((EditText) login.findViewById(R.id.login_et_password)).setText("wrong");
        login.findViewById(R.id.login_btn).performClick();
        // Waited for, since this answer comes back from the server asynchronously.
        waitFor(() -> "账号或密码错误".equals(toast()));
        // A refused login keeps the screen open.
        assertTrue(!login.isFinishing());
    }
}
