package com.eltator.gamesdk.net.model;

/**
 * 实名认证返回：认证后的年龄。
 */
public class FcmBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Carries the verified age. The int is 0 when the reply omits it.
     */
    public static class Data {
        private int age;

        public int getAge() {
            return age;
        }
    }
}
