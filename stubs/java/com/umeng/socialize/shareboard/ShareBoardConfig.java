// Stand-in for Umeng share's ShareBoardConfig: the board's styling. The stand-in board is a plain dialog
// with a "取消" button, so these settings are accepted and not drawn.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    public void setShareboardBackgroundColor(int color) {
    }

    public void setIndicatorVisibility(boolean visible) {
    }

    public void setCancelButtonText(String text) {
    }

    public void setCancelButtonTextColor(int color) {
    }

    public void setCancelButtonBackground(int color) {
    }

    public void setTitleVisibility(boolean visible) {
    }

    public void setMenuItemTextColor(int color) {
    }
}
