package com.movie.mega;

/**
 * Request settings that MegaboxApi sends with every call, and the AES keys its answers and film
 * links are encrypted with (16 characters each, as DecryptResult accepts).
 */
public class AppConfig {
    public static String apiVersion = "1.0.5";
    public static String apiVersionCode = "105";
    public static String extraToken = "mega";
    public static String deviceId = "android";
    public static String deviceName = "android";
    public static String accessToken = "guest";
    public static String aesKey = "MegaCatalogKey16";
    public static String aesIv = "MegaFilmLinkKey1";
}
