/*
 * Lists users matching the stored search condition, with pull-to-refresh, paging and a menu action
 * that opens a condition dialog. Loads run as SearchLoadTask on the thread pool, one at a time
 * through loadPage: refresh restarts at page 0, loadMore asks for the next page, and
 * reloadCurrentPage repeats the static page. fetchSearchResults does the blocking Thrift search,
 * first building and saving a default condition from the logged-in user when none is stored.
 */
package org.dradatia.ailian.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import org.apache.thrift.TException;
import org.dradatia.ailian.R;
import org.dradatia.ailian.app.BaseFragment;
import org.dradatia.ailian.beens.GearchBeen;
import org.dradatia.ailian.beens.HeadBeen;
import org.dradatia.ailian.beens.TClient;
import org.dradatia.ailian.beens.UserBeen;
import org.dradatia.ailian.beens.UserSimpleBeen;
import org.dradatia.ailian.user.UserHelper;
import org.dradatia.ailian.net.HeadBeenFactory;
import org.dradatia.ailian.chat.SearchResultAdapter;
import org.dradatia.ailian.util.AppLogger;

/**
 * Acts as its own refresh, click and list-item listener; the click and item handlers are empty.
 */
public class FmMainSearch extends BaseFragment implements OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

    public static Fragment newInstance() {
        return new FmMainSearch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    final AppLogger log = AppLogger.getLogger(FmMainSearch.class);

    ListView resultList;
    SearchResultAdapter resultAdapter;
    SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_search, null);
        log.debug("onCreateView");
        initViews(view);
        // A new view always starts at page 0, in load-more mode.
        loadPage(0, loadMoreMode);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the search action; selecting it opens the condition dialog.
        inflater.inflate(R.menu.menu_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                showConditionDialog();
                break;
        }
        // The search item still falls through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The page last asked for. onCreateView starts again from page 0, since its list is new.
     */
    private static int page = 0;
    /**
     * Mode values handed to SearchLoadTask.
     */
    private final int refreshMode = 1, loadMoreMode = 2;
    /**
     * Never executed, so its PENDING status lets the first loadPage through.
     */
    private SearchLoadTask searchTask = new SearchLoadTask(this, loadMoreMode);

    private void initViews(View view) {
        resultList = (ListView) view.findViewById(R.id.fm_search_list);
        resultList.setOnItemClickListener(this);
        resultList.setOnScrollListener(new ResultScrollListener(this));

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        // The four colors cycle in the refresh spinner.
        refreshLayout.setColorScheme(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);

        resultAdapter = new SearchResultAdapter(getActivity());
        resultList.setAdapter(resultAdapter);
    }

    @Override
    public void onClick(View v) {}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}

    @Override
    public void onRefresh() {
        // Pulls are ignored while the fragment is not visible.
        if (isVisible()) {
            refresh();
        }
    }

    private void showConditionDialog() {
        FmDialogRecomCondition dialog = new FmDialogRecomCondition();
        // ConditionSubmitListener receives this fragment to act on the submitted condition.
        dialog.setOnConditionListener(new ConditionSubmitListener(this));
        dialog.show(getFragmentManager().beginTransaction(), "dialog");
    }

    final void refresh() {
        loadPage(0, refreshMode);
    }

    final void loadMore() {
        // With page 2 this asks for page 3; page only becomes 3 if the task actually starts.
        loadPage(page + 1, loadMoreMode);
    }

    private void loadPage(int p, int mode) {
        // Loads requested while a task is RUNNING are dropped, not queued, and leave the page as
        // it is.
        if (searchTask.getStatus() != AsyncTask.Status.RUNNING) {
            log.debug("AddItemToContainer ok");
            page = p;
            searchTask = new SearchLoadTask(this, mode);
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{p});
        } else {
            log.debug("AddItemToContainer task running");
        }
    }

    /**
     * Unlike loadPage this skips the RUNNING check, so it can start a second task while one runs,
     * and it keeps page as it is.
     */
    final void reloadCurrentPage() {
        searchTask = new SearchLoadTask(this, loadMoreMode);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{page});

    }

    final List<UserSimpleBeen> fetchSearchResults(int page) {
        List<UserSimpleBeen> data = null;
        // A stored condition is reused as is; otherwise a default is built from the logged-in user
        // and saved so later calls reuse it.
        GearchBeen condition = UserHelper.getSearchCondition(getActivity());
        try {
            HeadBeen headBeen = HeadBeenFactory.create(getActivity());
            // With no stored condition and no logged-in user, condition stays null, setPage
            // throws, and the generic catch returns null.
            if (condition == null) {
                UserBeen user = UserHelper.getLoginUser(getActivity());
                if (user != null) {
                    condition = new GearchBeen();
                    condition.setProvince(user.getProvince());
                    condition.setCity(user.getCity());
                    // Every default condition gets income -1.
                    condition.setIncome((short) -1);
                    if (user.getSex() == 0) {
                        condition.setAgemin((short) 18);
                        condition.setAgemax((short) 29);
                        condition.setStaturemin((short) 150);
                        condition.setStaturemax((short) 180);
                    } else {
                        // Ages span three below to five above the user's own, clamped to 18 and
                        // 80: age 30 gives 27 to 35, age 20 gives 18 to 25, age 78 gives 75 to 80.
                        // Users with sex 0 get a fixed 18 to 29 instead.
                        condition.setAgemin((short) (user.getAge() - 3 > 18 ? user.getAge() - 3 : 18));
                        condition.setAgemax((short) (user.getAge() + 5 < 80 ? user.getAge() + 5 : 80));
                        condition.setStaturemin((short) 160);
                        condition.setStaturemax((short) 190);
                    }
                    UserHelper.saveSearchCondition(getActivity(), condition);
                }
            }
            // The page is sent as a short, so values above 32767 wrap.
            condition.setPage((short) page);
            condition.setHeadBeen(headBeen);
            // Blocking Thrift call; an exception or a null reply both leave data null.
            data = TClient.getClient().gearch(condition);
            if (data != null) {
                log.debug("data size=" + data.size());
            } else {
                log.debug("data  is null");
            }
        } catch (TException e) {
            e.printStackTrace();
            log.debug("TException");
        } catch (Exception e) {
            e.printStackTrace();
            log.debug("Exception");
        }
        return data;
    }

}
