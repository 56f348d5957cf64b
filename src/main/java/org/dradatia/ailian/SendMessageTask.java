/*
 * Sends one typed text to the chat's friend on a background thread and saves the message the
 * server returns into FriendDao. Then, on the main thread, it appends that message to the chat
 * list, scrolls to it and posts MSG_SENDED_BY_ME. A failure in sending or storing ends in a toast.
 */
package org.dradatia.ailian;

import android.os.AsyncTask;

import org.dradatia.ailian.beens.TClient;
import org.dradatia.ailian.data.MsgBeen;
import org.dradatia.ailian.db.FriendDao;
import org.dradatia.ailian.net.HeadBeenFactory;
import org.dradatia.ailian.util.ToastUtil;

/** Sends a text through the server, stores it and shows it (MSG_SENDED_BY_ME). */
class SendMessageTask extends AsyncTask<Void, Void, MsgBeen> {

    final ChatActivity chat;
    final String text;

    SendMessageTask(ChatActivity chat, String text) {
        this.chat = chat;
        this.text = text;
    }

    @Override
    protected MsgBeen doInBackground(Void... params) {
        try {
            // Message type 1 with only the receiver and content set; the copy the server returns
            // is what gets stored and shown.
            MsgBeen sent = TClient.getClient().sendMessage(HeadBeenFactory.create(chat),
                    new MsgBeen().setToid(chat.friend.getUid()).setContent(text).setMsgtype(1));
            // Stored only after the server call returns, so a failed send leaves the local store
            // unchanged.
            FriendDao.getDao(chat).saveMessage(sent, chat.friend);
            return sent;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(MsgBeen sent) {
        // Null means an exception in either step, and nothing is added to the list.
        if (sent == null) {
            ToastUtil.show(chat, "发送失败");
        } else {
            chat.adapter.addMessage(sent);
            chat.adapter.notifyDataSetChanged();
            chat.listView.setSelection(chat.listView.getCount() - 1);
            chat.post("MSG_SENDED_BY_ME", 0, sent);
        }
    }
}
