// Stand-in for Tencent IM's TIMGroupEventListener: told of group tips (members joining and quitting).
package com.tencent;

public interface TIMGroupEventListener {

    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
