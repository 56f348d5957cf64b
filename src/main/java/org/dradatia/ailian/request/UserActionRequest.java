package org.dradatia.ailian.request;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import org.dradatia.ailian.beens.TClient;
import org.dradatia.ailian.net.HeadBeenFactory;
import org.dradatia.library.task.TaskPostListener;
import org.dradatia.library.task.TaskResult;

/**
 * Runs one user action (101 = say hi) on the server off the UI thread and hands the server's
 * code to the listener on the UI thread: 1 done, 2 already greeted today, 0 failed. A dialog,
 * when given, shows while it runs.
 */
public class UserActionRequest extends AsyncTask<Integer, Void, Integer> {

    private final Context context;
    private final Dialog progress;
    private final TaskPostListener<String> listener;
    private final int action;

    public UserActionRequest(Context context, Dialog progress, TaskPostListener<String> listener, int action) {
        this.context = context.getApplicationContext();
        this.progress = progress;
        this.listener = listener;
        this.action = action;
    }

    public void send(int uid, int extra) {
        if (progress != null) {
            progress.show();
        }
        executeOnExecutor(THREAD_POOL_EXECUTOR, uid, extra);
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        try {
            return TClient.getClient().userAction(HeadBeenFactory.create(context), params[0], action, params[1]);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Integer code) {
        if (progress != null) {
            progress.dismiss();
        }
        listener.onResult(new TaskResult<String>(code));
    }
}
