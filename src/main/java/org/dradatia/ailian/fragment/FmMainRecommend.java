/*
 * Shows recommended users as a swipeable card stack, with like and unlike buttons that trigger the
 * same left and right selections as a fling. onCreateView picks up a cached province and city,
 * lays out a square card area and starts a RecommendLoadTask through loadPage, which lets only one
 * such task run at a time. fetchRecommend performs the blocking Thrift recommend request for a
 * page, using that location or the logged-in user's. likeTopUser sends a user action for the card
 * at adapter index 0 through UserActionRequest.
 */
package org.dradatia.ailian.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;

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
import org.dradatia.ailian.chat.RecommendCardAdapter;
import org.dradatia.ailian.request.UserActionRequest;
import org.dradatia.ailian.util.AppLogger;
import org.dradatia.ailian.util.ScreenUtil;

/**
 * Handles clicks on the refresh, like and unlike controls; card gestures go to SwipeCardCallback,
 * SwipeItemClickListener and CardTouchListener, each given this fragment.
 */
public class FmMainRecommend extends BaseFragment implements View.OnClickListener {

    public static Fragment newInstance() {
        return new FmMainRecommend();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares an options menu, though the menu callbacks below only defer to the superclass.
        setHasOptionsMenu(true);
    }

    final AppLogger log = AppLogger.getLogger(FmMainRecommend.class);

