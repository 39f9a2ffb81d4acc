/*
 * Reads feature switches from a properties file bundled in the APK's assets. Each call reopens and
 * reloads the whole file, so a change to a switch needs a new build.
 */
package com.galsatix.hktc.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 功能开关：读取随应用发布的配置文件assets/configuration.properties（开关编码=ON/OFF）
 */
public class ConfigurationFileUtils {

    private static final String CONFIGURATION_FILE = "configuration.properties";

    /**
     * 开关是否打开；文件中没有该编码时视为关闭
     */
    public static boolean judgeSwitchStatus(Context context, String switchCode) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(CONFIGURATION_FILE)) {
            properties.load(in);
        } catch (IOException e) {
            // A missing or unreadable file turns every switch off, the same as an absent key.
            return false;
        }
        // The match is exact and case-sensitive, so a value of "on" counts as off.
        return "ON".equals(properties.getProperty(switchCode));
    }
}
