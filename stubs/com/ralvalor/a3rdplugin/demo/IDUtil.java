// Stand-in for the third-party plug-in module's ID card helper.
package com.ralvalor.a3rdplugin.demo;

public class IDUtil {

    /** "20100101-20300101" gives "2010.01.01-2030.01.01"; a part that is no date stays as it is. */
    public static String formatValidDate(String period) {
        if (period == null) {
            return "";
        }
        String[] parts = period.split("-");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            if (i > 0) {
                sb.append('-');
            }
            if (part.matches("\\d{8}")) {
                sb.append(part, 0, 4).append('.').append(part, 4, 6).append('.').append(part, 6, 8);
            } else {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
