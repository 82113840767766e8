/*
 * Carries whether the queried order has been paid. The success flag is false when the reply omits
 * it.
 */
package com.eltator.gamesdk.net.model;

/**
 * 订单查询返回：是否已支付。
 */
public class QueryOrderResultBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean success;

        public boolean isSuccess() {
            return success;
        }
    }
}
