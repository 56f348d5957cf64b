/*
 * Takes the checked greeting rows of an FmHiList and writes a new hi status for each uid on a
 * background thread. Then, on the UI thread, it ends the choice mode and reloads the list. The
 * uids are read in the constructor, on the UI thread, so the background work never touches the
 * ListView.
 */
package org.dradatia.ailian.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.dradatia.ailian.data.MlFriend;
import org.dradatia.ailian.db.FriendDao;

/**
 * Deletes (how 1) or marks read (how 2) the checked greetings, then leaves multi-select and
 * reloads the list.
 */
class HiDeleteTask extends AsyncTask<Void, Void, Void> {

    final FmHiList host;
    final int how;
    final Context context;
    final List<Integer> uids;

    HiDeleteTask(FmHiList fmHiList, int how) {
        host = fmHiList;
        this.how = how;
        // The application context outlives the fragment, so the database writes still have a
        // context if the screen closes.
        context = fmHiList.getActivity().getApplicationContext();
        uids = checkedUids(fmHiList.listView, fmHiList.adapter.getList());
    }

    /** The uids of the checked rows; the list's row 0 is its header. */
    static List<Integer> checkedUids(ListView listView, List<MlFriend> friends) {
        List<Integer> uids = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; checked != null && i < checked.size(); i++) {
            // Checked positions count header rows. With one header, checked position 3 is friend
            // index 2, and the header itself gives -1 and is skipped.
            int position = checked.keyAt(i) - listView.getHeaderViewsCount();
            if (checked.valueAt(i) && position >= 0 && position < friends.size()) {
                uids.add(friends.get(position).getUid());
            }
        }
        return uids;
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (int uid : uids) {
            // how 1 writes status 0; any other how, such as the read listener's 2, writes 2.
            FriendDao.getDao(context).setHiStatus(uid, how == 1 ? 0 : 2);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (host.choiceCallback.mode != null) {
            host.choiceCallback.mode.finish();
        }
        host.loadData();
        host.reloadData();
    }
}
