// Stand-in for Tencent IM's TIMConversationType: the kinds of conversation the app opens.
package com.tencent;

public enum TIMConversationType {
    Group
}
