/*
 * Entry screen. Without a saved login it opens LoginActivity and finishes before inflating
 * anything. Otherwise it adds the five tab fragments once, shows the first, and starts MsgSync,
 * which onDestroy stops. Tabs switch by show and hide, so each fragment keeps its state. A
 * NOTIFICATION extra, read at creation and on each new intent, selects the messages tab and then
 * posts an event whose key is that extra's value.
 */
package org.dradatia.ailian;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import org.dradatia.ailian.app.BaseActivity;
import org.dradatia.ailian.app.BaseApplication;
import org.dradatia.ailian.data.MyEvent;
import org.dradatia.ailian.fragment.FmMainRecommend;
import org.dradatia.ailian.fragment.FmMainSearch;
import org.dradatia.ailian.fragment.FmMsgViewPager;
import org.dradatia.ailian.fragment.FmNearby;
import org.dradatia.ailian.fragment.FmProfile;
import org.dradatia.ailian.net.MsgSync;
import org.dradatia.ailian.user.UserHelper;

/**
 * The start: the login screen when nobody is logged in, else the five main screens as tabs, with
 * the message sync running. A notification's tap (extra NOTIFICATION, the event key to post)
 * opens the messages tab.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    public static final String NOTIFICATION = "NOTIFICATION";
    /**
     * Index of FmMsgViewPager in tabs, matching main_tab_msg in TAB_IDS.
     */
    static final int MSG_TAB = 3;
    /**
     * Order matters: index i here, in tabs, in created and in the "tab"+i tag must all name the
     * same screen.
     */
    static final int[] TAB_IDS = {R.id.main_tab_recommend, R.id.main_tab_search, R.id.main_tab_nearby,
            R.id.main_tab_msg, R.id.main_tab_profile};

    final Fragment[] tabs = new Fragment[TAB_IDS.length];
    final TextView[] tabViews = new TextView[TAB_IDS.length];
    /**
     * Stays null when onCreate leaves early for the login screen, which is why onDestroy checks
     * it.
     */
    private MsgSync sync;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserHelper.getLoginUser(this) == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // All five are built on every creation, but each is used only when the manager holds no
        // fragment under its tag.
        Fragment[] created = {FmMainRecommend.newInstance(), FmMainSearch.newInstance(), FmNearby.newInstance(),
                FmMsgViewPager.newInstance(), new FmProfile()};
        for (int i = 0; i < tabs.length; i++) {
            tabViews[i] = (TextView) findViewById(TAB_IDS[i]);
            tabViews[i].setOnClickListener(this);
            // After a recreation the manager restores the fragments under these tags; reusing them
            // avoids adding a second copy on top.
            tabs[i] = manager.findFragmentByTag("tab" + i);
            if (tabs[i] == null) {
                tabs[i] = created[i];
                transaction.add(R.id.main_content, tabs[i], "tab" + i);
            }
        }
        transaction.commit();
        // The first tab is always selected after creation, including after a recreation.
        selectTab(0);
        sync = new MsgSync(this);
        sync.start();
        // A launch from a notification also opens the messages tab.
        openNotification(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openNotification(intent);
    }

    private void openNotification(Intent intent) {
        String key = intent.getStringExtra(NOTIFICATION);
        if (key != null) {
            selectTab(MSG_TAB);
            // The bundle and data are null, so receivers get only the key.
            final MyEvent event = new MyEvent(key, null, null);
            // Posted once the tab is laid out, so that the messages pager has its pages to switch.
            findViewById(R.id.main_content).post(new Runnable() {
                @Override
                public void run() {
                    BaseApplication.post(event);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // A view whose id is not in TAB_IDS changes nothing.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                selectTab(i);
            }
        }
    }

    void selectTab(int index) {
        // Shows one tab and hides the other four in a single transaction, and marks only that
        // tab's label as selected.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            if (i == index) {
                transaction.show(tabs[i]);
            } else {
                transaction.hide(tabs[i]);
            }
            tabViews[i].setSelected(i == index);
        }
        transaction.commit();
        // The action bar title follows the label of the chosen tab.
        setTitle(tabViews[index].getText());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sync != null) {
            sync.stop();
        }
    }
}
