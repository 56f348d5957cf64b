package org.dradatia.ailian.chat;

/** Sends the quick reply to a greeting. */
public interface QuickReplyListener {

    void onQuickReply();
}
