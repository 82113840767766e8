/*
 * Carries the announcement entries, each with a title, a push time, and either a page address or
 * inline text.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * 公告列表：有 url 的打开网页，否则显示 content。
 */
public class AnnouncementListBean extends BaseDataV2 {
    /**
     * Here data is a JSON array rather than an object, so the list can be null or empty.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String title;
        private String pushTime;
        private String url;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getPushTime() {
            return pushTime;
        }

        public String getUrl() {
            return url;
        }

        public String getContent() {
            return content;
        }
    }
}
