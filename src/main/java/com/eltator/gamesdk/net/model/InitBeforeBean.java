/*
 * Describes the pre-launch configuration: permission groups with their explanation dialogs, the
 * user-agreement dialog, the login-page agreement keywords and the account-deletion text. Every
 * part is a nested object or list that may be null when its key is absent.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * 启动前配置（存于 SP 的 initbeforebean数据）：权限说明、用户协议、登录页协议提示、注销说明。
 */
public class InitBeforeBean extends BaseDataV2 {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        /**
         * Each entry covers a group of permission strings that share one explanation dialog.
         */
        private List<Permissions> permissions;
        private UserOnceDetailDTO userOnceDetail;
        private GameAgreementTips gameAgreementTips;
        private LogoutDetailDTO logoutDetail;

        public List<Permissions> getPermissions() {
            return permissions;
        }

        public UserOnceDetailDTO getUserOnceDetail() {
            return userOnceDetail;
        }

        public GameAgreementTips getGameAgreementTips() {
            return gameAgreementTips;
        }

        public LogoutDetailDTO getLogoutDetail() {
            return logoutDetail;
        }

        /** 一组权限及其申请前的说明弹窗 */
        public static class Permissions {
            private Dialog dialog;
            /**
             * The permission names are plain strings, one per list element, and the list can be
             * null.
             */
            private List<String> permission;
            /**
             * This winSwitch belongs to the group. The nested Dialog has its own winSwitch, and
             * the two are read separately.
             */
            private int winSwitch;

            public Dialog getDialog() {
                return dialog;
            }

            public List<String> getPermission() {
                return permission;
            }

            public int getWinSwitch() {
                return winSwitch;
            }

            public static class Dialog {
                private String title;
                private String text;
                /**
                 * This is the dialog's own switch, separate from the group-level winSwitch above
                 * it.
                 */
                private int winSwitch;

                public String getTitle() {
                    return title;
                }

                public String getText() {
                    return text;
                }

                public int getWinSwitch() {
                    return winSwitch;
                }
            }
        }

        /** 用户协议弹窗 */
        public static class UserOnceDetailDTO {
            private int winSwitch;
            /**
             * updateDate is kept as the server's String and is never parsed as a date here.
             */
            private String updateDate;
            private String gameTitle;
            private String gameText;
            /**
             * gameText2 is a second text block that sits alongside gameText. Both can be null.
             */
            private String gameText2;
            /**
             * Each keyword pairs a display name with a link address, for use inside the agreement
             * text.
             */
            private List<Keyword> keyword;

            public int getWinSwitch() {
                return winSwitch;
            }

            public String getUpdateDate() {
                return updateDate;
            }

            public String getGameTitle() {
                return gameTitle;
            }

            public String getGameText() {
                return gameText;
            }

            public String getGameText2() {
                return gameText2;
            }

            public List<Keyword> getKeyword() {
                return keyword;
            }

            public static class Keyword {
                private String name;
                private String url;

                public String getName() {
                    return name;
                }

                public String getUrl() {
                    return url;
                }
            }
        }

        /** 登录页的协议提示关键字 */
        public static class GameAgreementTips {
            /**
             * This list uses the subclass type, but each element still carries the same name and
             * url fields.
             */
            private List<Keyword> keyword;

            public List<Keyword> getKeyword() {
                return keyword;
            }

            /** 与协议弹窗的关键字同形：name、url */
            public static class Keyword extends UserOnceDetailDTO.Keyword {
            }
        }

        /** 注销账号说明 */
        public static class LogoutDetailDTO {
            private int winSwitch;
            /**
             * type is an int read by the caller. It is 0 when the key is absent.
             */
            private int type;
            private String gameTitle;
            private String gameText;
            /**
             * commitText is the label on the confirm action of the deletion dialog.
             */
            private String commitText;

            public int getWinSwitch() {
                return winSwitch;
            }

            public int getType() {
                return type;
            }

            public String getGameTitle() {
                return gameTitle;
            }

            public String getGameText() {
                return gameText;
            }

            public String getCommitText() {
                return commitText;
            }
        }
    }
}
