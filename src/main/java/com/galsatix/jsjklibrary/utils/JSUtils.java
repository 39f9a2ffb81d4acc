package com.galsatix.jsjklibrary.utils;

public class JSUtils {

    /** Masks the middle of a phone number: "13812345678" → "138****5678"; short ones are kept. */
    public static String getDisplayPhoneNo(String phone) {
        if (phone == null || phone.length() < 8) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
