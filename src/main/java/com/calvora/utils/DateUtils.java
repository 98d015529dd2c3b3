package com.calvora.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats. TIME_FORMAT names recorded files, so it holds no ':' or '/'.
 */
public class DateUtils {

    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
}
