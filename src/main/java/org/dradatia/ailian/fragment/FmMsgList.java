/*
 * Shows the chat conversation list under a header with visit, focus and assistant rows, and keeps
 * that list in step with chat events delivered to onEvent after BaseApplication.register.
 * reloadData starts a LoadFriendsTask, and setFriends (reached through applyFriends) installs a
 * fresh FriendAdapter and then starts a RefreshFriendsTask. New-message, read and sent-by-me
 * events go to updateMessage or clearUnreadCount. Those methods patch the adapter's list in place
 * and fall back to a full reloadData when the friend is not in it. Multi-select editing uses
 * MsgActionModeCallback, the two confirm dialogs and deleteChat.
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
import org.dradatia.ailian.chat.FriendAdapter;
import org.dradatia.ailian.user.UserHelper;
import org.dradatia.ailian.data.MlFriend;
import org.dradatia.ailian.data.MsgBeen;
import org.dradatia.ailian.data.MyEvent;
import org.dradatia.ailian.db.FriendDao;
import org.dradatia.ailian.util.AppLogger;
import org.dradatia.ailian.util.ToastUtil;
import org.dradatia.library.views.BadgeView;
import org.dradatia.library.views.CircleImageView;

public class FmMsgList extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    public static FmMsgList newInstance() {
        return new FmMsgList();
    }

    /**
     * 供加载任务回调，设置好友列表
     */
    static void applyFriends(FmMsgList fragment, List friends) {
        fragment.setFriends(friends);
    }


    final AppLogger logger = AppLogger.getLogger(FmMsgList.class);
    ListView friendList;
    LinearLayout tipsLayout;
    FriendAdapter adapter;

    /**
     * Shared by startEditMode and setFriends as both the action-mode callback and the list's
     * multi-choice listener, so it must exist before data arrives.
     */
    MsgActionModeCallback actionModeCallback;

    LinearLayout visitLayout;
    /**
     * Static and public so other classes can reach it; initViews reassigns it on every view
     * creation, so it always refers to the most recently built header.
     */
    public static BadgeView visitBadge;
    CircleImageView visitAvatar;

    LinearLayout focusLayout;
    /**
     * Static for the same reason as visitBadge, and likewise replaced on each initViews.
     */
    public static BadgeView focusBadge;
    CircleImageView focusAvatar;
    LinearLayout assistantLayout;
    CircleImageView assistantAvatar;
    BadgeView assistantBadge;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.log("onCreateView");
        // Inflated with a null parent, so layout parameters on the layout's root element are not
        // applied.
        View view = inflater.inflate(R.layout.fm_msg_list, null);
        initViews(view);

        // Created before any load is started, so setFriends never hands a null listener to the
        // list.
        actionModeCallback = new MsgActionModeCallback(this);

        Handler handler = new Handler();
        // DelayedInitRunnable runs 300 ms after the view is created, on the main thread's looper.
        handler.postDelayed(new DelayedInitRunnable(this), 300);

        // Registration lets onEvent receive events; onDestroy undoes it, so the two calls must
        // stay paired.
        BaseApplication.register(this);
        return view;
    }

    /**
     * 进入编辑模式
     */
    public void startEditMode() {
        // Recreated lazily in case edit mode is requested before onCreateView has run.
        if (actionModeCallback == null) {
            actionModeCallback = new MsgActionModeCallback(this);
        }
        // Edit mode starts only when the adapter has at least one row; otherwise a toast is shown
        // and no action mode is opened.
        if (adapter != null && adapter.getCount() > 0) {
            friendList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            friendList.setMultiChoiceModeListener(actionModeCallback);
            getActivity().startActionMode(actionModeCallback);
        } else {
            ToastUtil.show(getActivity(), "当前还没有数据");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        logger.log("onResume");

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreateView; without it events would keep reaching a
        // destroyed fragment.
        BaseApplication.unregister(this);
    }


    /**
     * Keys are matched by suffix, so any prefix before CHAT_NEW, MSG_READ or MSG_SENDED_BY_ME is
     * accepted.
     */
    public void onEvent(MyEvent event) {
        if (event != null) {
            logger.log("onEvent key:" + event.getKey());
            if (event.getKey().endsWith("CHAT_NEW")) {
                Bundle bundle = event.getBundle();
                if (bundle != null) {
                    int fid = bundle.getInt("FID");
                    int msgType = bundle.getInt("MSG_TYPE");
                    int unReadCount = bundle.getInt("UNREAD_COUNT");
                    logger.log("fid:" + fid);
                    // Uid 10000 is the id the assistant header row uses, so only its badge changes
                    // and the list is left alone.
                    if (fid == FriendDao.ASSISTANT) {
                        assistantBadge.setText("" + unReadCount);
                        assistantBadge.show();
                    } else if (msgType == 1 || msgType == 31 || msgType == 32 || msgType == 33) {
                        MsgBeen msgBeen = (MsgBeen) event.getDataObject();
                        if (msgBeen != null) {
                            updateMessage(msgBeen, fid, unReadCount);
                        }
                    }
                }
            } else if (event.getKey().endsWith("MSG_READ")) {
                Bundle bundle = event.getBundle();
                if (bundle != null) {
                    clearUnreadCount(bundle.getInt("FID"));
                }
            } else if (event.getKey().endsWith("MSG_SENDED_BY_ME")) {
                // Unlike CHAT_NEW, messages sent by this user update the list whatever their type.
                Bundle bundle = event.getBundle();
                if (bundle != null) {
                    int fid = bundle.getInt("FID");
                    int unReadCount = bundle.getInt("UNREAD_COUNT");
                    MsgBeen msgBeen = (MsgBeen) event.getDataObject();
                    if (msgBeen != null) {
                        updateMessage(msgBeen, fid, unReadCount);
                    }
                }
            }
        }
    }


    private void initViews(View view) {
        friendList = (ListView) view.findViewById(R.id.friend_lv);
        //聊天列表选择
        friendList.setOnItemClickListener(this);
        tipsLayout = (LinearLayout) view.findViewById(R.id.friend_tips_lyt);
        // The header is inflated without a parent, so the root layout attributes in its XML are
        // dropped.
        View header = getActivity().getLayoutInflater().inflate(R.layout.layout_msg_header, null);

        visitLayout = (LinearLayout) header.findViewById(R.id.msg_header_lyt_visit);
        visitLayout.setOnClickListener(this);
        visitAvatar = (CircleImageView) header.findViewById(R.id.msg_header_avator_visit);
        // Each BadgeView is anchored to its avatar and stays hidden until show is called.
        visitBadge = new BadgeView(getActivity(), visitAvatar);

        focusLayout = (LinearLayout) header.findViewById(R.id.msg_header_lyt_focus);
        focusLayout.setOnClickListener(this);
        focusAvatar = (CircleImageView) header.findViewById(R.id.msg_header_avator_focus);
        focusBadge = new BadgeView(getActivity(), focusAvatar);

        // Visit and focus badges are shown only for non-VIP users, as fixed-size markers without
        // text.
        boolean isVip = UserHelper.isVip(getActivity());
        if (!isVip) {
            logger.log("show badge for focus and visit");
            // getDimension returns pixels already scaled for the screen, and the int casts
            // truncate, for example 8.75 becomes 8.
            float badgeSize = getResources().getDimension(R.dimen.badge_size);
            visitBadge.setGravity(2);
            visitBadge.setWidth((int) badgeSize);
            visitBadge.setHeight((int) badgeSize);
            visitBadge.show();

            focusBadge.setGravity(2);
            focusBadge.setWidth((int) badgeSize);
            focusBadge.setHeight((int) badgeSize);
            focusBadge.show();
        }

        assistantLayout = (LinearLayout) header.findViewById(R.id.msg_header_lyt_assistant);
        assistantLayout.setOnClickListener(this);
        assistantAvatar = (CircleImageView) header.findViewById(R.id.msg_header_avator_assistant);
        assistantBadge = new BadgeView(getActivity(), assistantAvatar);
        assistantBadge.setTextSize(10);
        assistantBadge.setGravity(2);

        //如果没有系统助手消息,隐藏角标
        MlFriend assistf = FriendDao.getDao(getActivity()).getFriendByUid(FriendDao.ASSISTANT);
        if (assistf != null && assistf.getMsgUnreadCount() > 0) {
            logger.log("sys count:" + assistf.getMsgUnreadCount());
            assistantBadge.setText("" + assistf.getMsgUnreadCount());
            assistantBadge.show();
        } else {
            logger.log("sys is null");
            assistantBadge.hide();
        }

        // The header is added here, before setFriends calls setAdapter. Because of it, list
        // positions count the header as row 0.
        friendList.addHeaderView(header);
    }


    /**
     * The adapter is detached before its backing list is cleared, so the list view never draws a
     * list that is emptying. The adapter field keeps its reference.
     */
    final void clearList() {
        friendList.setAdapter(null);
        if (adapter != null) {
            adapter.getFriends().clear();
        }
    }

    private void setFriends(List<MlFriend> friends) {
        // Does nothing when the views are not yet created or the list is null; each call otherwise
        // replaces the adapter with a new one.
        if (friends != null && friendList != null && tipsLayout != null) {
            friendList.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.GONE);
            logger.log("initDatas  set data  size：" + friends.size());
            adapter = new FriendAdapter(getActivity(), friends, friendList, true);
            friendList.setAdapter(adapter);
            //设置多选状态监听
            friendList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            friendList.setMultiChoiceModeListener(actionModeCallback);
            refreshFriends();
        }
    }

    /**
     * Calls are not deduplicated; every call starts another LoadFriendsTask on the shared thread
     * pool, so several may run at once.
     */
    public void reloadData() {
        logger.log("updateData");
        LoadFriendsTask loadFriendsTask = new LoadFriendsTask(this);
        loadFriendsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }


    /**
     * 更新列表中的消息
     *
     * @param msgBeen
     * @param fid
     * @param unReadCount
     */
    public void updateMessage(MsgBeen msgBeen, int fid, int unReadCount) {
        // Finds the conversation by uid, copies the message's content, time, type and read flag
        // plus the given unread count onto it, and moves it to the top.
        boolean find = false;
        logger.log("updateMsgByFid :" + fid);
        try {
            if (adapter != null) {
                List<MlFriend> flist = adapter.getFriends();
                // An empty list or a missing adapter leaves find false, which triggers a full
                // reload below.
                if (flist != null && flist.size() > 0) {
                    for (int i = 0; i < flist.size(); i++) {
                        MlFriend fd = flist.get(i);
                        if (fd.getUid() == fid) {
                            find = true;
                            logger.log("updateMsgByFid find");
                            fd.setMsgcontent(msgBeen.getContent());
                            fd.setMsgtime(msgBeen.getTimestamp());
                            fd.setMsgtype(msgBeen.getMsgtype());
                            fd.setMsgisread(msgBeen.getIsread());
                            fd.setMsgUnreadCount(unReadCount);

                            //刷新
                            flist.remove(i);
                            flist.add(0, fd);
                            adapter.notifyDataSetChanged();
                            // Only the first row with a matching uid is updated.
                            break;
                        }
                    }
                } else {//列表为空,直接刷新
                    logger.log("updateMsgByFid 22");
                }
            } else {
                logger.log("updateMsgByFid 11");
            }
        } catch (Exception e) {
        }
        // A friend not yet in the list, such as a first message from someone new, needs a full
        // reload to appear.
        if (!find) {//未找到相应 的朋友  重新加载
            logger.log("updateMsgByFid  not  find : reload");
            reloadData();
        } else {
            refreshFriends();
        }
    }


    /**
     * Sets one conversation's unread count to zero without reordering; uid 10000 clears and hides
     * the assistant badge instead.
     */
    public void clearUnreadCount(int fid) {
        boolean find = false;
        logger.log("clearUnreadCountByFid :" + fid);
        if (fid == FriendDao.ASSISTANT) {
            assistantBadge.setText("");
            assistantBadge.hide();
        } else {
            try {
                if (adapter != null) {
                    List<MlFriend> flist = adapter.getFriends();
                    if (flist != null && flist.size() > 0) {
                        for (int i = 0; i < flist.size(); i++) {
                            MlFriend fd = flist.get(i);
                            if (fd.getUid() == fid) {
                                find = true;
                                logger.log("clearUnreadCountByFid find");
                                fd.setMsgUnreadCount(0);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    } else {
                        logger.log("clearUnreadCountByFid 22");
                    }
                } else {
                    logger.log("clearUnreadCountByFid 11");
                }
            } catch (Exception e) {
            }
            if (!find) {//未找到相应 的朋友  重新加载
                logger.log("clearUnreadCountByFid  not  find : reload");
                // As in updateMessage, a missing conversation or adapter triggers a full reload.
                reloadData();
            } else {
                refreshFriends();
            }
        }
    }


    /**
     * Starts a new RefreshFriendsTask on the thread pool on every call; calls are not merged.
     */
    public void refreshFriends() {
        RefreshFriendsTask refreshFriendsTask = new RefreshFriendsTask(this);
        refreshFriendsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

    }


    @Override
    public void onClick(View source) {
        if (source == visitLayout) {
            if (visitBadge != null) {
                visitBadge.hide();
            }
            // FmHiList has its own static visit and focus badges, so both are hidden to keep the
            // two lists consistent.
            if (FmHiList.visitBadge != null) {
                FmHiList.visitBadge.hide();
            }

            FmVisit.start(getActivity());


        } else if (source == focusLayout) {
            if (focusBadge != null) {
                focusBadge.hide();
            }
            if (FmHiList.focusBadge != null) {
                FmHiList.focusBadge.hide();
            }
            FmFocus.start(getActivity());
        } else if (source == assistantLayout) {//系统消息总是进入聊天界面
            // The chat always opens with uid 10000; the nick and avatar come from the local
            // record, or the app_assistant string when there is none.
            MlFriend sf = FriendDao.getDao(getActivity()).getFriendByUid(FriendDao.ASSISTANT);
            UserSimpleBeen simpleBeen = new UserSimpleBeen();
            simpleBeen.setUid(FriendDao.ASSISTANT);
            if (sf != null) {
                simpleBeen.setNick(sf.getNick());
                simpleBeen.setPhoto(new PhotoBeen().setLocaluri(sf.getAvator()));
            } else {
                simpleBeen.setNick(getResString(R.string.app_assistant));
            }
            ChatActivity.start(getActivity(), simpleBeen);
        }
    }


    /**
     * 编辑状态下切换列表项的选中状态
     *
     * @param adapterView
     * @param view
     * @param position
     * @param l
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        //编辑状态下
        if (inEditMode && adapterView.getAdapter() != null && adapterView.getAdapter().getCount() > position) {

            logger.log("list click position222:" + position);
            // Each click flips the checked state of the clicked row. Position counts the header,
            // and getAdapter returns the header-wrapping adapter, so the bound check uses the same
            // numbering.
            boolean check = friendList.isItemChecked(position);
            logger.log("setItemChecked :" + position + " check:" + check);
            if (!check) {
                friendList.setItemChecked(position, true);
            } else {
                friendList.setItemChecked(position, false);
            }
        } else if (!inEditMode && adapter != null && position > 0) {
            ChatActivity.start(getActivity(), adapter.getUser(position - 1));
        }
    }

    /**
     * Gates the manual toggling in onItemClick and starts false.
     */
    boolean inEditMode = false;


    final void deleteChat(int fid) {
        // Deletion needs both the logged-in uid and the friend uid; the work runs in a
        // DeleteChatTask on the thread pool.
        int loginuid = UserHelper.getLoginUid(getActivity());

        DeleteChatTask deleteChatTask = new DeleteChatTask(this, loginuid, fid);
        deleteChatTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }


    final void confirmDelete() {
        // The count shown in the dialog is the number of rows checked in the list right now; the
        // action runs only from the positive button's listener.
        int count = friendList.getCheckedItemCount();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("确认要删除当前选择的" + count + "条消息？");
        builder.setPositiveButton("确认", new ConfirmDeleteListener(this));
        builder.setNegativeButton("取消",new CancelDeleteListener(this));
        builder.create().show();
    }


    final void confirmMarkRead() {
        // Same flow as confirmDelete, but the positive button marks the selection as read.
        int count = friendList.getCheckedItemCount();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("确认要标记当前选择的" + count + "条消息为已读状态？");
        builder.setPositiveButton("确认", new ConfirmReadListener(this));
        builder.setNegativeButton("取消", new CancelReadListener(this));
        builder.create().show();

    }

}
