/*
 * Drives the about screen, opened from the profile tab, through its update check under different
 * network types and server answers, then logs out from the profile tab. The network helper swaps
 * the active connection reported by the shadowed connectivity service, so each click sees the type
 * set just before it. The latest-version system property is shared by the whole JVM, so it is
 * cleared in a finally block to keep later tests from seeing it.
 */
package org.dradatia.ailian.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.dradatia.ailian.AppTest;
import org.dradatia.ailian.FrameTitleActivity;
import org.dradatia.ailian.LoginActivity;
import org.dradatia.ailian.MainActivity;
import org.dradatia.ailian.R;
import org.dradatia.ailian.user.UserHelper;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class AboutTest extends AppTest {

    /**
     * Replaces the shadow's active network with a connected, available one of the given
     * ConnectivityManager type, such as TYPE_MOBILE or TYPE_WIFI, with subtype 0.
     */
    private static void network(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void aboutChecksForUpdatesAndLogoutReturnsToLogin() throws Exception {
        MainActivity main = main("zhangwei", "zw123456");
        main.findViewById(R.id.main_tab_profile).performClick();
        main.findViewById(R.id.profile_about).performClick();
        FrameTitleActivity about = (FrameTitleActivity) next(main);
        assertEquals("版本 1.0", text(about.findViewById(android.R.id.content), R.id.about_tv_version));

        // On a mobile connection the check must refuse with a toast saying it only updates over
        // wifi.
        network(about, ConnectivityManager.TYPE_MOBILE);
        about.findViewById(R.id.about_btn_update).performClick();
        settle(1);
        assertEquals("没有wifi连接， 只在wifi下更新", toast());
        network(about, ConnectivityManager.TYPE_WIFI);
        about.findViewById(R.id.about_btn_update).performClick();
        settle(1);
        assertEquals("当前版本是最新版", toast());
        // Setting the latest version to 1.2, above the shown 1.0, must turn the answer into a
        // dialog whose title names the new version.
        System.setProperty("update.latestVersion", "1.2");
        try {
            about.findViewById(R.id.about_btn_update).performClick();
            settle(1);
            assertEquals("发现新版本 1.2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

            // An answer after the screen is gone shows nothing.
            ShadowToast.reset();
            ShadowAlertDialog.reset();
            about.findViewById(R.id.about_btn_update).performClick();
            // The fragment is removed after the click but before settling, so the reply arrives
            // while it is detached. executePendingTransactions makes the removal take effect
            // immediately rather than after the reply.
            about.getSupportFragmentManager().beginTransaction()
                    .remove(about.getSupportFragmentManager().getFragments().get(0)).commit();
            about.getSupportFragmentManager().executePendingTransactions();
            settle(1);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            System.clearProperty("update.latestVersion");
        }

        // Logout is clicked on the main activity's profile tab, still alive beneath the about
        // screen. It must clear the stored user and start the login activity.
        main.findViewById(R.id.profile_loginout).performClick();
        assertNull(UserHelper.getLoginUser(main));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
