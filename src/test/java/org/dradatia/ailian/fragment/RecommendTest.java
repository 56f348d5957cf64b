/*
 * Tests the recommendation card stack on the first main tab: like and unlike buttons, swipes built
 * from raw touch events, loading the next page when cards run low, refreshing, and the server
 * refusing a second greeting. FmMainRecommend.page is static and outlives each test, so every test
 * sets it before the activity starts to fix which users load. The adapter's data is read with
 * index 0 as the top card.
 */
package org.dradatia.ailian.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.dradatia.ailian.AppTest;
import org.dradatia.ailian.FrameTitleActivity;
import org.dradatia.ailian.MainActivity;
import org.dradatia.ailian.R;
import org.dradatia.ailian.beens.UserSimpleBeen;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RecommendTest extends AppTest {

    private static List<Integer> uids(FmMainRecommend fm) {
        List<Integer> uids = new ArrayList<>();
        for (UserSimpleBeen u : fm.cardAdapter.getData()) {
            uids.add(u.getUid());
        }
        return uids;
    }

    /**
     * Sends down, move and up at one timestamp from x=50. Moving by 250 either way is a swipe:
     * right likes and left removes the card. Ending back at 50 is a tap that opens the top card's
     * profile.
     */
    private static void drag(FmMainRecommend fm, float toX) {
        long t = SystemClock.uptimeMillis();
        fm.cardView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        fm.cardView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, 50, 0));
        fm.cardView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    private FmMainRecommend recommend(MainActivity main) {
        return (FmMainRecommend) main.getSupportFragmentManager().findFragmentByTag("tab0");
    }

    @Test
    public void cardsLikeUnlikeSwipeAndOpenProfile() throws Exception {
        FmMainRecommend.page = 0;
        MainActivity main = main("zhangwei", "zw123456");
        FmMainRecommend fm = recommend(main);
        assertEquals(List.of(1002, 1003, 1004, 1005), uids(fm));

        // A like greets the top card's user, so 1002, and after the swipe 1003, each gain 1001 as
        // a fan.
        fm.likeButton.performClick();
        waitFor(() -> main.getString(R.string.say_hi_success).equals(toast()));
        assertEquals(List.of(1003, 1004, 1005), uids(fm));
        ShadowToast.reset();
        drag(fm, 300);
        waitFor(() -> main.getString(R.string.say_hi_success).equals(toast()));
        assertEquals(List.of(1004, 1005), uids(fm));
        assertEquals(List.of(1001), server.fans(head(1002)).stream().map(u -> u.uid).toList());
        assertEquals(List.of(1001), server.fans(head(1003)).stream().map(u -> u.uid).toList());

        // Dropping to one card must load the next page behind 1005.
        drag(fm, -300);
        assertEquals(List.of(1005), uids(fm).subList(0, 1));
        // Running low on cards loads the next page.
        waitFor(() -> uids(fm).equals(List.of(1005, 1006, 1007, 1013, 1014)));

        // A drag that ends at its start is not a swipe, so it must open the profile of 1005 with
        // fragment code 1.
        drag(fm, 50);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FrameTitleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("FRAGMENT", 0));
        assertEquals(1005, intent.getIntExtra("UID", 0));
    }

    @Test
    public void pagesPastTheLastUserGoRoundForAnotherAccount() throws Exception {
        // Page 5 gives the account lina the last users, 1001 and 1009. The unliked card must come
        // back at the end as the pages wrap round.
        FmMainRecommend.page = 5;
        FmMainRecommend fm = recommend(main("lina", "ln123456"));
        assertEquals(List.of(1001, 1009), uids(fm));
        fm.unlikeButton.performClick();
        waitFor(() -> uids(fm).equals(List.of(1009, 1001)));
    }

    @Test
    public void refreshReloadsAndGreetingTwiceInADayIsRefused() throws Exception {
        FmMainRecommend.page = 0;
        // 1001 has already greeted 1003, so after the unlike and refresh put 1003 on top, a like
        // must fail and the like layout become clickable again.
        server.userAction(head(1001), 1003, 101, 0);
        MainActivity main = main("zhangwei", "zw123456");
        FmMainRecommend fm = recommend(main);
        fm.unlikeButton.performClick();
        fm.refreshButton.performClick();
        waitFor(() -> uids(fm).equals(List.of(1003, 1004, 1005, 1002)));
        fm.likeButton.performClick();
        waitFor(() -> main.getString(R.string.say_hi_failed).equals(toast()));
        waitFor(() -> fm.likeLayout.isClickable());
    }
}
