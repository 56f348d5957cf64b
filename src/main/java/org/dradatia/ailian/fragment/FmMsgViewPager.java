/*
 * Hosts two child pages in a ViewPager under a two-tab strip with unread counters and a sliding
 * cursor. setupPager lists FmHiList first and FmMsgList second, and every index in this class
 * follows that order. onCreateView must call initViewPager before setupPager, which needs pager.
 * bindTabs must run before any tab colors change. onEvent updates the counters and switches pages
 * on notification clicks, and the edit menu item forwards to whichever child is current.
 */
package org.dradatia.ailian.fragment;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.dradatia.ailian.R;
import org.dradatia.ailian.app.BaseApplication;
import org.dradatia.ailian.app.BaseFragment;
import org.dradatia.ailian.data.MyEvent;
import org.dradatia.ailian.util.AppLogger;
import org.dradatia.ailian.util.ScreenUtil;

public class FmMsgViewPager extends BaseFragment implements View.OnClickListener {


    private MsgPagerAdapter pagerAdapter;

    private TextView tab1, tab2;
    private LinearLayout tab1Layout, tab2Layout;
    private TextView tab1Count, tab2Count;


    /**
     * Passed to MsgPagerAdapter as the number of pages; setCurrentPage also checks indexes against
     * the adapter's count.
     */
    private final int pageCount = 2;
    ViewPager pager;

    final AppLogger logger = AppLogger.getLogger(FmMsgViewPager.class);

    public static FmMsgViewPager newInstance() {
        return new FmMsgViewPager();
    }

    /**
     * 供页面切换监听回调，更新标签颜色
     */
    static void selectTab(FmMsgViewPager fragment, int position) {
        fragment.updateTabColors(position);
    }

