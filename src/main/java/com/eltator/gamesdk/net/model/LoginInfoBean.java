/*
 * Holds the newer login reply: account details, binding and verification state, reset data, and an
 * optional dialog section for replies that need extra handling.
 */
package com.eltator.gamesdk.net.model;

/**
 * 登录返回：账号信息，以及需要额外处理时（错误码 30050020）的弹窗信息。
 */
public class LoginInfoBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String uname;
        private String pwd;
        private String uid;
        private String phone;
        /**
         * bindPhone is an int here, while the nested Dialog has a boolean of the same name. They
         * are read separately.
         */
        private int bindPhone;
        private int age;
        private boolean fcm;
        /**
         * reg is an int, not a boolean, so the caller compares it with a specific value.
         */
        private int reg;
        private boolean upgrade;
        /**
         * cancelResetLogin travels with cancelResetMsg, the text that goes with it.
         */
        private int cancelResetLogin;
        private String cancelResetMsg;
        /**
         * dialog is null unless the reply includes the dialog object.
         */
        private Dialog dialog;

        public String getUname() {
            return uname;
        }

        public String getPwd() {
            return pwd;
        }

        public String getUid() {
            return uid;
        }

        public String getPhone() {
            return phone;
        }

        public int getBindPhone() {
            return bindPhone;
        }

        public int getAge() {
            return age;
        }

        /** 是否已实名（已实名则登录后不再弹实名认证） */
        public boolean isFcm() {
            return fcm;
        }

        /** 1 = 本次为新注册账号 */
        public int getReg() {
            return reg;
        }

        public boolean isUpgrade() {
            return upgrade;
        }

        public int getCancelResetLogin() {
            return cancelResetLogin;
        }

        public String getCancelResetMsg() {
            return cancelResetMsg;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public static class Dialog {
            private String message;
            private boolean bindIdCard;
            private boolean bindPhone;
            /**
             * This phone belongs to the dialog and is separate from the account's phone field.
             */
            private String phone;

            public String getMessage() {
                return message;
            }

            public boolean isBindIdCard() {
                return bindIdCard;
            }

            public boolean isBindPhone() {
                return bindPhone;
            }

            public String getPhone() {
                return phone;
            }
        }
    }
}
