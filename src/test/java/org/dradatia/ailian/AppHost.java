/*
 * Runs the app once inside Robolectric and reports what the screen shows. main() runs the inner
 * test through JUnitCore. The test builds MainActivity and, if it started another activity, opens
 * that intent as the login screen. It optionally fills in credentials, then lets the looper run
 * before printing the visible texts depth-first. Finally it draws the decor view into a bitmap and
 * writes it out as PNG.
 */
package org.dradatia.ailian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, its host here, from the launcher, against the server stand-in
 * already running (settings server.host, server.port). With app.account and app.password it logs
 * in as a user would. It prints the texts the screen shows and saves target/app-screen.png.
 */
public class AppHost {

    public static void main(String[] args) {
        // Exit status 0 when the test passed and 1 otherwise, so scripts can check the run.
        System.exit(JUnitCore.runClasses(Run.class).wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {

        @Test
        public void start() throws Exception {
            Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
            // A started activity means the main screen sent the user elsewhere; it is opened as
            // LoginActivity with that same intent.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
                String account = System.getProperty("app.account");
                // With an empty account the login screen is left as it is and becomes the screen
                // reported.
                if (!account.isEmpty()) {
                    ((EditText) screen.findViewById(R.id.login_et_account)).setText(account);
                    ((EditText) screen.findViewById(R.id.login_et_password)).setText(System.getProperty("app.password"));
                    screen.findViewById(R.id.login_btn).performClick();
                    // At most 100 rounds of at least 50 ms each, so roughly five seconds or more
                    // for the login to finish.
                    for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
                        idle();
                    }
                    if (screen.isFinishing()) {
                        // A finished login screen means the login succeeded, so a fresh main
                        // screen is built to show the logged-in state.
                        screen = Robolectric.buildActivity(MainActivity.class).setup().get();
                    }
                }
            }
            // Fifty more rounds, about 2.5 seconds, for loads on the reported screen to land.
            for (int i = 0; i < 50; i++) {
                idle();
            }
            System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
            print(screen.getWindow().getDecorView());
            View root = screen.getWindow().getDecorView();
            // Sized from the decor view after setup has laid it out.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/app-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/app-screen.png");
        }

        private static void idle() throws InterruptedException {
            // Runs the main-looper tasks already queued, and the sleep gives background threads
            // time to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        private static void print(View view) {
            // isShown() is false if the view or any ancestor is hidden, so only visible texts
            // print.
            if (view instanceof TextView && view.isShown()) {
                TextView text = (TextView) view;
                // An empty field prints its hint in brackets instead.
                System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
            }
            // Recurses through children in order, so texts print top to bottom as they appear in
            // the view tree.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
