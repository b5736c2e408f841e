// Stand-in for the JPush client SDK (cn.jiguang.sdk:jpush, not served on Maven Central), an
// outside push service: init and the alias/tag calls are accepted and remembered, no pushes are
// delivered and the registration id stays empty.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    private static String alias;
    private static Set<String> tags = Collections.emptySet();

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static void setTags(Context context, int sequence, Set<String> newTags) {
        tags = new LinkedHashSet<>(newTags);
    }

    public static void cleanTags(Context context, int sequence) {
        tags = Collections.emptySet();
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
