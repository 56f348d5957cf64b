package org.dradatia.ailian.chat;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/** The banks to pay with, each shown by its "value". */
public class BankListAdapter extends SimpleAdapter {

    public BankListAdapter(Context context, List<Map<String, String>> banks) {
        super(context, banks, android.R.layout.simple_spinner_item, new String[]{"value"}, new int[]{android.R.id.text1});
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
