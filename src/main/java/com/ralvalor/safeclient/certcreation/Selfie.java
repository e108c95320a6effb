/*
 * Holds display labels for the selfie sources: the camera and three others.
 */
package com.ralvalor.safeclient.certcreation;

public class Selfie {
    public static String CAMERA = "相机自拍";
    public static String YUNCONG = "云从";
    public static String KUANGSHI = "旷世";
    public static String BAIDU = "百度";
}
