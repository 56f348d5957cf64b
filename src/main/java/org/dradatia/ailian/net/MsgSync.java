/*
 * Polls the server for new messages on a loop driven by the main looper. run() hands pull() to the
 * AsyncTask thread pool and posts itself again after PERIOD. start() begins the loop and stop()
 * ends it by removing the pending callback. Each pulled message takes its sender from a
 * per-instance cache and is saved through FriendDao. It is then announced with the sender id, type
 * and unread count, and shown on the channel the constructor creates.
 */
package org.dradatia.ailian.net;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dradatia.ailian.MainActivity;
import org.dradatia.ailian.R;
import org.dradatia.ailian.app.BaseApplication;
import org.dradatia.ailian.beens.TClient;
import org.dradatia.ailian.beens.UserSimpleBeen;
import org.dradatia.ailian.data.MlFriend;
import org.dradatia.ailian.data.MsgBeen;
import org.dradatia.ailian.data.MyEvent;
import org.dradatia.ailian.db.FriendDao;
import org.dradatia.ailian.util.AppLogger;

/**
 * While the app runs, pulls the logged-in user's new messages from the server every few seconds,
 * stores them, posts CHAT_NEW for each and shows a notification that opens the messages tab.
 */
public class MsgSync implements Runnable {

    /**
     * Milliseconds between scheduled pulls. The request runs off the looper, so a slow pull does
     * not delay the next run().
     */
    static final long PERIOD = 5000;
    final AppLogger log = AppLogger.getLogger(MsgSync.class);
    private final Context context;
    /**
     * Bound to the main looper, so run() and its reposts all go through one queue whatever thread
     * calls start().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Sender profiles keyed by user id, kept for this object's life so each sender is fetched
     * once. It is only touched inside the synchronized pull().
     */
    private final Map<Integer, UserSimpleBeen> senders = new HashMap<>();

    public MsgSync(Context context) {
        // Application context, so the long-lived loop holds no activity. The "msg" channel made
        // here is the one notify() builds against.
        this.context = context.getApplicationContext();
        ((NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                new NotificationChannel("msg", this.context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
    }

    public void start() {
        handler.post(this);
    }

    public void stop() {
        // Removes only the pending run(); a pull already handed to the pool still finishes.
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                pull();
            }
        });
        // Reposted whether or not the pull succeeds, so a failing request never ends the loop.
        handler.postDelayed(this, PERIOD);
    }

    /**
     * synchronized makes a pull that starts while an earlier one still runs wait for it, so two
     * pulls never interleave.
     */
    synchronized void pull() {
        try {
            List<MsgBeen> messages = TClient.getClient().pullMessages(HeadBeenFactory.create(context));
            for (MsgBeen msg : messages) {
                UserSimpleBeen sender = senders.get(msg.getFromid());
                if (sender == null) {
                    // On a cache miss the profile is fetched once and stored under the sender id.
                    sender = TClient.getClient().getSimpleUser(msg.getFromid());
                    senders.put(msg.getFromid(), sender);
                }
                // saveMessage returns the sender's stored record, whose unread count goes into the
                // event.
                MlFriend friend = FriendDao.getDao(context).saveMessage(msg, sender);
                Bundle bundle = new Bundle();
                bundle.putInt("FID", msg.getFromid());
                bundle.putInt("MSG_TYPE", msg.getMsgtype());
                bundle.putInt("UNREAD_COUNT", friend.getMsgUnreadCount());
                BaseApplication.post(new MyEvent("CHAT_NEW", bundle, msg));
                notify(sender, msg);
            }
        } catch (Exception e) {
            // Any failure ends the current batch. Messages handled before it stay saved and
            // announced, the rest are skipped, and the next scheduled pull still runs.
            log.debug("pull failed: " + e);
        }
    }

    private void notify(UserSimpleBeen sender, MsgBeen msg) {
        // Greetings use id and request code 1 and other messages 2, so a newer notification of the
        // same kind replaces the older one.
        boolean hi = FriendDao.isHi(msg.getMsgtype());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // NEW_TASK lets an activity start from a non-activity context. SINGLE_TOP delivers the
        // intent to a running MainActivity's onNewIntent.
        Intent intent = new Intent(context, MainActivity.class)
                .putExtra(MainActivity.NOTIFICATION, hi ? "HI_NOTIFICATION_CLICK" : "MSG_NOTIFICATION_CLICK")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT refreshes the extra of an existing pending intent with the same
        // request code.
        Notification notification = new Notification.Builder(context, "msg")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(sender.getNick())
                .setContentText(msg.getContent())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, hi ? 1 : 2, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        manager.notify(hi ? 1 : 2, notification);
    }
}
