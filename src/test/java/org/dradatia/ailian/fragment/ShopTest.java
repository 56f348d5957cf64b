/*
 * Covers buying a VIP package and the two verification forms. The first test goes from the shop
 * screen to the bank list, checks the missing-bank toast, then checks a failed payment shown on
 * the shop screen. It then turns on PaidForTests and checks that a paid second package leaves the
 * user VIP with 90 days. The second test reaches the shop and the ID and mobile forms through
 * another user's profile badges and checks each form's format toasts. It then checks that a fresh
 * profile answers both badges with toasts instead of opening a form.
 */
package org.dradatia.ailian.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import billing.PaidForTests;

import org.dradatia.ailian.AppTest;
import org.dradatia.ailian.FrameTitleActivity;
import org.dradatia.ailian.R;
import org.dradatia.ailian.user.UserHelper;
import org.junit.Test;

public class ShopTest extends AppTest {

    @Test
    public void paysThroughTheBankListAndShowsTheAnswer() throws Exception {
        login("zhangwei", "zw123456");
        // Fragment code 62 is the shop; the bank list it opens is code 61.
        FrameTitleActivity shop = ProfileTest.screen(62, 0);
        shop.findViewById(R.id.shop_btn_pay).performClick();
        FrameTitleActivity banks = (FrameTitleActivity) next(shop);
        assertEquals(61, banks.getIntent().getIntExtra("FRAGMENT", 0));
        // With no bank chosen, Next only raises the "please choose a bank" toast.
        banks.findViewById(R.id.paybank_btn_next).performClick();
        assertEquals("请选择银行", toast());
        FmPayBankList fm = (FmPayBankList) banks.getSupportFragmentManager().getFragments().get(0);
        fm.bankSpinner.setSelection(3);
        banks.findViewById(R.id.paybank_btn_next).performClick();
        // The payment answer arrives later on the main thread, so settle lets it land.
        settle(2);
        // An unpaid answer is shown on the shop screen as "payment not completed, try again" and
        // leaves the user without VIP.
        assertEquals("支付未完成，请重试", text(shop.findViewById(android.R.id.content), R.id.shop_tv_result));
        assertTrue(!UserHelper.isVip(shop));

        // The receipt carries the package paid for: 90天VIP.
        ((FmShopDiamond) shop.getSupportFragmentManager().getFragments().get(0)).packageList.setItemChecked(1, true);
        // The finally block turns paid answers off again, so other tests still see unpaid
        // payments.
        PaidForTests.set(true);
        try {
            banks.findViewById(R.id.paybank_btn_next).performClick();
            // The toast reports success with 90 VIP days left.
            waitFor(() -> "支付成功，VIP剩余90天".equals(toast()));
            assertTrue(UserHelper.isVip(shop));
        } finally {
            PaidForTests.set(false);
        }
    }

    @Test
    public void verificationFormsCheckTheirEntryAndMarkMeVerified() throws Exception {
        login("zhangwei", "zw123456");
        // The seeded verified VIP user's badges lead to the shop and the forms.
        FrameTitleActivity profile = ProfileTest.screen(1, 1007);
        View vip = profile.findViewById(R.id.profile_other_icon_vip);
        // The badge only shows once the profile has loaded.
        waitFor(vip::isShown);
        vip.performClick();
        // The VIP badge opens the shop, fragment 62.
        assertEquals(62, shadowOf(profile).getNextStartedActivity().getIntExtra("FRAGMENT", 0));
        profile.findViewById(R.id.profile_other_icon_authid).performClick();
        FrameTitleActivity form = (FrameTitleActivity) next(profile);
        EditText name = (EditText) form.findViewById(R.id.verify_et_first);
        EditText id = (EditText) form.findViewById(R.id.verify_et_second);
        // An empty form is refused with "fill in the name and ID number".
        form.findViewById(R.id.verify_btn_submit).performClick();
        assertEquals("请填写姓名和身份证号", toast());
        name.setText("张伟");
        // Seventeen digits are refused as a malformed ID number; eighteen, ending in X, are
        // accepted and the form closes.
        id.setText("44010619900101123");
        form.findViewById(R.id.verify_btn_submit).performClick();
        assertEquals("身份证号格式不正确", toast());
        id.setText("44010619900101123X");
        form.findViewById(R.id.verify_btn_submit).performClick();
        waitFor(form::isFinishing);

        profile.findViewById(R.id.profile_other_icon_authphone).performClick();
        form = (FrameTitleActivity) next(profile);
        EditText mobile = (EditText) form.findViewById(R.id.verify_et_first);
        // Ten digits are refused; eleven digits starting with 1 are accepted.
        mobile.setText("1381234567");
        form.findViewById(R.id.verify_btn_submit).performClick();
        assertEquals("手机号码格式不正确", toast());
        mobile.setText("13812345678");
        form.findViewById(R.id.verify_btn_submit).performClick();
        waitFor(form::isFinishing);

        // A new profile screen is opened so it loads the now verified state.
        profile = ProfileTest.screen(1, 1007);
        profile.findViewById(R.id.profile_other_icon_authid).performClick();
        assertEquals("您已验证通过", toast());
        profile.findViewById(R.id.profile_other_icon_authphone).performClick();
        // The mobile number is shown with its first three and last four digits and four stars
        // between.
        assertEquals("138****5678 已验证", toast());
        // Neither badge opened a form on the new profile.
        assertEquals(null, shadowOf(profile).getNextStartedActivity());
    }
}
