/*
 * Calls the list queries through TClient against the test server and checks exactly which user ids
 * come back, in order. It covers recommend, search and nearby, their filters and four-per-page
 * paging, and a profile photo fetched over HTTP.
 */
package org.dradatia.ailian;

import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

import org.dradatia.ailian.beens.GearchBeen;
import org.dradatia.ailian.beens.TClient;
import org.dradatia.ailian.beens.UserSimpleBeen;
import org.junit.Test;

public class ServerTest extends AppTest {

    /**
     * Reduces results to their uids in server order, so the assertions check order as well as
     * members.
     */
    private static List<Integer> uids(List<UserSimpleBeen> users) {
        return users.stream().map(UserSimpleBeen::getUid).collect(Collectors.toList());
    }

    /**
     * Builds a query as the given caller for a province, city and zero-based page; the fields are
     * shorts.
     */
    private static GearchBeen where(int caller, int province, int city, int page) {
        return new GearchBeen().setHeadBeen(head(caller)).setProvince((short) province).setCity((short) city)
                .setPage((short) page);
    }

    @Test
    public void listsFilterAndPageThroughTheClient() throws Exception {
        // Recommend: the other sex in the caller's province, four a page.
        assertEquals(List.of(1002, 1003, 1004, 1005), uids(TClient.getClient().recommend(where(1001, 3, 1, 0))));
        // Page 1 continues where page 0 stopped.
        assertEquals(List.of(1006, 1007, 1013, 1014), uids(TClient.getClient().recommend(where(1001, 3, 1, 1))));
        // Caller 1002 with city 0 gets users from the whole province.
        assertEquals(List.of(1001, 1009), uids(TClient.getClient().recommend(where(1002, 3, 0, 0))));
        // Search: place, ages, statures and income; -1 is any income.
        GearchBeen search = where(1001, 3, 1, 0).setAgemin((short) 18).setAgemax((short) 29)
                .setStaturemin((short) 150).setStaturemax((short) 180);
        // The search object is reused below; each setter changes it in place, so later calls
        // inherit earlier filters.
        assertEquals(List.of(1002, 1003, 1007, 1013), uids(TClient.getClient().gearch(search)));
        // Page 1 holding one user means five matches in all.
        assertEquals(List.of(1014), uids(TClient.getClient().gearch(search.setPage((short) 1))));
        // Page is set back to 0, and income 3 leaves only 1003.
        assertEquals(List.of(1003), uids(TClient.getClient().gearch(search.setPage((short) 0).setIncome((short) 3))));
        // Income -1 lifts the income filter set above, and a 163 stature cap leaves 1002.
        assertEquals(List.of(1002), uids(TClient.getClient().gearch(search.setIncome((short) -1).setStaturemax((short) 163))));
        // Nearby: anyone in the city but the caller.
        assertEquals(List.of(1002, 1003, 1004, 1007), uids(TClient.getClient().nearby(where(1001, 3, 1, 0))));
        // Seven users share the caller's city across the two pages.
        assertEquals(List.of(1009, 1013, 1014), uids(TClient.getClient().nearby(where(1001, 3, 1, 1))));
        assertEquals(List.of(1005, 1006), uids(TClient.getClient().nearby(where(1001, 3, 2, 0))));
        // Photos come over HTTP whatever query they carry.
        String photo = TClient.getClient().getSimpleUser(1002).getPhoto().localuri;
        // The query string checks that the server ignores it and still serves the image.
        HttpURLConnection http = (HttpURLConnection) new URL(photo + "?imageMogr2/thumbnail/200x").openConnection();
        assertEquals(200, http.getResponseCode());
        // Index 1 of a PNG signature is 'P', so the body is a PNG.
        assertEquals('P', http.getInputStream().readAllBytes()[1]);
    }
}
