/*
 * Lists users from the server in a SearchResultAdapter, reusing the nearby layout with
 * pull-to-refresh switched off, and starts a VisitLoadTask when the view is built. getTitle() and
 * fetch() are the hooks a subclass changes; FmFocus overrides both to show fans instead of
 * visitors. Both screens open through open(), which clears the new-fans badge first.
 */
package org.dradatia.ailian.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import org.apache.thrift.TException;
import org.dradatia.ailian.FrameTitleActivity;
import org.dradatia.ailian.R;
import org.dradatia.ailian.app.BaseFragment;
import org.dradatia.ailian.beens.TClient;
import org.dradatia.ailian.beens.UserSimpleBeen;
import org.dradatia.ailian.chat.SearchResultAdapter;
import org.dradatia.ailian.net.HeadBeenFactory;
import org.dradatia.ailian.user.UserHelper;

/**
 * Who viewed my profile, from the server; a row opens that user's profile.
 */
public class FmVisit extends BaseFragment {

    SearchResultAdapter adapter;

    public static void start(Context context) {
        open(context, 71);
    }

    /**
     * Package-visible so FmFocus can open its own screen code the same way.
     */
    static void open(Context context, int code) {
        UserHelper.closeNewFansBadge(context);
        FrameTitleActivity.open(context, code);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_nearby, null);
        getActivity().setTitle(getTitle());
        adapter = new SearchResultAdapter(getActivity());
        ((ListView) view.findViewById(R.id.fm_nearby_list)).setAdapter(adapter);
        // Disabling the swipe container stops the pull gesture, so the list loads once per view.
        view.findViewById(R.id.swipe_container).setEnabled(false);
        // The thread pool lets this load run beside other AsyncTasks instead of queuing behind
        // them on the default serial executor.
        new VisitLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return view;
    }

    String getTitle() {
        return "谁看过我";
    }

    List<UserSimpleBeen> fetch() throws TException {
        // The request header is built from getActivity(), so this needs the fragment attached to
        // an activity.
        return TClient.getClient().visitors(HeadBeenFactory.create(getActivity()));
    }
}
