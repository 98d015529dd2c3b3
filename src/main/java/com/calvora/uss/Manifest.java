/*
 * Declares one permission name constant inside a nested permission class.
 */
package com.calvora.uss;

public final class Manifest {
    public static final class permission {
        //getui setting
        public static final String platform = "getui.permission.GetuiService.com.calvora.uss.platform";
    }
}
