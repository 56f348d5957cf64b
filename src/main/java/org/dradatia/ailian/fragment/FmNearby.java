/*
 * Shows a pull-to-refresh, paged list of nearby users fetched through a remote Thrift call.
 * onCreateView prefers a cached province and city and loads page 0; a swipe refresh
 * restarts from page 0, and loadNextPage advances by one page. startLoad allows only one
 * NearbyLoadTask to run at a time. fetchNearby does the blocking call and returns null when it
 * fails.
 */
package org.dradatia.ailian.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import org.apache.thrift.TException;
import org.dradatia.ailian.R;
import org.dradatia.ailian.app.BaseActivity;
import org.dradatia.ailian.app.BaseFragment;
import org.dradatia.ailian.user.UserHelper;
import org.dradatia.ailian.beens.GearchBeen;
import org.dradatia.ailian.beens.HeadBeen;
import org.dradatia.ailian.beens.TClient;
import org.dradatia.ailian.beens.UserBeen;
import org.dradatia.ailian.beens.UserSimpleBeen;
import org.dradatia.ailian.net.HeadBeenFactory;
import org.dradatia.ailian.chat.NearbyAdapter;
import org.dradatia.ailian.util.AppLogger;

public class FmNearby extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

    public static FmNearby newInstance() {
        return new FmNearby();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_nearby, null);
        initViews(view);

        //use cached location
        if (UserHelper.getCachedProvince(getActivity()) > 0) {
            // The cached location is used only when its province is positive; otherwise
            // fetchNearby falls back to the stored user profile.
            province = UserHelper.getCachedProvince(getActivity());
            city = UserHelper.getCachedCity(getActivity());
            logger.log("use cache location  province:" + province + " city:" + city);
        }
        // The list is new, so it starts again from page 0 whatever page an earlier one reached.
        startLoad(0, typeLoadMore);
        ((BaseActivity) getActivity()).setLocationCallback(new LocationCallback(this));
        return view;
    }


    final AppLogger logger = AppLogger.getLogger(FmNearby.class);

    SwipeRefreshLayout refreshLayout;
    ListView nearbyList;
    NearbyAdapter adapter;

    private void initViews(View view) {
        nearbyList = (ListView) view.findViewById(R.id.fm_nearby_list);
        nearbyList.setOnItemClickListener(this);
        nearbyList.setOnScrollListener(new NearbyScrollListener(this));

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorScheme(R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);

        adapter = new NearbyAdapter(getActivity());
        nearbyList.setAdapter(adapter);
    }

    /**
     * The page last asked for, shared by every FmNearby instance.
     */
    static int page = 0;
    private final int typeRefresh = 1;
    private final int typeLoadMore = 2;

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onRefresh() {
        // A pull-down on a fragment that is not visible starts no load.
        if (isVisible()) {
            refreshData();
        }
    }

    private void refreshData() {
        startLoad(0, typeRefresh);
    }

    final void loadNextPage() {
        startLoad(page + 1, typeLoadMore);
    }

    /**
     * 当前加载数据任务
     */
    private NearbyLoadTask loadTask = new NearbyLoadTask(this, typeLoadMore);

    /**
     * 开始加载
     *
     * @param pageToLoad
     * @param type
     */
    private void startLoad(int pageToLoad, int type) {
        // A request made while a load is running is dropped, not queued, so a scroll that fires
        // during a load asks for nothing and leaves the page as it is.
        if (loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            logger.log("AddItemToContainer ok");
            page = pageToLoad;
            loadTask = new NearbyLoadTask(this, type);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageToLoad);
        } else {
            logger.log("AddItemToContainer task running");
        }
    }

    /**
     * 重新加载
     */
    final void reloadCurrentPage() {
        // Skips the running check in startLoad and always starts a task for the current page, even
        // if another is in progress.
        loadTask = new NearbyLoadTask(this, typeLoadMore);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
    }

    int province = 0;
    int city = 0;

    /**
     * 获取附近的人数据
     *
     * @param pageToLoad
     * @return
     */
    final List<UserSimpleBeen> fetchNearby(int pageToLoad) {
        List<UserSimpleBeen> result = null;
        try {
            HeadBeen headBeen = HeadBeenFactory.create(getActivity());
            GearchBeen search = new GearchBeen();
            //优先使用上次定位
            if (province > 0) {
                search.setProvince((short) province);
                search.setCity((short) city);
            } else {
                UserBeen userBeen = UserHelper.getLoginUser(getActivity());
                if (userBeen != null) {
                    search.setProvince(userBeen.getProvince());
                    search.setCity(userBeen.getCity());
                }
            }
            // The page number is cast to short, so values above 32767 wrap around.
            search.setPage((short) pageToLoad);
            search.setHeadBeen(headBeen);
            result = TClient.getClient().nearby(search);
            if (result != null) {
                logger.log("data size=" + result.size());
            } else {
                logger.log("data  is null");
            }

        } catch (TException e) {
            e.printStackTrace();
            logger.log("TException");
        } catch (Exception e) {
            e.printStackTrace();
            logger.log("Exception");
        }
        // Null on any exception or on a null reply, so callers must handle null as well as an
        // empty list.
        return result;
    }


}
