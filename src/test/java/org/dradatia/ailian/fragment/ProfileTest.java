/*
 * Opens another user's profile in FrameTitleActivity and checks its fields, badges, greeting,
 * menu, photo viewer and contact taps as the viewer's account changes. Fragment code 1 gives the
 * profile fragment, found at index 0. Later taps are judged by the started intent's FRAGMENT
 * extra: 62 for contacts without access, and 63 for a badge once logged out. Saving a purchased
 * account in between lets the wechat tap reveal the contact in place.
 */
package org.dradatia.ailian.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.dradatia.ailian.AppTest;
import org.dradatia.ailian.ChatActivity;
import org.dradatia.ailian.FrameTitleActivity;
import org.dradatia.ailian.R;
import org.dradatia.ailian.user.UserHelper;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProfileTest extends AppTest {

    /**
     * Launches with FRAGMENT set to code and UID to uid, then settles ten steps before the caller
     * waits on the loaded data.
     */
    static FrameTitleActivity screen(int code, int uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameTitleActivity.class)
                .putExtra("FRAGMENT", code).putExtra("UID", uid);
        FrameTitleActivity activity = launch(FrameTitleActivity.class, intent);
        settle(10);
        return activity;
    }

    @Test
    public void showsTheUserGreetsOpensPhotosChatAndContacts() throws Exception {
        login("zhangwei", "zw123456");
        FrameTitleActivity activity = screen(1, 1007);
        ProfileOtherFragment fm = (ProfileOtherFragment) activity.getSupportFragmentManager().getFragments().get(0);
        View root = fm.getView();
        // Both the user data and the blurred image must be in before the text checks. The title
        // then carries the user's name.
        waitFor(() -> fm.userInfo != null && fm.blurBitmap != null);
        assertEquals("赵丽", activity.getTitle().toString());
        // The twelve field texts are joined with spaces in a fixed order, so one string compare
        // checks every field and its formatting; the city alone contributes two words.
        assertEquals("29岁 170cm 广东 广州 周末常去健身 55KG 20000以上 未婚 租房 结婚 单位用车 摄影 真诚",
                String.join(" ", text(root, R.id.profile_other_tv_age), text(root, R.id.profile_other_tv_height),
                        text(root, R.id.profile_other_tv_city), text(root, R.id.profile_other_tv_intro),
                        text(root, R.id.profile_other_tv_weight), text(root, R.id.profile_other_tv_income),
                        text(root, R.id.profile_other_tv_marriage), text(root, R.id.profile_other_tv_house),
                        text(root, R.id.profile_other_tv_aim), text(root, R.id.profile_other_tv_vehicle),
                        text(root, R.id.profile_other_tv_hobby), text(root, R.id.profile_other_tv_personality)));
        // The fourth life photo slot and all three badges must be visible for this user.
        assertEquals(View.VISIBLE, root.findViewById(R.id.profile_other_life4).getVisibility());
        for (int badge : new int[]{R.id.profile_other_icon_vip, R.id.profile_other_icon_authid, R.id.profile_other_icon_authphone}) {
            assertEquals(View.VISIBLE, root.findViewById(badge).getVisibility());
        }

        // The greet layout is disabled while the request runs and must be clickable again after
        // the success toast.
        fm.hiLayout.performClick();
        assertTrue(!fm.hiLayout.isClickable());
        waitFor(() -> activity.getString(R.string.say_hi_success).equals(toast()) && fm.hiLayout.isClickable());

        shadowOf(activity).clickMenuItem(R.id.action_msg);
        assertEquals(ChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Tapping the second photo opens the viewer at index 1, shown as 2/5. Paging to index 3
        // shows 4/5, and close must remove the dialog.
        root.findViewById(R.id.profile_other_life2).performClick();
        settle(5);
        FmPhotoView viewer = (FmPhotoView) fm.getFragmentManager().findFragmentByTag("dialog");
        assertEquals("2/5", viewer.indexText.getText().toString());
        viewer.photoPager.setCurrentItem(3);
        assertEquals("4/5", viewer.indexText.getText().toString());
        viewer.closeButton.performClick();
        settle(2);
        // Both states are accepted, since the removal may still be under way after settling.
        assertTrue(viewer.isRemoving() || !viewer.isAdded());

        // Before the purchase, a contact tap opens fragment code 62. After saving the account the
        // server returns for the purchase, the wechat tap must fill in the id in place.
        root.findViewById(R.id.profile_other_tv_qq).performClick();
        assertEquals(62, shadowOf(activity).getNextStartedActivity().getIntExtra("FRAGMENT", 0));
        UserHelper.saveLoginUser(activity, server.purchase(head(1001), "30:receipt"));
        root.findViewById(R.id.profile_other_tv_wechat).performClick();
        waitFor(() -> text(root, R.id.profile_other_tv_wechat).equals("微信：wx_1007"));

        // Once logged out, a contact tap leads to the shop and the badges to the forms.
        UserHelper.saveLoginUser(activity, null);
        root.findViewById(R.id.profile_other_tv_qq).performClick();
        assertEquals(62, shadowOf(activity).getNextStartedActivity().getIntExtra("FRAGMENT", 0));
        root.findViewById(R.id.profile_other_icon_authid).performClick();
        assertEquals(63, shadowOf(activity).getNextStartedActivity().getIntExtra("FRAGMENT", 0));
    }

    @Test
    public void profileWithoutPhotosOrWeight() throws Exception {
        login("zhangwei", "zw123456");
        // User 1006 has no life photos, so the photo row must be gone, and has no weight, shown as
        // 保密.
        ProfileOtherFragment fm = (ProfileOtherFragment) screen(1, 1006).getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> fm.userInfo != null);
        assertEquals(View.GONE, fm.getView().findViewById(R.id.profile_other_lifephoto_lyt).getVisibility());
        assertEquals("保密", text(fm.getView(), R.id.profile_other_tv_weight));
    }
}
