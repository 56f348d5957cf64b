/*
 * Drives the main screen's search tab end to end. It logs in, pulls the first page of results,
 * then pages on by making the list report that it came to rest. It then edits the search condition
 * in its dialog, checking the dialog's prefilled values, its two refusal toasts and the refiltered
 * list. It taps a result to check the profile screen that opens, and relaunches the main screen to
 * see the list start again from its first page. The static helpers read the adapter's uids, fire
 * the list's scroll listener directly and click a row the adapter builds.
 */
package org.dradatia.ailian.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.dradatia.ailian.AppTest;
import org.dradatia.ailian.MainActivity;
import org.dradatia.ailian.R;
import org.dradatia.ailian.beens.UserSimpleBeen;
import org.dradatia.ailian.chat.SearchResultAdapter;
import org.dradatia.ailian.user.UserHelper;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class SearchTest extends AppTest {

    /**
     * Keeps the adapter's order, so a whole page can be checked with a single List.equals.
     */
    static List<Integer> uids(SearchResultAdapter adapter) {
        List<Integer> uids = new ArrayList<>();
        for (UserSimpleBeen u : adapter.getData()) {
            uids.add(u.getUid());
        }
        return uids;
    }

    /** The list comes to rest at its end, as after a fling. */
    static void scrollToEnd(ListView list) {
        // ListView has no public getter for its scroll listener, so the AbsListView field is read
        // by reflection; a renamed field would make this helper fail.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The row of the user, tapped; returns the screen it opens. */
    static Intent tapRow(MainActivity main, ListView list, int index) {
        // The row is built with no recycled view and clicked directly, so only a click listener
        // the adapter sets on the row can start a screen; ListView's own item click is never
        // fired.
        list.getAdapter().getView(index, null, list).performClick();
        // Robolectric hands back and forgets the oldest started intent, or null if none was
        // started.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void searchesPagesAndEditsTheCondition() throws Exception {
        MainActivity main = main("zhangwei", "zw123456");
        main.findViewById(R.id.main_tab_search).performClick();
        FmMainSearch fm = (FmMainSearch) main.getSupportFragmentManager().findFragmentByTag("tab1");
        // Called directly, as a pull to refresh would call it.
        fm.onRefresh();
        // The first page holds four users.
        waitFor(() -> uids(fm.resultAdapter).equals(List.of(1002, 1003, 1007, 1013)));
        // The stored condition's default upper age is 29, which the later 35 check relies on.
        assertEquals(29, UserHelper.getSearchCondition(main).getAgemax());

        scrollToEnd(fm.resultList);
        // The second page holds only 1014, so the list grows from four to five.
        waitFor(() -> uids(fm.resultAdapter).equals(List.of(1002, 1003, 1007, 1013, 1014)));
        // A scroll while the pull loads is dropped, so the next one loads page 1 again.
        fm.onRefresh();
        scrollToEnd(fm.resultList);
        // The refresh replaces the list with page 0 again.
        waitFor(() -> uids(fm.resultAdapter).size() == 4);
        scrollToEnd(fm.resultList);
        // This scroll is the one that loads page 1.
        waitFor(() -> uids(fm.resultAdapter).size() == 5);

        // The search menu item opens the condition dialog; settle lets the fragment come up before
        // its view is read.
        shadowOf(main).clickMenuItem(R.id.action_search);
        settle(2);
        View dialog = fm.getFragmentManager().findFragmentByTag("dialog").getView();
        EditText agemin = (EditText) dialog.findViewById(R.id.condition_et_agemin);
        EditText agemax = (EditText) dialog.findViewById(R.id.condition_et_agemax);
        // The fields come prefilled from the stored condition.
        assertEquals("18", agemin.getText().toString());
        assertEquals("180", ((EditText) dialog.findViewById(R.id.condition_et_staturemax)).getText().toString());
        // An empty age field is refused with "fill in all ages and heights".
        agemin.setText("");
        dialog.findViewById(R.id.condition_btn_ok).performClick();
        assertEquals("请填写完整的年龄和身高", toast());
        // Min 35 against the stored max 29 is refused with "the minimum can't exceed the maximum".
        agemin.setText("35");
        dialog.findViewById(R.id.condition_btn_ok).performClick();
        assertEquals("最小值不能大于最大值", toast());
        // 26 to 40 is accepted; the condition is saved and the list reloads.
        agemin.setText("26");
        agemax.setText("40");
        dialog.findViewById(R.id.condition_btn_ok).performClick();
        waitFor(() -> uids(fm.resultAdapter).equals(List.of(1003, 1004, 1007, 1014)));
        assertEquals(26, UserHelper.getSearchCondition(main).getAgemin());

        // Index 1 of the new list 1003, 1004, 1007, 1014 is user 1004.
        Intent profile = tapRow(main, fm.resultList, 1);
        assertEquals(1, profile.getIntExtra("FRAGMENT", 0));
        assertEquals(1004, profile.getIntExtra("UID", 0));

        // A new start lists page 0 again after paging.
        scrollToEnd(fm.resultList);
        settle(10);
        // The relaunched activity is given no intent, and its fragment is read by the same "tab1"
        // tag.
        FmMainSearch again = (FmMainSearch) launch(MainActivity.class, null).getSupportFragmentManager().findFragmentByTag("tab1");
        // Expecting the saved 26–40 condition's first page shows both that the condition persisted
        // and that paging restarted.
        waitFor(() -> uids(again.resultAdapter).equals(List.of(1003, 1004, 1007, 1014)));
    }
}
