/*
 * Parses query-style key=value pairs from a URL string into a map.
 */
package com.telvolio.webapp.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URLStringUtils {
    public static Map<String, String> paramToMap(String url) {
        Map<String, String> params = null;
        if (!TextUtils.isEmpty(url)) {
            // "p?x=1&&y=&z" gives x→"1" and y→"", and z is skipped because it has no "=". Values
            // stay undecoded, a repeated key keeps its last value, and empty input returns null.
            Pattern p = Pattern.compile("(\\?|&+)([^&=]+)=([^&]*)");
            Matcher m = p.matcher(url);
            params = new HashMap<>();
            while (m.find()) {
                params.put(m.group(2), m.group(3));
            }
        }
        return params;
    }
}
