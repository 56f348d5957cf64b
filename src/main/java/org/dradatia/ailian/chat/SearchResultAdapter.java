/*
 * Holds its own list of users, which addUsers extends without duplicate uids or replaces,
 * notifying the list each time. bind fills any view that has user_tv_nick and user_iv_photo and
 * tags it with its user. onClick reads that tag to find the uid to open, and subclasses reuse bind
 * for other layouts.
 */
package org.dradatia.ailian.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.dradatia.ailian.R;
import org.dradatia.ailian.beens.UserSimpleBeen;
import org.dradatia.ailian.fragment.ProfileOtherFragment;

/**
 * Rows of users (photo and nick); a row tap opens that user's profile.
 */
public class SearchResultAdapter extends BaseAdapter implements View.OnClickListener {

    protected final Context context;
    private final List<UserSimpleBeen> users = new ArrayList<>();

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    public List<UserSimpleBeen> getData() {
        return users;
    }

    /** Adds the users not listed yet, after emptying the list when clear is set. */
    public void addUsers(List<UserSimpleBeen> more, boolean clear) {
        // With clear set, the new users replace the list. Example: with uids 1 and 2 listed and
        // more holding 2 and 3, the result is 1, 2, 3 without clear and 2, 3 with clear.
        if (clear) {
            users.clear();
        }
        for (UserSimpleBeen user : more) {
            // Scans the whole list for each new user. Duplicates within more are dropped as well,
            // since the earlier copy has already been added.
            boolean listed = false;
            for (UserSimpleBeen u : users) {
                listed |= u.getUid() == user.getUid();
            }
            if (!listed) {
                users.add(user);
            }
        }
        // Notifies even when nothing was added.
        notifyDataSetChanged();
    }

    public UserSimpleBeen getUser(int position) {
        return users.get(position);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The uid serves as the row id.
        return users.get(position).getUid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows get this adapter as their click listener. Subclasses that only call bind, as the
        // card adapter does, leave taps to their own views.
        View row = bind(position, LayoutInflater.from(context).inflate(R.layout.item_user, parent, false));
        row.setOnClickListener(this);
        return row;
    }

    /** Fills a row or card view with the user's photo and nick. */
    protected View bind(int position, View view) {
        UserSimpleBeen user = users.get(position);
        ((TextView) view.findViewById(R.id.user_tv_nick)).setText(user.getNick());
        ImageView photo = (ImageView) view.findViewById(R.id.user_iv_photo);
        // The placeholder is shown first and replaced once the photo loads.
        photo.setImageResource(R.drawable.img_empty_photo);
        if (user.getPhoto() != null) {
            ImageLoader.getInstance().displayImage(user.getPhoto().localuri + "?imageMogr2/thumbnail/200x/crop/x200", photo);
        }
        // onClick reads this tag, so a view without it cannot open a profile here.
        view.setTag(user);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Opens the profile of the tapped row's user, taken from the tag set in bind.
        ProfileOtherFragment.launch(context, ((UserSimpleBeen) v.getTag()).getUid());
    }
}
