// Stand-in for Tencent IM's TIMConversation: a group conversation. A message sent here gets the sender's
// profile and this conversation, succeeds, and reaches the message listeners of the group's other members.
package com.tencent;

public class TIMConversation {

    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        final TIMManager manager = TIMManager.getInstance();
        msg.senderProfile = manager.selfProfile();
        msg.conversation = this;
        final String sender = manager.identifier;
        manager.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(msg);
                manager.deliver(msg, sender, peer);
            }
        });
    }
}
