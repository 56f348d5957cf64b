package org.dradatia.ailian.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.dradatia.ailian.R;

/**
 * The recommended users as swipe cards; the card view handles their taps.
 */
public class RecommendCardAdapter extends SearchResultAdapter {

    public RecommendCardAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, LayoutInflater.from(context).inflate(R.layout.item_card, parent, false));
    }
}