    RelativeLayout frameLayout;
    SwipeFlingAdapterView cardView;
    RecommendCardAdapter cardAdapter;
    TextView refreshButton;
    LinearLayout unlikeLayout;
    LinearLayout likeLayout;
    ImageView likeButton;
    ImageView unlikeButton;
    View divider1;
    View divider2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_recommend, null);
        log.debug("onCreateView");
        // A cached province above 0 wins; otherwise province and city stay 0 and fetchRecommend
        // falls back to the logged-in user's location.
        if (UserHelper.getCachedProvince(getActivity()) > 0) {
            province = UserHelper.getCachedProvince(getActivity());
            city = UserHelper.getCachedCity(getActivity());
            log.debug("use cache location  province:" + province + " city:" + city);
        }
        initViews(view);
        // The first load uses the static page value in load-more mode.
        loadPage(page, loadMoreMode);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        log.debug("onHiddenChanged hidden:" + hidden);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        log.debug("####################onResume###################");
        // Asks the activity to rebuild its options menu each time this fragment resumes.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Static, so every instance of this fragment shares one page value for the life of the
     * process.
     */
    static int page = 0;
    /**
     * Mode values handed to RecommendLoadTask.
     */
    final int refreshMode = 1, loadMoreMode = 2;
    private int province = 0, city = 0;
    /**
     * Created but never executed, so its status is PENDING and the first loadPage call passes the
     * RUNNING check.
     */
    private RecommendLoadTask loadTask = new RecommendLoadTask(this, loadMoreMode);

    public void initViews(View view) {
        frameLayout = (RelativeLayout) view.findViewById(R.id.frame_lyt);
        cardView = (SwipeFlingAdapterView) view.findViewById(R.id.frame);
        int screenWidth = ScreenUtil.getScreenWidth(getActivity());
        // The card area becomes a square of screen width; with a width of 0 or less the inflated
        // layout is kept.
        if (screenWidth > 0) {
            try {
                log.debug("mFrameLyt set LayoutParams");
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
                frameLayout.setLayoutParams(params);
                int padding = (int) getActivity().getResources().getDimension(R.dimen.recommend_padding);
                int delta1=(int)getActivity().getResources().getDimension(R.dimen.recommend_line1_height);
                int delta2=(int)getActivity().getResources().getDimension(R.dimen.recommend_line2_height);
                // Two thin lines sit under the card stack, each narrower: with screenWidth 1080
                // and padding 30, smallWidth is 1020, line one 958 wide and line two 897. Their
                // bottom margins put line one's top padding above the frame bottom and line two
                // directly beneath line one.
                int smallWidth=screenWidth-padding*2;
                divider1 = view.findViewById(R.id.recommend_view_line1);
                RelativeLayout.LayoutParams paramsDevider1 = new RelativeLayout.LayoutParams((int) (smallWidth * 0.94),delta1);
                paramsDevider1.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                paramsDevider1.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.frame);
                paramsDevider1.bottomMargin = padding-delta1;
                divider1.setLayoutParams(paramsDevider1);
                divider2 = view.findViewById(R.id.recommend_view_line2);
                RelativeLayout.LayoutParams paramsDevider2 = new RelativeLayout.LayoutParams((int) (smallWidth * 0.88),delta2);
                paramsDevider2.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                paramsDevider2.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.frame);
                paramsDevider2.bottomMargin = padding-delta1-delta2;
                divider2.setLayoutParams(paramsDevider2);
                // Both lines start invisible, and the card view is raised so it draws over them;
                // any exception in this block leaves the layout as inflated.
                divider1.setVisibility(View.INVISIBLE);
                divider2.setVisibility(View.INVISIBLE);
                frameLayout.bringChildToFront(cardView);
            } catch (Exception e) {}
        }
        cardAdapter = new RecommendCardAdapter(getActivity());
        cardView.setAdapter(cardAdapter);
        cardView.setFlingListener(new SwipeCardCallback(this));
        cardView.setOnItemClickListener(new SwipeItemClickListener(this));
        cardView.setOnTouchListener(new CardTouchListener(this));

        refreshButton = (TextView) view.findViewById(R.id.recommend_tv_refresh);
        refreshButton.setOnClickListener(this);
        unlikeLayout = (LinearLayout) view.findViewById(R.id.recommend_lyt_unlike);
        unlikeButton = (ImageView) view.findViewById(R.id.recommend_iv_unlike);
        unlikeButton.setOnClickListener(this);
        likeLayout = (LinearLayout) view.findViewById(R.id.recommend_lyt_like);
        likeButton = (ImageView) view.findViewById(R.id.recommend_iv_like);
        likeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The buttons reuse the top card's listener, so a tap swipes the card exactly as a fling
        // would; with no top card nothing happens.
        if (v == unlikeButton) {
            if (cardView != null && cardView.getTopCardListener() != null) {
                cardView.getTopCardListener().selectLeft();
            }
        } else if (v == likeButton) {
            if (cardView != null && cardView.getTopCardListener() != null) {
                cardView.getTopCardListener().selectRight();
            }
        } else if (v == refreshButton) {
            // Refresh requests the same static page again, in load-more mode rather than
            // refreshMode.
            loadPage(page, loadMoreMode);
        }
    }

    /**
     * A new task is made per load since an AsyncTask runs only once; requests made while one is
     * RUNNING are dropped, not queued.
     */
    final void loadPage(int p, int mode) {
        if (loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            loadTask = new RecommendLoadTask(this, mode);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{p});
        }
    }


    /**
     * Makes a blocking network call, so it runs off the main thread. Location comes from the
     * fields when province is above 0, otherwise from the logged-in user, and stays unset when
     * there is none. Any exception is logged and yields null, as can the server's reply, so
     * callers must handle null.
     */
    final List<UserSimpleBeen> fetchRecommend(int page) {
        List<UserSimpleBeen> data = null;
        try {
            HeadBeen headBeen = HeadBeenFactory.create(getActivity());
            GearchBeen condition = new GearchBeen();
            if (province > 0) {
                condition.setProvince((short) province);
                condition.setCity((short) city);
            } else {
                UserBeen user = UserHelper.getLoginUser(getActivity());
                if (user != null) {
                    condition.setProvince(user.getProvince());
                    condition.setCity(user.getCity());
                }
            }
            // The page is sent as a short, so values above 32767 wrap.
            condition.setPage((short) page);
            condition.setHeadBeen(headBeen);
            data = TClient.getClient().recommend(condition);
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


    /**
     * Treats adapter index 0 as the top card. likeLayout stops taking clicks before the request is
     * sent, and SayHiResultListener receives the result; 101 and the trailing 0 are passed as they
     * stand.
     */
    final void likeTopUser() {
        if (cardAdapter != null && cardAdapter.getCount() > 0) {
            UserSimpleBeen simple = cardAdapter.getUser(0);
            if (simple != null) {
                likeLayout.setClickable(false);
                int uid = simple.getUid();
                new UserActionRequest(getActivity(), null, new SayHiResultListener(this),
                        101).send(uid, 0);
            }
        }
    }
}
