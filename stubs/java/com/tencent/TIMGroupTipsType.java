// Stand-in for Tencent IM's TIMGroupTipsType: the group tips the app shows.
package com.tencent;

public enum TIMGroupTipsType {
    Join,
    Quit
}
