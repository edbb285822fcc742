// Stand-in for Tencent IM's TIMGroupManager: joining and quitting an in-process group always succeed and
// each posts a join or quit tip; the member list is the users who joined and have not quit.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManager {

    private static TIMGroupManager instance;

    public static synchronized TIMGroupManager getInstance() {
        if (instance == null) {
            instance = new TIMGroupManager();
        }
        return instance;
    }

    /**
     * Adds the user and reports success at once; Tencent IM asks its server, which can refuse, and
     * then calls onError, which this stub never does.
     */
    public void applyJoinGroup(String groupId, String reason, final TIMCallBack callBack) {
        TIMManager manager = TIMManager.getInstance();
        manager.members(groupId).put(manager.identifier,
                new TIMGroupMemberInfo(manager.identifier, System.currentTimeMillis() / 1000));
        manager.postTips(TIMGroupTipsType.Join);
        manager.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }

    public void getGroupMembers(String groupId, final TIMValueCallBack<List<TIMGroupMemberInfo>> callBack) {
        TIMManager manager = TIMManager.getInstance();
        final List<TIMGroupMemberInfo> list = new ArrayList<>(manager.members(groupId).values());
        manager.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(list);
            }
        });
    }

    public void quitGroup(String groupId, final TIMCallBack callBack) {
        TIMManager manager = TIMManager.getInstance();
        manager.members(groupId).remove(manager.identifier);
        manager.postTips(TIMGroupTipsType.Quit);
        manager.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }
}
