/*
 * Validates server address input: dotted IPv4 text and port numbers.
 */
package com.ralvalor.safeclient.certcreation.util;

/**
 * 服务器地址校验
 */
public class AddressUtil {

    /**
     * 点分十进制IPv4地址，每段0到255
     */
    public static boolean validIP(String ip) {
        if (ip == null || !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return false;
        }
        for (String part : ip.split("\\.")) {
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    /**
     * 端口号1到65535
     */
    public static boolean validPort(String port) {
        // Allowing at most five digits keeps parseInt in range. 0 and 65536 fail the bounds check,
        // and 080 passes as 80.
        if (port == null || !port.matches("\\d{1,5}")) {
            return false;
        }
        int value = Integer.parseInt(port);
        return value >= 1 && value <= 65535;
    }
}
