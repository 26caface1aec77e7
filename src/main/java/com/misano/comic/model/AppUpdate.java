/*
 * Gson fills these fields from the settings JSON by field name, so renaming a field drops its
 * value without an error.
 */
package com.misano.comic.model;

/**
 * The app's settings, as the API sends them and as they are kept under "Update".
 */
public class AppUpdate {

    public SystemSetting system_setting;

    /**
     * The launch ad.
     */
    public PublicIntent start_page;

    /**
     * A missing check_status key leaves the int default 0, so only an explicit 1 turns anything
     * off.
     */
    public static class SystemSetting {

        /**
         * 1 turns the ad and the native screens off.
         */
        private int check_status;

        public int getCheck_status() {
            return check_status;
        }
    }
}
