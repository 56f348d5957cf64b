/*
 * Backs a chat list view. It keeps messages in a LinkedList in display order and drops any message
 * whose content-plus-timestamp key has already been seen. getView builds one row per message,
 * chosen by message type and sender: either a quick-reply button, or a mine/other bubble that
 * shows an image, a voice duration, a video thumbnail, or text with optional emoji and one
 * clickable phrase. Voice rows lead to playVoice, which holds one MediaPlayer at a time and drives
 * the speaker icon by posting the next frame index to a Handler after 200 ms. Click handling goes
 * to small listener classes, each built with this adapter.
 */
package org.dradatia.ailian.chat;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.dradatia.ailian.ChatActivity;
import org.dradatia.ailian.R;
import org.dradatia.ailian.user.UserHelper;
import org.dradatia.ailian.emoji.EmojiHelper;
import org.dradatia.ailian.data.MsgBeen;
import org.dradatia.ailian.util.AppLogger;
import org.dradatia.library.tools.TimeTool;
import org.dradatia.library.views.CircleImageView;

public class MessageAdapter extends BaseAdapter {

    // ============== log
    final AppLogger logger = AppLogger.getLogger(MessageAdapter.class);
    boolean         enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // ============== log

    /**
     * the context of current chat form
     */
    Activity activity;

    /**
     * data of all messages
     */
    private LinkedList<MsgBeen> messages;

    /**
     * Creates the message list and seenKeys before any add call can run, because every add method
     * reads seenKeys with no null check.
     */
    public MessageAdapter(Activity activity,
                          int sourceType,
                          String avatarUrl,
                          int chatType) {
        this.activity = activity;
        this.sourceType = sourceType;
        this.avatarUrl = avatarUrl;
        this.chatType = chatType;
        messages = new LinkedList<MsgBeen>();
        seenKeys = new HashSet<>();
        emptyPhotoRes = R.drawable.img_empty_photo;
        // These options are shared by all avatars. The empty-photo drawable stands in for a null
        // or empty URI and for a failed load, and loaded images are cached both in memory and on
        // disk.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(emptyPhotoRes)
                .showImageOnFail(emptyPhotoRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    public MsgBeen getMessage(int index) {
        // Returns null instead of throwing when index is at or past the end; getItem goes through
        // here.
        return messages != null && index < messages.size() ? messages.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    // ==================================== data management ====================================

    public void addMessages(List<MsgBeen> morMessages) {
        // Appends in batch order and skips any message whose content + timestamp string is already
        // in seenKeys. A repeat inside the same batch is also skipped, because each key is
        // recorded as soon as its message is added. The key is plain string concatenation: content
        // "hi" with timestamp 1700 gives "hi1700".
        if (morMessages != null && morMessages.size() > 0) {
            logger.log("add data to list");
            for (MsgBeen o : morMessages) {
                logger.log("msg:" + o.getContent());
                if (!seenKeys.contains(o.getContent() + o.getTimestamp())) {
                    messages.addLast(o);
                    seenKeys.add(o.getContent() + o.getTimestamp());
                } else {
                    logger.log("重复:" + o.getContent());
                }
            }
        } else {
            logger.log("add data  is null");
        }
    }

    /**
     * These frames are cycled by advanceVoiceFrame. Frame 0 is also the resting icon that
     * playVoice puts back on a row whose playback it stops.
     */
    int[] voiceFrames     = {R.drawable.gif_voice_0,
                             R.drawable.gif_voice_1,
                             R.drawable.gif_voice_2,
                             R.drawable.gif_voice_3};
    /**
     * Holds the index of the frame last posted. After advanceVoiceFrame wraps it, it stays within
     * 0 to voiceFrames.length - 1.
     */
    int   voiceFrameIndex = 0;
    boolean voicePlaying = false;

    /**
     * Single-message form of addMessages: a null message is ignored, and a repeated key is only
     * logged.
     */
    public void addMessage(MsgBeen message) {
        if (message != null) {
            if (!seenKeys.contains(message.getContent() + message.getTimestamp())) {
                messages.addLast(message);
                seenKeys.add(message.getContent() + message.getTimestamp());
            } else {
                logger.log("重复:" + message.getContent());
            }
        }
    }

    /**
     * Walks the batch from last to first and pushes each message onto the front, so the batch
     * keeps its own order above the existing rows. Adding [a, b, c] to [x] gives [a, b, c, x].
     * Duplicates are skipped under the same seenKeys rule as addMessages.
     */
    public void addMessagesToTop(List<MsgBeen> morMessages) {
        if (morMessages != null && morMessages.size() > 0) {
            for (int i = morMessages.size() - 1; i >= 0; i--) {
                MsgBeen o = morMessages.get(i);
                if (!seenKeys.contains(o.getContent() + o.getTimestamp())) {
                    logger.log("add to top:" + o.getContent());
                    messages.addFirst(o);
                    seenKeys.add(o.getContent() + o.getTimestamp());
                } else {
                    logger.log("重复:" + o.getContent());
                }
            }
        }
    }

    /**
     * Removes the row but leaves its key in seenKeys, so a message with the same content and
     * timestamp cannot be added again afterwards.
     */
    public void removeLastMessage() {
        if (this.messages != null && this.messages.size() > 0) {
            this.messages.removeLast();
        }
    }

    /**
     * Removes only when index is below the size. As with removeLastMessage, the removed message's
     * key stays recorded.
     */
    public void removeMessage(int index) {
        if (this.messages != null && this.messages.size() > index) {
            this.messages.remove(index);
        }
    }

    public void setQuickReplyListener(QuickReplyListener quickReplyListener) {
        this.quickReplyListener = quickReplyListener;
    }

    // ==================================== data management ====================================


    // ==================================== view management ====================================

    int            sourceType;
    int            chatType;
    String         avatarUrl;
    /**
     * The player currently in use; playVoice replaces it with a new one on every call that has a
     * non-empty URL.
     */
    MediaPlayer    mediaPlayer;
    /**
     * The speaker icon of the row last started. It is reset to frame 0 when a new voice starts
     * while this one is still playing.
     */
    ImageView      voiceImage;
    private DisplayImageOptions displayOptions;
    /**
     * Receives the frame messages posted by advanceVoiceFrame.
     */
    private Handler          animHandler = new VoiceHandler(this);
    int emptyPhotoRes;

    /**
     * Set through setQuickReplyListener and read by QuickReplyClickListener. It may be null, and
     * then the quick-reply button does nothing.
     */
    QuickReplyListener quickReplyListener;
    /**
     * 保存所有的key：之前生成的消息的key，content+createdTime
     */
    HashSet<String>    seenKeys;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // Every call inflates a new row and overwrites convertView, so no recycled view carries
        // state over from an earlier message. The ViewHolder only gathers views for this one call.
        // A null message skips all of this, and the convertView passed in is returned unchanged.
        MsgBeen current = messages.get(position);
        if (current != null) {

            // Quick-reply rows get only the button, with no time or avatar.
            if (current.getMsgtype() == ChatActivity.QUICK_REPLY) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_msg_quick_reply, null);
                ViewHolder view = new ViewHolder(this);

                view.quickReplyButton = (Button) convertView.findViewById(R.id.item_msg_btn_quick_reply);
                view.quickReplyButton.setOnClickListener(new QuickReplyClickListener(this));

            } else {

                // 个人消息
                if (current.getFromid() == UserHelper.getLoginUid(activity)) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.item_msg_mine, null);

                } else {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.item_msg_other, null);

                }

