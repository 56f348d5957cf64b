package org.dradatia.ailian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.dradatia.ailian.beens.HeadBeen;
import org.dradatia.ailian.data.MsgBeen;
import org.dradatia.ailian.user.UserHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Runs each test against a fresh server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        server.start(0, 0);
        System.setProperty("server.port", "" + server.port);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            if (settle(1) && condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** Runs the main looper and its clock for rounds of 20 ms, so that background work can finish. */
    protected static boolean settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    protected void login(String account, String password) throws Exception {
        UserHelper.saveLoginUser(RuntimeEnvironment.getApplication(), server.login(account, password));
    }

    /** Logs in and starts the main screen, its loads done. */
    protected MainActivity main(String account, String password) throws Exception {
        login(account, password);
        MainActivity main = launch(MainActivity.class, null);
        settle(30);
        return main;
    }

    /** Lets the message sync's next pull run. */
    protected static void syncNow() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle(10);
    }

    /** What a tap on the notification with the id hands to the main screen. */
    protected static void tapNotification(MainActivity main, int id) {
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        main.onNewIntent(shadowOf(shadowOf(manager).getNotification(id).contentIntent).getSavedIntent());
        settle(2);
    }

    protected void send(int from, int to, int type, String content) throws Exception {
        server.sendMessage(head(from), new MsgBeen().setToid(to).setMsgtype(type).setContent(content));
    }

    protected static HeadBeen head(int uid) {
        return new HeadBeen().setUid(uid);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        T activity = controller.setup().get();
        waitFor(() -> true);
        return activity;
    }

    /** Starts the activity that the given one asked for. */
    protected static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
