/*
 * Holds the personal-center menu: one separate activity entry (hdConfig) and the ordinary item
 * list, which share the UiConfig shape.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * 个人中心菜单配置：活动入口（hdConfig）和菜单项列表。
 */
public class PersonalCenterConfig extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private UiConfig hdConfig;
        /**
         * The list can be null, and setUiConfigList lets the caller replace it after parsing.
         */
        private List<UiConfig> uiConfigList;

        public UiConfig getHdConfig() {
            return hdConfig;
        }

        public List<UiConfig> getUiConfigList() {
            return uiConfigList;
        }

        public void setUiConfigList(List<UiConfig> uiConfigList) {
            this.uiConfigList = uiConfigList;
        }

        public static class UiConfig {
            private String url;
            private String label;
            /**
             * icon starts as an empty string, so a bean built through the no-arg constructor
             * without an icon key reads "" rather than null.
             */
            private String icon = "";
            /** 1 = 第三方页面，打开前先提示 thirdTips */
            private int isThird;
            private String thirdTips;
            /** 本地标记：是否为活动入口 */
            private boolean activity;

            public String getUrl() {
                return url;
            }

            public String getLabel() {
                return label;
            }

            public String getIcon() {
                return icon;
            }

            public int getIsThird() {
                return isThird;
            }

            public String getThirdTips() {
                return thirdTips;
            }

            public boolean isActivity() {
                return activity;
            }

            /**
             * Lets the caller flag an entry that came from hdConfig after mixing it into the list.
             */
            public void setActivity(boolean activity) {
                this.activity = activity;
            }
        }
    }
}
