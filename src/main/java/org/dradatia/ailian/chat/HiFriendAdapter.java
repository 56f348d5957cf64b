/*
 * Shows greeters in the FriendAdapter rows, but the text says a greeting came in. The "new" badge
 * appears only while the hi status is 1, which ChatActivity changes to 2 when the conversation is
 * opened.
 */
package org.dradatia.ailian.chat;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.dradatia.ailian.data.MlFriend;

/**
 * The users who greeted me; an unread greeting is marked new.
 */
public class HiFriendAdapter extends FriendAdapter {

    public HiFriendAdapter(Activity activity, List<MlFriend> friends, ListView listView, boolean checkable) {
        super(activity, friends, listView, checkable);
    }

    public List<MlFriend> getList() {
        return getFriends();
    }

    @Override
    protected void bindMessage(MlFriend friend, TextView content, TextView count) {
        content.setText("向你打了个招呼");
        count.setText("新");
        count.setVisibility(friend.getHiStatus() == 1 ? View.VISIBLE : View.GONE);
    }
}
