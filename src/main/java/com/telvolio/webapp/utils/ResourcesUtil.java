/*
 * Both public lookups pass a resource type to one helper, which resolves the name in this app's
 * package with getIdentifier; e.g. getMipmapId with "ic_launcher" looks up mipmap/ic_launcher.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 按名称查找资源id, 找不到时为0
 */
public class ResourcesUtil {

    public static int getMipmapId(Context context, String name) {
        return getId(context, name, "mipmap");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    private static int getId(Context context, String name, String type) {
        // Null or empty names return 0 without a lookup.
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
