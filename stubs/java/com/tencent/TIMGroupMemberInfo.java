// Stand-in for Tencent IM's TIMGroupMemberInfo: one member of a group (identifier, join time, role 0 =
// ordinary member).
package com.tencent;

public class TIMGroupMemberInfo {

    private final String user;
    private final long joinTime;

    TIMGroupMemberInfo(String user, long joinTime) {
        this.user = user;
        this.joinTime = joinTime;
    }

    public String getUser() {
        return user;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public int getRole() {
        return 0;
    }
}
