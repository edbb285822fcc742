/*
 * Declares chat-screen callbacks: showing one or many messages, send progress, success, or failure
 * with an error code and description, and a saved draft.
 */
package com.lorravan.info.informationplatform.ui.view;

import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;

import java.util.List;

public interface ChatView extends MvpView {

    void showMessage(TIMMessage message);

    void showMessage(List<TIMMessage> message);

    void onSendMessageSuccess(TIMMessage message);

    void onSendMessageFail(int code, String desc, TIMMessage message);

    void sending(); //消息正在发送

    void showDraft(TIMMessageDraft draft); //显示草稿

    void sendText();
}
