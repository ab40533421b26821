/*
 * Holds two shared string keys, one named for the locale language and one for i18n.
 */
package com.telvetra.constant;

public class AppConstants {
    public static final String LOCALE_LANGUAGE = "locale_language";

    public static final String I18N = "i18n";

}
