/*
 * Holds the parsed membership response. Both the outer bean and Data are Serializable so the whole
 * object can travel in a Bundle. Data pairs the current level name and points with the points text
 * and the next-level fields.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;

/**
 * 会员信息：积分、当前等级、升级进度（bar 为 0~1）。会放进 Bundle，故可序列化。
 */
public class VipInfoBean extends BaseDataV2 implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private int points;
        private String pointsDesc;
        private String vipName;
        /**
         * A fraction, so multiply by 100 for display, e.g. 0.35 shows as 35%.
         */
        private double bar;
        private int vipUpNeed;
        private String vipNextLevel;

        public int getPoints() {
            return points;
        }

        public String getPointsDesc() {
            return pointsDesc;
        }

        public String getVipName() {
            return vipName;
        }

        public double getBar() {
            return bar;
        }

        public int getVipUpNeed() {
            return vipUpNeed;
        }

        public String getVipNextLevel() {
            return vipNextLevel;
        }
    }
}
