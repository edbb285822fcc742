// Stand-in for Umeng share's SnsPlatform: the board item handed to ShareBoardlistener.onclick; mShowWord
// is the show word of the item (for a custom button, the first addButton argument).
package com.umeng.socialize.shareboard;

public class SnsPlatform {

    public String mShowWord;
}
