/*
 * Shows a list of MlFriend rows, each opening a chat when tapped, below a header with three
 * entries (visit, focus, assistant) that carry badges. onCreateView builds the views and posts a
 * HiInitRunnable 300 ms later. It also registers the fragment with BaseApplication so onEvent
 * receives MyEvent posts until onDestroy unregisters it. Rows arrive through the static showData,
 * which builds a fresh HiFriendAdapter and then starts HiReloadTask, while onEvent reloads or
 * patches rows and the assistant badge. Multi-select runs through ChoiceModeCallback;
 * confirmDelete and confirmMarkRead show dialogs whose buttons go to listener classes given this
 * fragment, and deleteMessages starts HiDeleteTask.
 */
package org.dradatia.ailian.fragment;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import org.dradatia.ailian.ChatActivity;
import org.dradatia.ailian.R;
import org.dradatia.ailian.app.BaseApplication;
import org.dradatia.ailian.app.BaseFragment;
import org.dradatia.ailian.beens.PhotoBeen;
import org.dradatia.ailian.beens.UserSimpleBeen;
import org.dradatia.ailian.chat.HiFriendAdapter;
import org.dradatia.ailian.user.UserHelper;
import org.dradatia.ailian.util.AppLogger;
import org.dradatia.ailian.util.ToastUtil;
import org.dradatia.ailian.data.MlFriend;
import org.dradatia.ailian.data.MyEvent;
import org.dradatia.ailian.db.FriendDao;
import org.dradatia.library.views.BadgeView;
import org.dradatia.library.views.CircleImageView;

/**
 * Handles clicks on the three header entries through onClick and taps on list rows through
 * onItemClick; both listeners are this fragment itself.
 */
