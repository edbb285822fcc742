// Stand-in for Tencent IM's TIMUserProfile: the profile the app reads the nickname from (a message's
// sender, a group tip's member).
package com.tencent;

public class TIMUserProfile {

    private final String nickName;

    TIMUserProfile(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }
}
