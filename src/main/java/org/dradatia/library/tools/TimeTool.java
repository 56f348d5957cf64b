/*
 * Formats a millisecond timestamp with the default locale and time zone, building a new formatter
 * on each call.
 */
package org.dradatia.library.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeTool {

    /** A message time as MM-dd HH:mm. */
    public static String msgTime_MMdd_HHmm(long timestamp) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(timestamp));
    }
}
