// Stands in for the app framework m.query (written from its callers): HTTP GET and form POST with
// HttpURLConnection on a background executor; the result is delivered on the main looper.
package m.query.manager;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class MQHttpRequestManager {

    public interface MQHttpRequestListener {
        void onSuccess(MQHttpResult result);

        void onFailure(MQHttpResult result);
    }

    public static class MQHttpResult {
        private final String result;

        MQHttpResult(String result) {
            this.result = result;
        }

        /** The response body (on failure: the error body, or null when nothing came back). */
        public String getResult() {
            return result;
        }
    }

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    private static final AtomicInteger PENDING = new AtomicInteger();

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "mq-http");
        thread.setDaemon(true);
        return thread;
    });

    /** Requests sent and not yet delivered to their listener (delivery counts as done once the listener returned). */
    public static int pendingCount() {
        return PENDING.get();
    }

    public static void get(String url, MQHttpRequestListener listener) {
        request(url, null, listener);
    }

    public static void post(String url, Map<String, String> params, MQHttpRequestListener listener) {
        request(url, encode(params), listener);
    }

    private static void request(final String url, final String form, final MQHttpRequestListener listener) {
        PENDING.incrementAndGet();
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            boolean success = false;
            String body = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                    connection.setReadTimeout(READ_TIMEOUT_MS);
                    if (form != null) {
                        byte[] bytes = form.getBytes(StandardCharsets.UTF_8);
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        connection.setFixedLengthStreamingMode(bytes.length);
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(bytes);
                        }
                    }
                    int code = connection.getResponseCode();
                    success = code >= 200 && code < 300;
                    InputStream in = success ? connection.getInputStream() : connection.getErrorStream();
                    body = in == null ? null : read(in, charsetOf(connection.getContentType()));
                } finally {
                    connection.disconnect();
                }
            } catch (IOException | RuntimeException e) {
                success = false;
            }
            final boolean ok = success;
            final MQHttpResult result = new MQHttpResult(body);
            main.post(() -> {
                try {
                    if (listener != null) {
                        if (ok) {
                            listener.onSuccess(result);
                        } else {
                            listener.onFailure(result);
                        }
                    }
                } finally {
                    PENDING.decrementAndGet();
                }
            });
        });
    }

    private static String encode(Map<String, String> params) {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                try {
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return form.toString();
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException e) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static String read(InputStream in, Charset charset) throws IOException {
        try (InputStream input = in) {
            return new String(input.readAllBytes(), charset);
        }
    }
}
