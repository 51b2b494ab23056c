// Stand-in for xUtils 2's BitmapUtils: loads an http(s) URL or a file path off the main thread into an ImageView, with a memory cache and a disk cache of downloads.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static final String TAG = "BitmapUtils";
    private static final int TIMEOUT_MS = 15000;
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final File mDiskCacheDir;
    private final long mDiskCacheSize;
    private final DisplayMetrics mMetrics;
    private final LruCache<String, Bitmap> mMemoryCache;
    /** The uri each view shows last; a slower earlier load must not overwrite it. Main thread only. */
    private final Map<ImageView, String> mWanted = new WeakHashMap<ImageView, String>();

    /** diskCacheSize: bytes of downloaded images kept in the app's cache folder. */
    public BitmapUtils(Context context, int diskCacheSize) {
        mDiskCacheDir = new File(context.getCacheDir(), "xBitmapCache");
        mDiskCacheSize = diskCacheSize;
        mMetrics = context.getResources().getDisplayMetrics();
        mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /** Must be called on the main thread. The view is emptied until the image has come. */
    public void display(final ImageView view, final String uri) {
        mWanted.put(view, uri);
        Bitmap cached = TextUtils.isEmpty(uri) ? null : mMemoryCache.get(uri);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageDrawable(null);
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // before layout the cell size is unknown: a third of the screen, as in the wallpaper grids
        final int width = view.getWidth() > 0 ? view.getWidth() : mMetrics.widthPixels / 3;
        final int height = view.getHeight() > 0 ? view.getHeight() : mMetrics.heightPixels / 3;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri, width, height);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            mMemoryCache.put(uri, bitmap);
                        }
                        if (bitmap != null && uri.equals(mWanted.get(view))) {
                            mWanted.remove(view);
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String uri, int width, int height) {
        try {
            File file = uri.startsWith("http://") || uri.startsWith("https://") ? download(uri) : new File(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(file.getPath(), options);
        } catch (Exception e) {
            Log.w(TAG, "cannot load " + uri, e);
            return null;
        }
    }

    /** Returns the cached copy of the url, downloading it first if needed. */
    private File download(String url) throws Exception {
        File file = new File(mDiskCacheDir, new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16));
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return file;
        }
        mDiskCacheDir.mkdirs();
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() / 100 != 2) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(file)) {
            throw new Exception("cannot store " + file);
        }
        trimDiskCache();
        return file;
    }

    /** Deletes the least recently used downloads until the cache fits its size. */
    private synchronized void trimDiskCache() {
        File[] files = mDiskCacheDir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (int i = 0; i < files.length - 1 && total > mDiskCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
