// Stand-in for org.zw.android.framework's StringUtils (an unpublished framework).
package org.zw.android.framework.util;

public class StringUtils {
    /** True for null and "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
