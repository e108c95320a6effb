// Stand-in for the host app's shared module text helper: an HTML list of permission names.
package com.aircert.util;

import android.content.Context;

import java.util.List;

public class HTMLText {

    public static String formatPermissionText(Context context, List<String> names) {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            sb.append("&#8226; <b>").append(name).append("</b><br/>");
        }
        return sb.toString();
    }
}
