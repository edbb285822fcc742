/*
 * Holds one page of messages as a list of DataBean entries. Each entry carries its display text, a
 * link made of linkType and linkId, and a read flag kept as an int. Fields are only stored and
 * returned, with no checks or derived values.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * One page of messages.
 */
public class MessageResBean {

    /**
     * Null until setData is called, and kept by reference.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int id;
        private int type;
        private String title;
        private String content;
        private String desc;
        private String thumb;
        /**
         * Stored as given. Nothing here orders the list by priority.
         */
        private int priority;
        /**
         * An int rather than a boolean, so any value can be stored. 0 is also what an unset field
         * reads as.
         */
        private int read;
        private int linkType;
        /**
         * A String, while id is an int, so matching a linkId against a numeric id needs a
         * conversion such as Integer.parseInt, which throws NumberFormatException on text that is
         * not digits.
         */
        private String linkId;
        private String senderPortrait;
        /**
         * Kept as text as received and never parsed into a time here, so ordering messages by it
         * compares strings, not times.
         */
        private String sendTimeStr;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public int getRead() {
            return read;
        }

        public void setRead(int read) {
            this.read = read;
        }

        public int getLinkType() {
            return linkType;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        public String getLinkId() {
            return linkId;
        }

        public void setLinkId(String linkId) {
            this.linkId = linkId;
        }

        public String getSenderPortrait() {
            return senderPortrait;
        }

        public void setSenderPortrait(String senderPortrait) {
            this.senderPortrait = senderPortrait;
        }

        public String getSendTimeStr() {
            return sendTimeStr;
        }

        public void setSendTimeStr(String sendTimeStr) {
            this.sendTimeStr = sendTimeStr;
        }
    }
}
