/*
 * Lays out a horizontal row filled from the chat_input layout, inflated straight into this view.
 * The one-argument constructor passes null attributes to the other.
 */
package com.lorravan.info.informationplatform.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lorravan.info.informationplatform.R;

/**
 * 聊天输入栏：输入框和发送按钮
 */
public class ChatInput extends LinearLayout {

    public ChatInput(Context context) {
        this(context, null);
    }

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.chat_input, this);
    }
}
