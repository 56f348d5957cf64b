package org.dradatia.ailian.chat;

import android.content.Context;

/** The rows of users near me, as the search results show them. */
public class NearbyAdapter extends SearchResultAdapter {

    public NearbyAdapter(Context context) {
        super(context);
    }
}
