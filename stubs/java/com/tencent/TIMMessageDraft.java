// Stand-in for Tencent IM's TIMMessageDraft: a chat draft, named only in the app's ChatView interface.
package com.tencent;

public class TIMMessageDraft {
}
