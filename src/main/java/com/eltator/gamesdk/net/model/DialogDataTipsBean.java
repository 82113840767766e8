/*
 * Holds a server-sent tip dialog: the message text plus a nested button whose user_back string is
 * the button label.
 */
package com.eltator.gamesdk.net.model;

/**
 * 服务端下发的提示弹窗：内容和按钮文字。
 */
public class DialogDataTipsBean {
    private String msge;
    private Button button;

    public String getMsge() {
        return msge;
    }

    public Button getButton() {
        return button;
    }

    public static class Button {
        private String user_back;

        public String getUser_back() {
            return user_back;
        }
    }
}
