/*
 * Holds the parsed rights response, whose data is a JSON array mapped to a list of name and
 * description pairs.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * 会员权益列表。
 */
public class VipRightsBean extends BaseDataV2 {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String name;
        private String desc;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }
    }
}
