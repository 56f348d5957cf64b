/*
 * Collects a name and an ID number, checks them locally, then runs a VerifyTask whose call sends
 * them to the server through verifyIdCard. VerifyTask builds on UserUpdateTask, so the answered
 * user is stored as the login user and done() toasts the result, closing the activity on success.
 * setup() is the hook FmVerifyMobileOne overrides to relabel the same layout; onCreateView calls
 * it only after both fields are found, because it writes their hints.
 */
package org.dradatia.ailian.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
 * ID verification: a name and an 18-character ID number, sent to the server, which marks me
 * verified.
 */
public class FmAuthId extends BaseFragment implements View.OnClickListener {

    EditText firstField;
    EditText secondField;

    public static void launch(Context context) {
        FrameTitleActivity.open(context, 63);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_verify, null);
        firstField = (EditText) view.findViewById(R.id.verify_et_first);
        secondField = (EditText) view.findViewById(R.id.verify_et_second);
        view.findViewById(R.id.verify_btn_submit).setOnClickListener(this);
        setup();
        return view;
    }

    void setup() {
        getActivity().setTitle("身份验证");
        firstField.setHint("真实姓名");
        secondField.setHint("身份证号");
    }

    @Override
    public void onClick(View v) {
        final String name = firstField.getText().toString().trim();
        final String id = secondField.getText().toString().trim();
        // The empty check runs before the format check, so a blank ID gets the fill-in toast
        // rather than the format one.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id)) {
            ToastUtil.show(getActivity(), "请填写姓名和身份证号");
        } else if (!id.matches("\\d{17}[\\dXx]")) {
            ToastUtil.show(getActivity(), "身份证号格式不正确");
        } else {
            new VerifyTask(this) {
                @Override
                UserBeen call(AppService.Client client, HeadBeen head) throws TException {
                    return client.verifyIdCard(head, name, id);
                }
            }.execute();
        }
    }

    /** Sends a form; an accepted one closes the screen. */
    abstract static class VerifyTask extends UserUpdateTask {

        final BaseFragment form;

        VerifyTask(BaseFragment form) {
            super(form.getActivity());
            this.form = form;
        }

        @Override
        void done(UserBeen user, String error) {
            ToastUtil.show(context, user != null ? "验证成功" : error);
            // form.getActivity() is null once the fragment has left its activity, and then the
            // finish is skipped; the toast still shows because it uses the application context.
            if (user != null && form.getActivity() != null) {
                form.getActivity().finish();
            }
        }
    }
}
