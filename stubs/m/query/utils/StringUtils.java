// Stands in for the app framework m.query (written from its callers).
package m.query.utils;

public class StringUtils {

    private static final StringUtils INSTANCE = new StringUtils();

    public static StringUtils instance() {
        return INSTANCE;
    }

    public boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
