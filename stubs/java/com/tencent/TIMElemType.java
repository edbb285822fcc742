// Stand-in for Tencent IM's TIMElemType: the kinds of message element the app makes and reads.
package com.tencent;

public enum TIMElemType {
    Text,
    GroupTips
}
