// Stand-in for Tencent IM's TIMMessagePriority: the app sends gifts as High and chat as Normal.
package com.tencent;

public enum TIMMessagePriority {
    High,
    Normal
}
