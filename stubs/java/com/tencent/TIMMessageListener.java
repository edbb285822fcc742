// Stand-in for Tencent IM's TIMMessageListener: told of new messages; returning true keeps them from the
// listeners registered after it.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {

    boolean onNewMessages(List<TIMMessage> list);
}
