/*
 * Fetches one user, by the id given as the first parameter, on a background thread and hands the
 * result to ProfileOtherFragment.
 */
package org.dradatia.ailian.fragment;

import android.content.Context;
import android.os.AsyncTask;

import org.dradatia.ailian.beens.TClient;
import org.dradatia.ailian.beens.UserBeen;
import org.dradatia.ailian.net.HeadBeenFactory;

/** Gets the user from the server (a visit the server records) and shows them. */
class ProfileLoadTask extends AsyncTask<Integer, Void, UserBeen> {

    final ProfileOtherFragment host;
    final Context context;

    ProfileLoadTask(ProfileOtherFragment fragment) {
        host = fragment;
        context = fragment.getActivity().getApplicationContext();
    }

    @Override
    protected UserBeen doInBackground(Integer... params) {
        try {
            return TClient.getClient().getUser(HeadBeenFactory.create(context), params[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(UserBeen user) {
        // isAdded guards against a fragment that left its activity during the request; userInfo is
        // set before showUserInfo so the fragment holds the user it shows.
        if (user != null && host.isAdded()) {
            host.userInfo = user;
            ProfileOtherFragment.showUserInfo(host, user);
        }
    }
}
