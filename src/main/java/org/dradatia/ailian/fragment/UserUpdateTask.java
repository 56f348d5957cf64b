package org.dradatia.ailian.fragment;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.thrift.TException;
import org.dradatia.ailian.beens.AppService;
import org.dradatia.ailian.beens.HeadBeen;
import org.dradatia.ailian.beens.ServiceError;
import org.dradatia.ailian.beens.TClient;
import org.dradatia.ailian.beens.UserBeen;
import org.dradatia.ailian.net.HeadBeenFactory;
import org.dradatia.ailian.user.UserHelper;

/**
 * A server call that changes the logged-in user (verification, purchase): the user it answers
 * is stored as the login user, and done() gets it, or null with the reason.
 */
abstract class UserUpdateTask extends AsyncTask<Void, Void, UserBeen> {

    final Context context;
    String error;

    UserUpdateTask(Context context) {
        this.context = context.getApplicationContext();
    }

    abstract UserBeen call(AppService.Client client, HeadBeen head) throws TException;

    abstract void done(UserBeen user, String error);

    @Override
    protected UserBeen doInBackground(Void... params) {
        try {
            UserBeen user = call(TClient.getClient(), HeadBeenFactory.create(context));
            UserHelper.saveLoginUser(context, user);
            return user;
        } catch (ServiceError e) {
            error = e.getMessage();
        } catch (Exception e) {
            error = "网络错误，请稍后再试";
        }
        return null;
    }

    @Override
    protected void onPostExecute(UserBeen user) {
        done(user, error);
    }
}
