// Stand-in for Tencent IM's TIMGroupTipsElem: a group tip, the member who joined or quit.
package com.tencent;

public class TIMGroupTipsElem extends TIMElem {

    private final TIMGroupTipsType tipsType;
    private final TIMUserProfile opUserInfo;

    TIMGroupTipsElem(TIMGroupTipsType tipsType, TIMUserProfile opUserInfo) {
        this.tipsType = tipsType;
        this.opUserInfo = opUserInfo;
    }

    public TIMUserProfile getOpUserInfo() {
        return opUserInfo;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }
}
