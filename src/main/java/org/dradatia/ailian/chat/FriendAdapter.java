/*
 * Lists conversations from a list of MlFriend records that the caller owns. getView binds nick,
 * time and avatar, then calls bindMessage for the content and badge texts, which subclasses
 * override. getUser turns a row back into the UserSimpleBeen that the chat screen takes. In
 * checkable mode, a row is drawn activated when the ListView reports its position as checked,
 * offset by the list's header count.
 */
package org.dradatia.ailian.chat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.dradatia.ailian.R;
import org.dradatia.ailian.beens.PhotoBeen;
import org.dradatia.ailian.beens.UserSimpleBeen;
import org.dradatia.ailian.data.MlFriend;
import org.dradatia.library.tools.TimeTool;

/**
 * My conversations: avatar, nick, last message, its time and the unread count. When checkable,
 * a row checked in the list shows it.
 */
public class FriendAdapter extends BaseAdapter {

    protected final Activity activity;
    private final List<MlFriend> friends;
    private final ListView listView;
    private final boolean checkable;

    public FriendAdapter(Activity activity, List<MlFriend> friends, ListView listView, boolean checkable) {
        this.activity = activity;
        // Kept by reference, so the owner's changes appear after notifyDataSetChanged.
        this.friends = friends;
        this.listView = listView;
        this.checkable = checkable;
    }

    public List<MlFriend> getFriends() {
        return friends;
    }

    /** The friend of a row, as the chat screen takes them. */
    public UserSimpleBeen getUser(int position) {
        MlFriend friend = friends.get(position);
        // Only uid, nick and avatar are carried, with the avatar URI in the photo's localuri, the
        // field ChatActivity reads.
        return new UserSimpleBeen().setUid(friend.getUid()).setNick(friend.getNick())
                .setPhoto(new PhotoBeen().setLocaluri(friend.getAvator()));
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The uid serves as the row id.
        return friends.get(position).getUid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row, so every field is set on each call. A message time of 0 or less
        // shows an empty time.
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.item_friend, parent, false);
        MlFriend friend = friends.get(position);
        ((TextView) row.findViewById(R.id.friend_tv_nick)).setText(friend.getNick());
        ((TextView) row.findViewById(R.id.friend_tv_time)).setText(friend.getMsgtime() > 0
                ? TimeTool.msgTime_MMdd_HHmm(friend.getMsgtime()) : "");
        ImageView avatar = (ImageView) row.findViewById(R.id.friend_iv_avator);
        // The placeholder goes in first, so a recycled row does not keep the previous avatar while
        // loading or when this friend has none.
        avatar.setImageResource(R.drawable.img_empty_photo);
        if (friend.getAvator() != null) {
            // Appends a fixed thumbnail query to the avatar URI, the same one SearchResultAdapter
            // uses.
            ImageLoader.getInstance().displayImage(friend.getAvator() + "?imageMogr2/thumbnail/200x/crop/x200", avatar);
        }
        bindMessage(friend, (TextView) row.findViewById(R.id.friend_tv_content),
                (TextView) row.findViewById(R.id.friend_tv_count));
        // The ListView's checked positions count header rows and adapter positions do not, so the
        // header count is added; with one header, row 0 is list item 1.
        row.setActivated(checkable && listView.isItemChecked(position + listView.getHeaderViewsCount()));
        return row;
    }

    protected void bindMessage(MlFriend friend, TextView content, TextView count) {
        content.setText(friend.getMsgcontent());
        // Counts above 99 show as 99+; for example, 120 shows 99+ and 7 shows 7.
        count.setText(friend.getMsgUnreadCount() > 99 ? "99+" : "" + friend.getMsgUnreadCount());
        // A count of zero hides the badge.
        count.setVisibility(friend.getMsgUnreadCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
