/*
 * Fetches a user list through the host's fetch() off the UI thread, then appends it to the host's
 * adapter on the UI thread.
 */
package org.dradatia.ailian.fragment;

import android.os.AsyncTask;

import java.util.List;

import org.dradatia.ailian.beens.UserSimpleBeen;

/** Loads the users of a FmVisit or FmFocus list. */
class VisitLoadTask extends AsyncTask<Void, Void, List<UserSimpleBeen>> {

    final FmVisit host;

    VisitLoadTask(FmVisit fmVisit) {
        host = fmVisit;
    }

    @Override
    protected List<UserSimpleBeen> doInBackground(Void... params) {
        try {
            return host.fetch();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed fetch returns null, so onPostExecute leaves the adapter unchanged.
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<UserSimpleBeen> users) {
        if (users != null) {
            host.adapter.addUsers(users, true);
        }
    }
}