                // Both bubble layouts must supply every id looked up below. The branches that
                // follow only toggle visibility and fill in content.
                ViewHolder view = new ViewHolder(this);
                view.contentLayout = (LinearLayout) convertView.findViewById(R.id.item_msg_lyt_content);
                view.voiceIcon = (ImageView) convertView.findViewById(R.id.item_msg_voice_img);
                view.contentText = (TextView) convertView.findViewById(R.id.item_msg_tv_content);
                view.timeText = (TextView) convertView.findViewById(R.id.item_msg_tv_time);
                view.avatar = (CircleImageView) convertView.findViewById(R.id.item_msg_tv_avator);
                view.imageLayout = (RelativeLayout) convertView.findViewById(R.id.item_msg_lyt_img);
                view.image = (ImageView) convertView.findViewById(R.id.item_msg_img);

                //  图片
                if (current.getMsgtype() == 31) {
                    // The 31 branch hides the text bubble and shows the image area instead.
                    view.contentLayout.setVisibility(View.GONE);
                    view.imageLayout.setVisibility(View.VISIBLE);
                    view.image.setVisibility(View.VISIBLE);
                    String imgUrl = null;
                    boolean local = false;
                    if (!TextUtils.isEmpty(current.getMediaUrl())) {
                        if (current.getMediaUrl().startsWith("http")
                                || current.getMediaUrl().startsWith("HTTP")) {
                            imgUrl = current.getMediaUrl();
                        } else {
                            imgUrl = "file://" + current.getMediaUrl();
                            local = true;
                        }
                    }
                    logger.log("img url:" + imgUrl);
                    if (!TextUtils.isEmpty(imgUrl)) {
                        // Its own options, so the avatars' shared displayOptions stay unstretched.
                        DisplayImageOptions stretchedOptions = new DisplayImageOptions.Builder()
                                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                                .showImageForEmptyUri(emptyPhotoRes)
                                .showImageOnFail(emptyPhotoRes)
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .build();
                        if(local) {
                            ImageLoader.getInstance().displayImage(imgUrl, view.image, stretchedOptions);
                        } else {
                            ImageLoader.getInstance().displayImage(imgUrl + "?imageMogr2/thumbnail/200x200",
                                    view.image, stretchedOptions);
                        }

                        // The tag holds the URL without the thumbnail query.
                        view.image.setTag(imgUrl);
                        view.image.setOnClickListener(new NoopClickListener(this));
                    } else {
                        view.image.setImageResource(R.drawable.img_empty_photo);
                    }

                } else if(current.getMsgtype() == 32) {
                    // The 32 branch shows the text bubble with the speaker icon and uses the
                    // rounded duration as its text.
                    view.contentLayout.setVisibility(View.VISIBLE);
                    view.voiceIcon.setVisibility(View.VISIBLE);
                    view.imageLayout.setVisibility(View.GONE);
                    view.image.setVisibility(View.GONE);

                    // The media time is divided by 1000 and rounded half-up to whole seconds. For
                    // example, 2500 becomes 2.5 and shows " 3s", and 1499 becomes 1.499 and shows
                    // " 1s".
                    float tempTime = ((float) current.getMediaTime()) / 1000;
                    BigDecimal sendBigDecimal = new BigDecimal(tempTime).setScale(0, BigDecimal.ROUND_HALF_UP);
                    view.contentText.setText(" " + sendBigDecimal + "s        ");
                    // Playback starts from a click on the text, not on the icon;
                    // VoiceTextClickListener receives this row's holder and message.
                    view.contentText.setOnClickListener(new VoiceTextClickListener(this, view, current));

                } else if(current.getMsgtype() == 33) {
                    // The 33 branch reuses the image area for mediaThumb and follows the same
                    // remote/local URL rule as the 31 branch. Its click goes to
                    // VideoThumbClickListener along with the message.
                    view.contentLayout.setVisibility(View.GONE);
                    view.imageLayout.setVisibility(View.VISIBLE);
                    view.image.setVisibility(View.VISIBLE);

                    boolean local = false;
                    if (!TextUtils.isEmpty(current.getMediaThumb())) {
                        String videoThumbUrl;
                        if (current.getMediaThumb().startsWith("http")
                                || current.getMediaThumb().startsWith("HTTP")) {
                            videoThumbUrl = current.getMediaThumb();
                        } else {
                            videoThumbUrl = "file://" + current.getMediaThumb();
                            local = true;
                        }
                        logger.log("video thumb  url:" + videoThumbUrl);
                        DisplayImageOptions stretchedOptions = new DisplayImageOptions.Builder()
                                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                                .showImageForEmptyUri(emptyPhotoRes)
                                .showImageOnFail(emptyPhotoRes)
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .build();
                        if(local) {
                            ImageLoader.getInstance().displayImage(videoThumbUrl, view.image, stretchedOptions);
                        } else {
                            ImageLoader.getInstance().displayImage(videoThumbUrl + "?imageMogr2/thumbnail/200x200",
                                    view.image, stretchedOptions);
                        }
                        view.image.setTag(videoThumbUrl);
                        view.image.setOnClickListener(new VideoThumbClickListener(this, current));
                    } else {
                        view.image.setImageResource(R.drawable.img_empty_photo);
                    }

                } else {

                    // 文案
                    view.contentLayout.setVisibility(View.VISIBLE);
                    view.voiceIcon.setVisibility(View.GONE);
                    view.imageLayout.setVisibility(View.GONE);
                    view.image.setVisibility(View.GONE);
                    // Stays null unless emoji conversion ran and returned a result. applyClickSpan
                    // below builds on it when it is present, so the clickable phrase keeps the
                    // emoji spans.
                    SpannableString spannableString = null;
                    if (!TextUtils.isEmpty(current.getContent())) {
                        // emoji
                        if (current.getContent().contains("" + EmojiHelper.startMark)
                                && current.getContent().contains("" + EmojiHelper.endMark)) {
                            // Conversion is tried only when the content holds both the start and
                            // end marks. A null result falls back to the raw content.
                            spannableString = EmojiHelper.toSpannable(activity, current.getContent());
                            if (spannableString == null) {
                                view.contentText.setText(current.getContent());
                            } else {
                                view.contentText.setText(spannableString);
                            }
                        } else {
                            view.contentText.setText(current.getContent());
                        }
                    } else {
                        logger.log("msg content is null");
                    }

                    // A clickType of 1 makes the first occurrence of the click message clickable.
                    // Any exception from that step is swallowed, so the row still shows its plain
                    // or emoji text.
                    if(current.getClickType() == 1) {
                        logger.log("点击文案 --> 个人主页");
                        // clickMsg点击消息，clickEvent点击消息对应的动作
                        try {
                            applyClickSpan(view.contentText, spannableString, current.getContent(),
                                    current.getClickMsg(), current.getClickType(), current.getClickEvent());
                        } catch (Exception e) { }

                    }
                }

