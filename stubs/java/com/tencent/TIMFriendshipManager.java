// Stand-in for Tencent IM's TIMFriendshipManager: setting the logged-in user's nickname, which then goes
// with the messages and group tips of that user.
package com.tencent;

public class TIMFriendshipManager {

    private static TIMFriendshipManager instance;

    public static synchronized TIMFriendshipManager getInstance() {
        if (instance == null) {
            instance = new TIMFriendshipManager();
        }
        return instance;
    }

    public void setNickName(String nickName, final TIMCallBack callBack) {
        TIMManager.getInstance().nickName = nickName;
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }
}
