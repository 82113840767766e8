/*
 * Describes the init reply: UI switches, customer fields, and the auth, voucher and optional
 * update sections. Each nested section is null when its key is absent, and int fields default to
 * 0.
 */
package com.eltator.gamesdk.net.model;

/**
 * 初始化返回（存于 SP 的 INITLOGINDATA）：界面开关、客服信息、实名与代金券配置。
 */
public class InitBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Any of these sections can be null, so readers should check them before reaching their
         * fields.
         */
        private UiConfig uiConfig;
        private Customer customer;
        private AuthConfig authConfig;
        private VoucherConfig voucherConfig;
        private Update update;

        public UiConfig getUiConfig() {
            return uiConfig;
        }

        public Customer getCustomer() {
            return customer;
        }

        public AuthConfig getAuthConfig() {
            return authConfig;
        }

        public VoucherConfig getVoucherConfig() {
            return voucherConfig;
        }

        /** 有新版本时才有：VersionUpdateDialog的参数 */
        public Update getUpdate() {
            return update;
        }

        public static class UiConfig {
            /**
             * Most switches here are ints rather than booleans, so callers compare them with a
             * specific value. passportCheckStr is the text that goes with passportCheck.
             */
            private int passportCheck;
            private String passportCheckStr;
            private int regHidden;
            private int onlyAccountPwdLogin;
            private int switchWxLogin;
            private int switchDyLogin;
            private int checkUp;
            private int scanSwitch;
            private int rechargeRecordDisplaySwitch;
            /**
             * onceLoginData is a nested object with one int status, not a plain flag. It is null
             * when absent.
             */
            private OnceLoginData onceLoginData;

            public int getPassportCheck() {
                return passportCheck;
            }

            public String getPassportCheckStr() {
                return passportCheckStr;
            }

            public int getRegHidden() {
                return regHidden;
            }

            public int getOnlyAccountPwdLogin() {
                return onlyAccountPwdLogin;
            }

            public int getSwitchWxLogin() {
                return switchWxLogin;
            }

            public int getSwitchDyLogin() {
                return switchDyLogin;
            }

            public int getCheckUp() {
                return checkUp;
            }

            public int getScanSwitch() {
                return scanSwitch;
            }

            public int getRechargeRecordDisplaySwitch() {
                return rechargeRecordDisplaySwitch;
            }

            public OnceLoginData getOnceLoginData() {
                return onceLoginData;
            }

            public static class OnceLoginData {
                private int onceLoginStatus;

                public int getOnceLoginStatus() {
                    return onceLoginStatus;
                }
            }
        }

        public static class Customer {
            /**
             * The names match the reply keys and are kept as given. Every value is a String that
             * may be null.
             */
            private String onkf;
            private String gzh_url;
            private String gzh;
            private String follow_tips;

            public String getOnkf() {
                return onkf;
            }

            public String getGzh_url() {
                return gzh_url;
            }

            public String getGzh() {
                return gzh;
            }

            public String getFollow_tips() {
                return follow_tips;
            }
        }

        public static class AuthConfig {
            /**
             * A single int read by the caller. It is 0 when the key is missing.
             */
            private int skip;

            public int getSkip() {
                return skip;
            }
        }

        public static class VoucherConfig {
            private int use_voucher;

            public int getUse_voucher() {
                return use_voucher;
            }
        }

        /**
         * Present only when there is a version to offer. All five values are Strings.
         */
        public static class Update {
            private String updateTip;
            /**
             * updateType and downloadType are Strings, not ints, so they must be compared as text.
             */
            private String updateType;
            private String downloadPath;
            private String downloadType;
            private String versionName;

            public String getUpdateTip() {
                return updateTip;
            }

            public String getUpdateType() {
                return updateType;
            }

            public String getDownloadPath() {
                return downloadPath;
            }

            public String getDownloadType() {
                return downloadType;
            }

            public String getVersionName() {
                return versionName;
            }
        }
    }
}
