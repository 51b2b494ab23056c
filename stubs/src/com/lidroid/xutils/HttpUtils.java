// Stand-in for xUtils 2's HttpUtils: hands on to HttpURLConnection off the main thread, calling back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {
    private static final int TIMEOUT_MS = 15000;
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Pattern CHARSET = Pattern.compile("charset=\\s*\"?([^\\s;\"]+)", Pattern.CASE_INSENSITIVE);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The body is read as a String in the charset the server names (UTF-8 when it names none); a status
     * outside 2xx is a failure.
     */
    @SuppressWarnings("unchecked")
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestCallBack<T> callBack) {
        callBack.onStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method.name());
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    int status = connection.getResponseCode();
                    if (status < 200 || status >= 300) {
                        fail(callBack, new HttpException(status, connection.getResponseMessage()));
                        return;
                    }
                    final long total = connection.getContentLength();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    InputStream in = connection.getInputStream();
                    try {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            body.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    final long current = body.size();
                    final ResponseInfo<T> info = new ResponseInfo<T>((T) body.toString(charsetOf(connection)));
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(total, current, false);
                            callBack.onSuccess(info);
                        }
                    });
                } catch (Exception e) {
                    fail(callBack, new HttpException(e));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private void fail(final RequestCallBack<?> callBack, final HttpException error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }

    private static String charsetOf(HttpURLConnection connection) {
        String type = connection.getContentType();
        Matcher m = CHARSET.matcher(type == null ? "" : type);
        try {
            return m.find() && Charset.isSupported(m.group(1)) ? m.group(1) : "UTF-8";
        } catch (IllegalArgumentException e) {
            return "UTF-8";
        }
    }
}
