package org.dradatia.ailian.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.apache.thrift.TException;
import org.dradatia.ailian.FrameTitleActivity;
import org.dradatia.ailian.R;
import org.dradatia.ailian.app.BaseFragment;
import org.dradatia.ailian.beens.AppService;
import org.dradatia.ailian.beens.HeadBeen;
import org.dradatia.ailian.beens.UserBeen;
import org.dradatia.ailian.util.ToastUtil;

/**
 * Mobile verification: an 11-digit mobile number, sent to the server, which marks me verified.
 */
public class FmVerifyMobileOne extends BaseFragment implements View.OnClickListener {

    EditText mobileField;

    public static void launch(Context context) {
        FrameTitleActivity.open(context, 64);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_verify, null);
        mobileField = (EditText) view.findViewById(R.id.verify_et_first);
        view.findViewById(R.id.verify_et_second).setVisibility(View.GONE);
        view.findViewById(R.id.verify_btn_submit).setOnClickListener(this);
        getActivity().setTitle("手机验证");
        mobileField.setHint("手机号码");
        return view;
    }

    @Override
    public void onClick(View v) {
        final String mobile = mobileField.getText().toString().trim();
        if (mobile.isEmpty()) {
            ToastUtil.show(getActivity(), "请填写手机号码");
        } else if (!mobile.matches("1\\d{10}")) {
            ToastUtil.show(getActivity(), "手机号码格式不正确");
        } else {
            new FmAuthId.VerifyTask(this) {
                @Override
                UserBeen call(AppService.Client client, HeadBeen head) throws TException {
                    return client.verifyMobile(head, mobile);
                }
            }.execute();
        }
    }
}
