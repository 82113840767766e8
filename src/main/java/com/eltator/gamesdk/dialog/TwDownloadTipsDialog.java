/*
 * A preset one-button TwCommomDialog that tells the user to install the update once the browser
 * download finishes.
 */
package com.eltator.gamesdk.dialog;

/**
 * 更新包交给浏览器下载后的提示：下载完成后安装新版本。
 */
public class TwDownloadTipsDialog extends TwCommomDialog {
    public TwDownloadTipsDialog() {
        setTitle("提示").setContent("已打开浏览器下载新版本，下载完成后请点击安装包完成更新。").setShowOneBtn(true);
    }
}
