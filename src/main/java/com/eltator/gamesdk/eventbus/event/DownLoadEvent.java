/*
 * An immutable event that wraps one download progress value; -1 marks failure and 100 completion.
 */
package com.eltator.gamesdk.eventbus.event;

/**
 * TwDownLoadService的下载进度：0-99下载中，100完成，-1失败。
 */
public class DownLoadEvent {
    private final int progress;

    public DownLoadEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