    public FmMsgViewPager() {
        super();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the edit item does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_msg_vp, null);
        initViewPager(view);
        setupPager();
        bindTabs(view);
        initCursor(view);
        // Lets onEvent receive unread-count and notification events; onDestroy unregisters.
        BaseApplication.register(this);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                Fragment fm = pagerAdapter.getItem(pager.getCurrentItem());
                // The action depends on the type of the current page: FmMsgList starts its edit
                // mode and FmHiList shows its action mode.
                if (fm != null && fm instanceof FmMsgList) {
                    logger.log("msg fragment");
                    ((FmMsgList) fm).startEditMode();
                } else if (fm != null && fm instanceof FmHiList) {
                    ((FmHiList) fm).showActionMode();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);

    }


    @Override
    public void onResume() {
        super.onResume();
        logger.log("onResume");

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.unregister(this);
    }

    public void onEvent(MyEvent event) {
        if (event != null) {
            logger.log("onEvent key:" + event.getKey());
            if (event.getKey().endsWith("MSG_UNREAD_COUNT")) {
                Bundle bundle = event.getBundle();
                if (bundle != null) {
                    int unReadCount = bundle.getInt("UNREAD_COUNT");
                    // Counts above 99 show as "99+" and zero or less hides the counter, for
                    // example 150 shows "99+" and 7 shows "7". The HI branch below does the same
                    // for tab 1.
                    if (unReadCount > 0) {
                        if (unReadCount > 99) {
                            tab2Count.setText("99+");
                        } else {
                            tab2Count.setText("" + unReadCount);
                        }

                        tab2Count.setVisibility(View.VISIBLE);
                    } else {
                        tab2Count.setVisibility(View.GONE);
                    }
                }


            } else if (event.getKey().endsWith("HI_UNREAD_COUNT")) {
                Bundle bundle = event.getBundle();
                if (bundle != null) {
                    int unReadCount = bundle.getInt("UNREAD_COUNT");
                    if (unReadCount > 0) {
                        if (unReadCount > 99) {
                            tab1Count.setText("99+");
                        } else {
                            tab1Count.setText("" + unReadCount);
                        }

                        tab1Count.setVisibility(View.VISIBLE);
                    } else {
                        tab1Count.setVisibility(View.GONE);
                    }
                }
            } else if (event.getKey().endsWith("MSG_NOTIFICATION_CLICK")) {
                // Message notifications open page 1 (FmMsgList) and greeting notifications open
                // page 0.
                this.setCurrentPage(1);
            } else if (event.getKey().endsWith("HI_NOTIFICATION_CLICK")) {
                this.setCurrentPage(0);
            }
        }
    }

    public void setCurrentPage(int page) {
        // getChildCount counts page views already attached, so a call made before the pager has
        // laid out its pages is ignored rather than queued.
        if (pager != null && pagerAdapter != null && pager.getChildCount() > page && pagerAdapter.getCount() > page) {
            pager.setCurrentItem(page);
        }
    }


    private void initViewPager(View view) {
        pager = (ViewPager) view.findViewById(R.id.msg_viewpage);
    }

    List<Fragment> fragments;

    private void setupPager() {

        // The order of this list fixes the page indexes that the tabs, events and setCurrentPage
        // all use.
        fragments = new ArrayList<>();
        fragments.add(FmHiList.newInstance());
        fragments.add(FmMsgList.newInstance());

        pagerAdapter = new MsgPagerAdapter(this, getChildFragmentManager(), pageCount);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new PageChangeListener(this));
        // With only two pages, a limit of 2 keeps both pages alive, so neither list is torn down
        // when the user switches tabs.
        pager.setOffscreenPageLimit(2);
    }


    @Override
    public void onClick(View view) {

    }

    /**
     * 消息招呼、消息
     */
    private void bindTabs(View view) {

        tab1 = (TextView) view.findViewById(R.id.msg_tv1);
        tab2 = (TextView) view.findViewById(R.id.msg_tv2);

        tab1Count = (TextView) view.findViewById(R.id.msg_tv1_count);
        tab2Count = (TextView) view.findViewById(R.id.msg_tv2_count);

        tab1Layout = (LinearLayout) view.findViewById(R.id.msgvp_lyt1);
        tab2Layout = (LinearLayout) view.findViewById(R.id.msgvp_lyt2);

        // Each tab listener carries its page index, 0 or 1, matching the fragment order.
        tab1Layout.setOnClickListener(new TabClickListener(this, 0));
        tab2Layout.setOnClickListener(new TabClickListener(this, 1));

        // The order of tabViews must match the page indexes, because updateTabColors indexes it by
        // position. A new view's tabs replace those of an earlier one.
        tabViews.clear();
        tabViews.add(tab1);
        tabViews.add(tab2);

        // Only tab 1 is highlighted at first, which matches the pager starting on page 0.
        tab1.setTextColor(this.getResources().getColor(R.color.main_color));
    }


    /**
     * 屏幕宽度
     */
    int screenWidth = 0;
    ImageView cursor;

    private void initCursor(View view) {

        screenWidth = ScreenUtil.getScreenWidth(getActivity());

        cursor = (ImageView) view.findViewById(R.id.msg_cursor_icon);
        // The cursor spans half the screen, one tab wide; for example a 1080 px screen gives 540.
        cursorOffset = screenWidth / 2;
        logger.log("offset=" + cursorOffset);
        // The cursor is 9 px high and cursorOffset wide.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cursorOffset, 9);
        cursor.setLayoutParams(params);
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);
        cursor.setImageMatrix(matrix);

    }

    int cursorOffset = 0;
    int lastPosition = 0;


    private List<TextView> tabViews = new ArrayList<>();

    /**
     * Resets every tab to the gray color and then highlights the selected one; a position outside
     * the list leaves all tabs gray.
     */
    private void updateTabColors(int position) {

        if (tabViews != null) {
            for (TextView tv : tabViews) {
                if (tv != null) {
                    tv.setTextColor(this.getResources().getColor(R.color.textcolor_666));
                }
            }
            if (position < tabViews.size()) {
                if (tabViews.get(position) != null) {
                    tabViews.get(position).setTextColor(this.getResources().getColor(R.color.main_color));
                }
            }
        }
    }


}
