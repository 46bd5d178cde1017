// Stands in for the app framework m.query (written from its callers).
package m.query.utils;

import m.query.main.MQUtility;

public class StringUtils {

    private static final StringUtils INSTANCE = new StringUtils();

    public static StringUtils instance() {
        return INSTANCE;
    }

    public boolean isBlank(String s) {
        return MQUtility.instance().str().isBlank(s);
    }
}
