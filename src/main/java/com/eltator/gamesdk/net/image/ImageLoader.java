/*
 * Loads bitmaps from the network or from a file on a fixed-size worker pool, caches them in memory
 * by path, and sets them on an ImageView on the main thread. getInstance builds one shared loader.
 * loadImage tags the view with the path, returns a cached bitmap at once, and otherwise queues a
 * task that fetches the image, caches it and posts it back. A tag check on the main thread drops
 * results that belong to an older request for the same view.
 */
package com.eltator.gamesdk.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.eltator.gamesdk.utils.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片加载：线程池下载/解码（按 FIFO 或 LIFO 调度），内存缓存，主线程设置到 ImageView
 */
public class ImageLoader {

    /**
     * Chooses whether queued loads run oldest first or newest first.
     */
    public enum Type {
        FIFO, LIFO
    }

    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully built
     * loader.
     */
    private static volatile ImageLoader instance;

    private final ThreadPoolExecutor mThreadPool;
    private final LruCache<String, Bitmap> mMemoryCache;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, final Type type) {
        // ThreadPoolExecutor queues work through offer once all core threads are busy. Inserting
        // at the head in LIFO mode makes the newest load the next one taken.
        BlockingQueue<Runnable> queue = new LinkedBlockingDeque<Runnable>() {
            @Override
            public boolean offer(Runnable runnable) {
                // LIFO：最新的请求最先执行
                return type == Type.LIFO ? offerFirst(runnable) : offerLast(runnable);
            }
        };
        int threads = Math.max(1, threadCount);
        // Core and maximum sizes are equal and the queue is unbounded, so the pool always has
        // exactly threads workers and never rejects a task. A threadCount of 0 or less still gives
        // one worker.
        mThreadPool = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS, queue);
        // The capacity is in bytes because sizeOf returns getByteCount. For example, a 256 MB heap
        // allows about 32 MB of bitmaps.
        mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * The arguments matter only on the first call. Later calls return the existing loader whatever
     * they pass, and a null type means LIFO.
     */
    public static ImageLoader getInstance(int threadCount, Type type) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(threadCount, type == null ? Type.LIFO : type);
                }
            }
        }
        return instance;
    }

    /**
     * @param path    图片地址：fromNet 为 true 时是网络地址，否则是本地文件路径
     * @param imageView 目标控件，只显示最后一次请求的图片
     */
    public void loadImage(final String path, final ImageView imageView, final boolean fromNet) {
        if (path == null || imageView == null) {
            return;
        }
        // The tag is set before the cache check, so a slower earlier load for another path cannot
        // overwrite this image.
        imageView.setTag(path);
        Bitmap cached = mMemoryCache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // A failed fetch or decode gives null. The task then ends without caching anything
                // and leaves the view unchanged.
                final Bitmap bitmap = fromNet ? download(path) : BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    return;
                }
                // Worker threads write to the shared cache. LruCache synchronizes its own
                // operations.
                mMemoryCache.put(path, bitmap);
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * No status check is made here. HttpURLConnection throws from getInputStream on an error
     * status, and that case lands in the catch and returns null.
     */
    private Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            LogUtil.e("ImageLoader download fail: " + url + " " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
