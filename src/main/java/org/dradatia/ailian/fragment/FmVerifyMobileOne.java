/*
 * Reuses FmAuthId's form with only its first field, checks for a mobile number and sends it
 * through the same VerifyTask with verifyMobile, so success stores the user and closes the screen
 * as in FmAuthId.
 */
package org.dradatia.ailian.fragment;

import android.content.Context;
import android.view.View;

import org.apache.thrift.TException;
import org.dradatia.ailian.FrameTitleActivity;
import org.dradatia.ailian.beens.AppService;
import org.dradatia.ailian.beens.HeadBeen;
import org.dradatia.ailian.beens.UserBeen;
import org.dradatia.ailian.util.ToastUtil;

/**
 * Mobile verification: an 11-digit mobile number, sent to the server, which marks me verified.
 */
public class FmVerifyMobileOne extends FmAuthId {

    public static void launch(Context context) {
        FrameTitleActivity.open(context, 64);
    }

    @Override
    void setup() {
        getActivity().setTitle("手机验证");
        firstField.setHint("手机号码");
        // GONE hides the second field and frees its space; onClick here never reads it.
        secondField.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        final String mobile = firstField.getText().toString().trim();
        if (mobile.isEmpty()) {
            ToastUtil.show(getActivity(), "请填写手机号码");
        } else if (!mobile.matches("1\\d{10}")) {
            ToastUtil.show(getActivity(), "手机号码格式不正确");
        } else {
            new VerifyTask(this) {
                @Override
                UserBeen call(AppService.Client client, HeadBeen head) throws TException {
                    return client.verifyMobile(head, mobile);
                }
            }.execute();
        }
    }
}
