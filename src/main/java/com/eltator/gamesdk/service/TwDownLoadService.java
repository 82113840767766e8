/*
 * onStartCommand checks the URL and hands the download to a background thread, which streams the
 * response into the target file while posting progress events. When the thread finishes, it posts
 * a final event (100 on success, -1 on failure), shows a toast with the outcome and stops with its
 * own start id. Because each start stops with its own id, overlapping downloads each end only
 * their own start.
 */
package com.eltator.gamesdk.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.eltator.gamesdk.eventbus.event.DownLoadEvent;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import de.greenrobot.event.EventBus;

/**
 * 下载更新包：downloadTaskId为下载地址（downloadTaskType为更新类型）。文件存到应用的外部下载目录（没有时用内部目录），
 * 进度以DownLoadEvent发出，结束后提示结果并停止。
 */
public class TwDownLoadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or a missing URL stops this start at once, without starting a thread.
        final String url = intent == null ? null : intent.getStringExtra("downloadTaskId");
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(() -> {
            File file = download(url);
            EventBus.getDefault().post(new DownLoadEvent(file == null ? -1 : 100));
            ToastUtils.toastShow(this, file == null ? "下载失败，请稍后重试" : "新版本已下载：" + file.getPath());
            stopSelf(startId);
        }, "tw-download").start();
        return START_NOT_STICKY;
    }

    /** 下载到文件，失败返回null */
    private File download(String url) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String name = Uri.parse(url).getLastPathSegment();
        // The file name is the URL's last path segment, e.g. .../files/game.apk gives game.apk; a
        // URL with no segment falls back to update.apk.
        File file = new File(dir != null ? dir : getFilesDir(), TextUtils.isEmpty(name) ? "update.apk" : name);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            long total = c.getContentLength(), done = 0;
            int last = -1;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    // Progress is capped at 99 while streaming, so 100 is sent only after the file
                    // is complete; e.g. 5 MB of 10 MB gives 49. With an unknown length (content
                    // length -1) it stays at 0.
                    int progress = total > 0 ? (int) (done * 99 / total) : 0;
                    // Only changes are posted, so there are at most 100 progress events per
                    // download however many chunks arrive.
                    if (progress != last) {
                        last = progress;
                        EventBus.getDefault().post(new DownLoadEvent(progress));
                    }
                }
            } finally {
                c.disconnect();
            }
            return file;
        } catch (Exception e) {
            LogUtil.e("download " + url + " -> " + e);
            // Any failure removes the partial file so a truncated package is not left in place.
            file.delete();
            return null;
        }
    }
}