                // 时间
                view.timeText.setText("" + TimeTool.msgTime_MMdd_HHmm(current.getTimestamp()));

                // 头像
                if (avatarUrl != null) {
                    // Every row, mine or other, gets the one avatarUrl passed to the constructor,
                    // with a thumbnail-and-crop query appended, and loads it with the shared
                    // unstretched options.
                    ImageLoader.getInstance().displayImage(avatarUrl + "?imageMogr2/thumbnail/200x/crop/x200",
                            view.avatar, displayOptions);
                } else {
                    view.avatar.setImageResource(R.drawable.img_empty_photo);
                }

                view.avatar.setOnClickListener(new AvatarClickListener(this));

            }
        }

        return convertView;
    }

    /**
     * An empty mediaUrl only logs. Otherwise, a player that is still playing is stopped and
     * released, and its row's icon is reset to frame 0, before the new player is built.
     */
    void playVoice(ImageView iv, String mediaUrl) {
        if(TextUtils.isEmpty(mediaUrl)) {
            logger.log("mp3 path is null");
        } else {
            if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                logger.log("voice is playing , stop");
                mediaPlayer.stop();
                mediaPlayer.release();
                if(voiceImage != null) {
                    logger.log("voice is playing , stop2222");
                    voiceImage.setImageResource(R.drawable.gif_voice_0);
                }
            }
            logger.log("ready 2 play voice");
            // Switching voiceImage here means a later call resets this row's icon rather than an
            // earlier one.
            voiceImage = iv;
            // The frame animation starts before prepare(). If setup throws, the voice ends as a
            // finished one does.
            voicePlaying = true;
            advanceVoiceFrame();
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(mediaUrl);
                mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
                mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this));
                // prepare() blocks the calling thread until the source is ready; getDuration is
                // read only for the log.
                mediaPlayer.prepare();
                int duration = mediaPlayer.getDuration();
                logger.log("voice duration:" + duration);
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                new PlaybackCompletionListener(this).onCompletion(mediaPlayer);
            } catch (IOException e) {
                e.printStackTrace();
                new PlaybackCompletionListener(this).onCompletion(mediaPlayer);
            }
        }
    }

    /**
     * Steps the frame index, wrapping at voiceFrames.length, and posts it as arg1 of a what=1
     * message delayed 200 ms; from 3 the next index is 4 % 4 = 0. Each call posts exactly one
     * message.
     */
    final void advanceVoiceFrame() {
        voiceFrameIndex++;
        voiceFrameIndex %= voiceFrames.length;
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = voiceFrameIndex;
        animHandler.sendMessageDelayed(msg, 200);
    }

    private void notifyPair(String match, String youare) {
    }

    /**
     * Does nothing unless the view exists, both strings are non-empty and clickMsg occurs in
     * content. Only the first occurrence gets the spans: content "see my page" with clickMsg "my"
     * gives begin 4 and end 6. With no emoji spannable passed in, a new SpannableString of the raw
     * content is used. LinkMovementMethod lets the TextView deliver taps to clickable spans.
     */
    private void applyClickSpan(TextView contentTV, SpannableString sspanSpannableString,
                                String content, String clickMsg, int type, String event) {
        if (contentTV != null
                && !TextUtils.isEmpty(content)
                && !TextUtils.isEmpty(clickMsg)
                && content.contains(clickMsg)) {
            int beginIndex = content.indexOf(clickMsg);
            int endIndex = beginIndex + clickMsg.length();
            logger.log("beginIndex=" + beginIndex);

            logger.log("endIndex=" + endIndex);
            if (beginIndex < endIndex && endIndex <= content.length()) {
                logger.log("initClickMsg OK");
                if (sspanSpannableString == null) {
                    sspanSpannableString = new SpannableString(content);
                }
                sspanSpannableString.setSpan(new ClickMessageSpan(this),
                        beginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sspanSpannableString.setSpan(new ForegroundColorSpan(Color
                                .parseColor("#DD4000")), beginIndex, endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置颜色
                contentTV.setText(sspanSpannableString);
                contentTV.setMovementMethod(LinkMovementMethod.getInstance()); //设置可以点击的效果
            }
        }
    }

    // ==================================== view management ====================================

}
