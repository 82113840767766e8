/*
 * Holds the message list. Each entry has a link, a date, a title, a read flag and a string id.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * 消息列表。
 */
public class NoticeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The field is upper-case to match the reply key URL exactly.
         */
        private String URL;
        private String tdate;
        private String title;
        /** 0 = 未读，1 = 已读 */
        private int read;
        /**
         * The id is a String, so it is sent back exactly as received.
         */
        private String notice_id;

        public String getURL() {
            return URL;
        }

        public String getTdate() {
            return tdate;
        }

        public String getTitle() {
            return title;
        }

        public int getRead() {
            return read;
        }

        /**
         * Lets the caller mark an entry as read locally, without fetching the list again.
         */
        public void setRead(int read) {
            this.read = read;
        }

        public String getNotice_id() {
            return notice_id;
        }
    }
}
