package com.calvora.uss.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * String checks and encodings.
 */
public class StringUtil {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /** Letters (any script), digits, '_', '-' and spaces: what a preset name may hold. */
    private static final Pattern NAME = Pattern.compile("^[\\p{L}\\p{N}_\\- ]+$");

    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty() || "null".equals(value);
    }

    /** Lower-case hex MD5 of the UTF-8 bytes, as the platform expects passwords. */
    public static String md5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True for a dotted IPv4 address. */
    public static boolean isboolIp(String value) {
        return value != null && IPV4.matcher(value).matches();
    }

    /** False when the text holds a character a name may not hold. */
    public static boolean check(String value) {
        return value != null && NAME.matcher(value).matches();
    }

    /** Drops line breaks; URL-encodes the whole value when it holds a control or non-ASCII character. */
    public static String getValueEncoded(String value) {
        if (value == null) {
            return "null";
        }
        value = value.replace("\n", "");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c <= 31 || c >= 127) {
                try {
                    return URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return value;
                }
            }
        }
        return value;
    }
}
