/*
 * Sends plain text to QQ through an ACTION_SEND intent limited to one package, and reports whether
 * any activity there could take it.
 */
package com.valsanor.pptedu.util;

import android.content.Context;
import android.content.Intent;

public class ShareUtils {

    static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * Sends the text to QQ; false when QQ is not installed.
     */
    public static boolean shareToQq(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(QQ_PACKAGE);
        // Null here means no installed activity in that package handles plain-text sends, so
        // nothing is started.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        // Starting an activity from a context that is not an activity needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
