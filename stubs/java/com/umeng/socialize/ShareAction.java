// Stand-in for Umeng share's ShareAction. open() shows the share board as a plain dialog listing the
// platforms and custom buttons the app set, and tells the board listener which one was tapped. share()
// ends in the listener's onCancel, as there is no share app here.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {

    private final Activity activity;
    private final List<SHARE_MEDIA> displayList = new ArrayList<>();
    private final List<String> buttonWords = new ArrayList<>();
    private ShareBoardlistener boardListener;

    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String title;
    private String text;
    private Object media;
    private String targetUrl;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList.clear();
        displayList.addAll(Arrays.asList(list));
        return this;
    }

    /**
     * Only the show word is kept; the keyword and both icons are dropped, so the SnsPlatform
     * handed to the board listener never carries a keyword, unlike Umeng, which fills it from this
     * call.
     */
    public ShareAction addButton(String showWord, String keyWord, String icon, String grayIcon) {
        buttonWords.add(showWord);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    /**
     * The config is not read here, unlike Umeng, where it styles the board; tapping a custom
     * button passes null as the media.
     */
    public void open(ShareBoardConfig config) {
        final int platforms = displayList.size();
        String[] items = new String[platforms + buttonWords.size()];
        for (int i = 0; i < platforms; i++) {
            items[i] = label(displayList.get(i));
        }
        for (int i = 0; i < buttonWords.size(); i++) {
            items[platforms + i] = buttonWords.get(i);
        }
        new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SnsPlatform snsPlatform = new SnsPlatform();
                        if (which < platforms) {
                            SHARE_MEDIA media = displayList.get(which);
                            snsPlatform.mShowWord = label(media);
                            boardListener.onclick(snsPlatform, media);
                        } else {
                            snsPlatform.mShowWord = buttonWords.get(which - platforms);
                            boardListener.onclick(snsPlatform, null);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMusic music) {
        this.media = music;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    /**
     * Nothing is sent, unlike Umeng, which hands the content to the chosen platform's app;
     * onCancel is posted, so it runs on a later main-loop turn even when share() is called on the
     * main thread.
     */
    public void share() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel(target);
            }
        });
    }

    private static String label(SHARE_MEDIA media) {
        switch (media) {
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "朋友圈";
            default:
                return "微信收藏";
        }
    }
}
