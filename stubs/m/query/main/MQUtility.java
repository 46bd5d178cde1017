// Stands in for the app framework m.query (written from its callers): string, url, date, log,
// colour and file helpers reached through $.util() or MQUtility.instance().
package m.query.main;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class MQUtility {

    private static final MQUtility INSTANCE = new MQUtility();

    private final StrUtility str = new StrUtility();
    private final UrlUtility url = new UrlUtility();
    private final DateUtility date = new DateUtility();
    private final LogUtility log = new LogUtility();
    private final ColorUtility color = new ColorUtility();
    private final FileUtility file = new FileUtility();

    public static MQUtility instance() {
        return INSTANCE;
    }

    public StrUtility str() {
        return str;
    }

    public UrlUtility url() {
        return url;
    }

    public DateUtility date() {
        return date;
    }

    public LogUtility log() {
        return log;
    }

    public ColorUtility color() {
        return color;
    }

    public FileUtility file() {
        return file;
    }

    public static class StrUtility {

        public boolean isBlank(String s) {
            return s == null || s.trim().isEmpty();
        }

        public boolean isNotBlank(String s) {
            return !isBlank(s);
        }

        /** At most maxLength characters; a longer text is cut there and ends with "...". */
        public String cut(String s, int maxLength) {
            if (s == null || s.length() <= maxLength) {
                return s;
            }
            return s.substring(0, maxLength) + "...";
        }

        /** Replaces {0}, {1}, ... with the arguments in order. */
        public String format(String template, Object... args) {
            if (template == null) {
                return null;
            }
            String result = template;
            for (int i = 0; i < args.length; i++) {
                result = result.replace("{" + i + "}", String.valueOf(args[i]));
            }
            return result;
        }
    }

    public static class UrlUtility {

        /** The decoded query parameters of the url; empty when it has none (or is null). */
        public Map<String, String> params(String url) {
            Map<String, String> params = new LinkedHashMap<>();
            if (url == null) {
                return params;
            }
            int start = url.indexOf('?');
            if (start < 0) {
                return params;
            }
            String query = url.substring(start + 1);
            int hash = query.indexOf('#');
            if (hash >= 0) {
                query = query.substring(0, hash);
            }
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(key), decode(value));
            }
            return params;
        }

        /** True for an http or https url with a host. */
        public boolean vaild(String url) {
            if (url == null) {
                return false;
            }
            Uri uri = Uri.parse(url.trim());
            String scheme = uri.getScheme();
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && uri.getHost() != null && !uri.getHost().isEmpty();
        }

        private String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                return s;
            }
        }
    }

    public static class DateUtility {

        public Calendar now() {
            return Calendar.getInstance();
        }

        /** The current time in seconds since the epoch. */
        public long time() {
            return System.currentTimeMillis() / 1000L;
        }
    }

    public static class LogUtility {

        private volatile boolean enabled = true;

        public void debug(Class<?> source, String message) {
            if (enabled) {
                Log.d(source.getSimpleName(), String.valueOf(message));
            }
        }

        public void enable(boolean enable) {
            enabled = enable;
        }
    }

    public static class ColorUtility {

        /** Parses #RGB, #ARGB, #RRGGBB, #AARRGGBB and the colour names Color knows. */
        public int parse(String color) {
            String c = color.trim();
            if (c.startsWith("#") && (c.length() == 4 || c.length() == 5)) {
                StringBuilder expanded = new StringBuilder("#");
                for (int i = 1; i < c.length(); i++) {
                    expanded.append(c.charAt(i)).append(c.charAt(i));
                }
                c = expanded.toString();
            }
            return Color.parseColor(c);
        }
    }

    public static class FileUtility {

        /**
         * A file system path for the uri: the file itself for file:// uris, the media store path of a
         * content:// uri, else a copy of its content in the cache folder. Null when it cannot be read.
         */
        public String path(Context context, Uri uri) {
            if (uri == null) {
                return null;
            }
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0 && cursor.getString(index) != null) {
                        return cursor.getString(index);
                    }
                }
            } catch (RuntimeException e) {
                // not a media store uri: copied below
            }
            String name = uri.getLastPathSegment() == null ? "file" : new File(uri.getLastPathSegment()).getName();
            File copy = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + name);
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                if (in == null) {
                    return null;
                }
                in.transferTo(out);
                return copy.getAbsolutePath();
            } catch (IOException | RuntimeException e) {
                return null;
            }
        }
    }
}
