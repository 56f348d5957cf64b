/*
 * Starts an ACTION_VIEW intent for the message's media URL typed as any video, so the system picks
 * a player, and shows a toast when no installed app can take it.
 */
package org.dradatia.ailian.chat;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.dradatia.ailian.data.MsgBeen;
import org.dradatia.ailian.util.ToastUtil;

/** Opens a video message in a video player. */
class VideoThumbClickListener implements View.OnClickListener {

    final MessageAdapter adapter;
    final MsgBeen msg;

    VideoThumbClickListener(MessageAdapter adapter, MsgBeen msg) {
        this.adapter = adapter;
        this.msg = msg;
    }

    @Override
    public void onClick(View v) {
        try {
            // setDataAndType is needed because setData and setType each clear what the other set,
            // so calling them one after the other would lose one of the two.
            adapter.activity.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.parse(msg.getMediaUrl()), "video/*"));
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(adapter.activity, "没有可以播放视频的应用");
        }
    }
}
