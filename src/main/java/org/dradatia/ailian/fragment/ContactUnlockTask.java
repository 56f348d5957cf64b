/*
 * Asks the server for a user's contact on a background thread, taking the user id as the task's
 * first parameter. It then writes QQ, phone and WeChat lines into the profile on the UI thread.
 */
package org.dradatia.ailian.fragment;

import android.content.Context;
import android.os.AsyncTask;

import org.dradatia.ailian.beens.ContactBeen;
import org.dradatia.ailian.beens.TClient;
import org.dradatia.ailian.net.HeadBeenFactory;
import org.dradatia.ailian.util.ToastUtil;

/** Gets the user's contact from the server (VIP only) and shows it. */
class ContactUnlockTask extends AsyncTask<Integer, Void, ContactBeen> {

    final ProfileOtherFragment host;
    final Context context;

    ContactUnlockTask(ProfileOtherFragment fragment) {
        host = fragment;
        // The application context is kept so the failure toast still works after the fragment
        // detaches.
        context = fragment.getActivity().getApplicationContext();
    }

    @Override
    protected ContactBeen doInBackground(Integer... params) {
        try {
            return TClient.getClient().unlockContact(HeadBeenFactory.create(context), params[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ContactBeen contact) {
        if (contact == null) {
            ToastUtil.show(context, "获取联系方式失败");
        } else if (host.isAdded()) {
            host.qqText.setText("QQ：" + contact.getQq());
            host.phoneText.setText("手机：" + contact.getPhone());
            host.wechatText.setText("微信：" + contact.getWechat());
        }
    }
}
