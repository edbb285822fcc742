// Stand-in for Tencent IM's TIMManager: an in-process IM with no server. Login always succeeds; the
// logged-in user, the groups joined and the listeners (each of the user logged in when it was added)
// live here. A message reaches the listeners of the other members of its group, not its sender's, as in
// Tencent IM.
// Callbacks, messages and group tips are posted to the main thread, as the app expects them there.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {

    private static TIMManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private final List<String> listenerUsers = new ArrayList<>();
    private TIMGroupEventListener groupEventListener;
    /** group id -> members by identifier */
    final Map<String, Map<String, TIMGroupMemberInfo>> groups = new HashMap<>();
    String identifier;
    String nickName;

    public static synchronized TIMManager getInstance() {
        if (instance == null) {
            instance = new TIMManager();
        }
        return instance;
    }

    /**
     * sdkAppId and userSig are ignored, unlike the real SDK, which checks the signature with its
     * server and may call onError.
     */
    public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack callBack) {
        identifier = user.identifier;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }

    public void logout() {
        identifier = null;
        nickName = null;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
        listenerUsers.add(identifier);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        int i = messageListeners.indexOf(listener);
        if (i >= 0) {
            messageListeners.remove(i);
            listenerUsers.remove(i);
        }
    }

    public void setGroupEventListener(TIMGroupEventListener listener) {
        groupEventListener = listener;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    void post(Runnable r) {
        mainHandler.post(r);
    }

    TIMUserProfile selfProfile() {
        return new TIMUserProfile(nickName);
    }

    Map<String, TIMGroupMemberInfo> members(String groupId) {
        Map<String, TIMGroupMemberInfo> members = groups.get(groupId);
        if (members == null) {
            members = new LinkedHashMap<>();
            groups.put(groupId, members);
        }
        return members;
    }

    /**
     * Hands a message sent to a group by the user sender to the registered listeners of the other
     * members of that group, in order, until one returns true.
     */
    void deliver(TIMMessage msg, String sender, String groupId) {
        List<TIMMessage> list = new ArrayList<>();
        list.add(msg);
        for (int i = 0; i < messageListeners.size(); i++) {
            if ((sender != null && sender.equals(listenerUsers.get(i))) || !members(groupId).containsKey(listenerUsers.get(i))) {
                continue;
            }
            if (messageListeners.get(i).onNewMessages(list)) {
                break;
            }
        }
    }

    /** Posts a join or quit tip of the logged-in user to the group event listener set at that moment. */
    void postTips(TIMGroupTipsType type) {
        final TIMGroupTipsElem elem = new TIMGroupTipsElem(type, selfProfile());
        post(new Runnable() {
            @Override
            public void run() {
                if (groupEventListener != null) {
                    groupEventListener.onGroupTipsEvent(elem);
                }
            }
        });
    }
}
