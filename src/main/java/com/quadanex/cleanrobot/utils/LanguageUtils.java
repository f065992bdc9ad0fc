/*
 * Resolves the app language from the "language" entry saved under "appConfigue", falling back to
 * the system locale, and narrows it to Chinese or English.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 返回手机语言
 */
public class LanguageUtils {

  public static String getLanguage(Context context) {
    String language = SharedPreferencesUtils.getString(context,
      "appConfigue",
      "language");
    // A saved value is returned unchecked; only the locale fallback is limited to "zh" or "en",
    // and other locales give "en".
    if (language.equals("")) {
      language = Locale.getDefault().getLanguage();
      if (language.equals("zh") || language.equals("en")) {
        return language;
      } else {
        return "en";
      }
    } else {
      return language;
    }
  }

  public static int getLanguageIndex(Context context) {
    String language = SharedPreferencesUtils.getString(context,
      "appConfigue",
      "language");

    if (TextUtils.isEmpty(language)){
      language = Locale.getDefault().getLanguage();
    }

    // Maps "zh" to 1 and every other value, saved or from the locale, to 2.
    switch (language) {
      case "zh":
        return 1;
      case "en":
        return 2;
      default:
        return 2;
    }
  }


}