public class FmHiList extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static FmHiList newInstance() {
        return new FmHiList();
    }

    final AppLogger log = AppLogger.getLogger(FmHiList.class);

    LinearLayout tipsLayout;
    ListView listView;
    HiFriendAdapter adapter;

    LinearLayout visitLayout;
    CircleImageView visitAvatar;
    /**
     * Static so other screens can reach it; each initViews call assigns a new badge, so it refers
     * to the badge of the most recently built view.
     */
    public static BadgeView visitBadge;

    LinearLayout focusLayout;
    CircleImageView focusAvatar;
    public static BadgeView focusBadge;

    LinearLayout assistantLayout;
    CircleImageView assistantAvatar;
    BadgeView assistantBadge;

    /**
     * When true, onItemClick toggles the row's checked state instead of opening a chat.
     */
    boolean choiceMode = false;
    ChoiceModeCallback choiceCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.debug("onCreateView");
        View view = inflater.inflate(R.layout.fm_hi_list, null);
        initViews(view);
        choiceCallback = new ChoiceModeCallback(this);
        // The Handler binds to the thread running onCreateView, so the runnable runs there about
        // 300 ms after the view is returned.
        new Handler().postDelayed(new HiInitRunnable(this) , 300);
        // Registration lets onEvent receive MyEvent posts; it is matched by the unregister in
        // onDestroy.
        BaseApplication.register(this);
        return view;
    }

    /**
     * Starts multi-select on the list; with no adapter or an empty one it only shows a toast
     * saying there is no data yet.
     */
    public void showActionMode() {
        if (choiceCallback == null) {
            choiceCallback = new ChoiceModeCallback(this);
        }
        if (adapter == null || adapter.getCount() <= 0) {
            ToastUtil.show(getActivity(), "当前还没有数据");
        } else {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            listView.setMultiChoiceModeListener(choiceCallback);
            getActivity().startActionMode(choiceCallback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        log.debug("onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.unregister(this);
    }

    /**
     * Keys are matched by suffix, so any key ending in CHAT_NEW, HI_READ or MSG_READ is handled;
     * other keys and a null event are ignored.
     */
    public void onEvent(MyEvent event) {
        if (event != null) {
            log.debug("onEvent key:" + event.getKey());
            if (event.getKey().endsWith("CHAT_NEW")) {
                Bundle bundle = event.getBundle();
                if (bundle != null) {
                    final int fid = bundle.getInt("FID");
                    int unReadCount = bundle.getInt("UNREAD_COUNT");
                    log.debug("fid:" + fid);
                    // A new assistant message only sets the header badge to the unread count from
                    // the bundle; the assistant never causes a list reload here.
                    if (fid == FriendDao.ASSISTANT) {
                        assistantBadge.setText("" + unReadCount);
                        assistantBadge.show();
                    } else {
                        int msgType = bundle.getInt("MSG_TYPE");
                        // Any other message type from a non-assistant friend leaves the list
                        // unchanged.
                        if (msgType == 2 || msgType == 3 || msgType == 4) {//only update Hi message
                            loadData();
                        }

                    }
                }
            } else if (event.getKey().endsWith("HI_READ")) {//更新hi状态
                Bundle bundle = event.getBundle();
                if (bundle != null) {
                    updateHiStatus(bundle.getInt("FID"), bundle.getInt("STATUS"));//根据FID更新用户的hi消息状态
                }
            } else if (event.getKey().endsWith("MSG_READ")) {//读取助手消息时隐藏角标
                Bundle bundle = event.getBundle();
                if (bundle != null) {
                    int fid = bundle.getInt("FID");
                    if (fid == FriendDao.ASSISTANT) {
                        // Reading assistant messages empties and hides the badge; reads from other
                        // friends change nothing here.
                        assistantBadge.setText("");
                        assistantBadge.hide();
                    }
                }
            }
        }
    }

    public void loadData() {
        log.debug("updateData");
        // THREAD_POOL_EXECUTOR lets this task run alongside the reload and delete tasks instead of
        // waiting in the serial default queue.
        new HiListLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.hi_lv);
        listView.setOnItemClickListener(this);
        tipsLayout = (LinearLayout) view.findViewById(R.id.hi_tips_lyt);

        // The header becomes list position 0, which is why onItemClick subtracts one before asking
        // the adapter for a user.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.layout_msg_header, null);
        visitLayout = (LinearLayout) headerView.findViewById(R.id.msg_header_lyt_visit);
        visitLayout.setOnClickListener(this);
        visitAvatar = (CircleImageView) headerView.findViewById(R.id.msg_header_avator_visit);
        visitBadge = new BadgeView(getActivity(), visitAvatar);

        focusLayout = (LinearLayout) headerView.findViewById(R.id.msg_header_lyt_focus);
        focusLayout.setOnClickListener(this);
        focusAvatar = (CircleImageView) headerView.findViewById(R.id.msg_header_avator_focus);
        focusBadge = new BadgeView(getActivity(), focusAvatar);

        // Unless the user closed new-fan badges, both badges are shown without text at the
        // badge_size dimension.
        if (!UserHelper.isNewFansBadgeClosed(getActivity())) {
            log.debug("show badge for focus and visit");
            float badgesize = getResources().getDimension(R.dimen.badge_size);
            visitBadge.setGravity(2);
            visitBadge.setWidth((int) badgesize);
            visitBadge.setHeight((int) badgesize);
            visitBadge.show();
            focusBadge.setGravity(2);
            focusBadge.setWidth((int) badgesize);
            focusBadge.setHeight((int) badgesize);
            focusBadge.show();
        }

        assistantLayout = (LinearLayout) headerView.findViewById(R.id.msg_header_lyt_assistant);
        assistantLayout.setOnClickListener(this);
        assistantAvatar = (CircleImageView) headerView.findViewById(R.id.msg_header_avator_assistant);
        assistantBadge = new BadgeView(getActivity(), assistantAvatar);
        assistantBadge.setTextSize(10);
        assistantBadge.setGravity(2);
        // The assistant badge starts from the unread count stored for the assistant; later changes
        // come only from onEvent.
        MlFriend sys = FriendDao.getDao(getActivity()).getFriendByUid(FriendDao.ASSISTANT);
        if (sys != null && sys.getMsgUnreadCount() > 0) {
            log.debug("sys count:" + sys.getMsgUnreadCount());
            assistantBadge.setText("" + sys.getMsgUnreadCount());
            assistantBadge.show();
        } else {
            log.debug("sys is null");
            assistantBadge.hide();
        }
        // Added here, before showData ever sets an adapter; older ListView releases only accept
        // headers added before setAdapter.
        listView.addHeaderView(headerView);
    }

    /**
     * 供加载任务回调，显示打招呼列表
     */
    static void showData(FmHiList fragment, List<MlFriend> friends) {
        // The static form makes the private instance method callable from elsewhere in the
        // package.
        fragment.showData(friends);
    }

    /**
     * Drops the adapter and shows the tips layout; the list itself stays visible with only its
     * header.
     */
    final void clearAdapter() {
        listView.setAdapter(null);
        adapter = null;
        tipsLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Does nothing while the list, the tips layout or mlist is null; otherwise replaces any
     * previous adapter with a new one over mlist, restores multi-select and then starts
     * HiReloadTask.
     */
    private void showData(final List<MlFriend> mlist) {
        if (mlist != null && listView != null && tipsLayout != null) {
            log.debug("show data");
            listView.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.GONE);
            adapter = new HiFriendAdapter(getActivity(), mlist, listView, true);
            listView.setAdapter(adapter);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            listView.setMultiChoiceModeListener(choiceCallback);
            reloadData();
        }
    }

    /**
     * Finds the first row whose uid equals fid, sets its hi status and refreshes the list; for
     * example fid 42 at index 3 is updated and the loop stops there. Any exception in the search
     * is swallowed, and a reload starts whether or not a row matched.
     */
    public void updateHiStatus(int fid, int status) {
        log.debug("updateHiStatusByFid :" + fid);
        boolean flag = false;
        try {
            if (adapter != null) {
                List<MlFriend> friends = adapter.getList();
                if (friends != null && friends.size() > 0) {
                    for (int i = 0; i < friends.size(); i++) {
                        MlFriend friend = friends.get(i);
                        if (friend.getUid() == fid) {
                            log.debug("updateHiStatusByFid find");
                            flag = true;
                            friend.setHiStatus(status);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {}
        if (!flag) {
            log.debug("updateHiStatusByFid  not  find : reload");
        }
        reloadData();
    }

    public void reloadData() {
        new HiReloadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        // Visit and focus hide the badge both here and the same-named static badge in FmMsgList
        // before opening their screens.
        if (v == visitLayout) {
            if (visitBadge != null) {
                visitBadge.hide();
            }
            if (FmMsgList.visitBadge != null) {
                FmMsgList.visitBadge.hide();
            }
            FmVisit.start(getActivity());
        } else if (v == focusLayout) {
            if (focusBadge != null) {
                focusBadge.hide();
            }
            if (FmMsgList.focusBadge != null) {
                FmMsgList.focusBadge.hide();
            }
            FmFocus.start(getActivity());
        } else if (v == assistantLayout) {
            // The chat target is built from the stored assistant record; without one, only the uid
            // and the app_assistant string as nickname are set.
            MlFriend sys = FriendDao.getDao(getActivity()).getFriendByUid(FriendDao.ASSISTANT);
            UserSimpleBeen ub = new UserSimpleBeen();
            ub.setUid(FriendDao.ASSISTANT);
            if (sys != null) {
                ub.setNick(sys.getNick());
                ub.setPhoto(new PhotoBeen().setLocaluri(sys.getAvator()));
            } else {
                ub.setNick(getResString(R.string.app_assistant));
            }
            ChatActivity.start(getActivity(), ub);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In choice mode a tap flips the row's checked state; the bound check uses the list's own
        // adapter, whose count includes the header.
        if (choiceMode && parent.getAdapter() != null && parent.getAdapter().getCount() > position) {
            log.debug("list click position222:" + position);
            boolean isChecked = listView.isItemChecked(position);
            log.debug("setItemChecked :" + position + " check:" + isChecked);
            if (!isChecked) {
                listView.setItemChecked(position, true);
            } else {
                listView.setItemChecked(position, false);
            }
        } else if (!choiceMode && adapter != null && position > 0) {
            ChatActivity.start(getActivity(), adapter.getUser(position - 1));
        }
    }

    final void deleteMessages(int how) {
        // how is handed to HiDeleteTask unchanged.
        new HiDeleteTask(this, how).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    final void confirmDelete() {
        // The count is the number of checked rows when the dialog opens; its text asks to confirm
        // deleting that many selected messages.
        int size = listView.getCheckedItemCount();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("确认要删除当前选择的" + size + "条消息？");
        builder.setPositiveButton("确认", new DeleteConfirmListener(this));
        builder.setNegativeButton("取消", new DeleteCancelListener(this));
        AlertDialog deleteDialog = builder.create();
        deleteDialog.show();
    }

    final void confirmMarkRead() {
        // Same dialog pattern as confirmDelete, asking to mark the checked messages as read.
        int size = listView.getCheckedItemCount();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("确认要标记当前选择的" + size + "条消息为已读状态？");
        builder.setPositiveButton("确认", new ReadConfirmListener(this));
        builder.setNegativeButton("取消", new ReadCancelListener(this));
        AlertDialog deleteDialog = builder.create();
        deleteDialog.show();
    }

}
