/*
 * Callback that receives the supported languages as a list of strings.
 */
package com.zenratia.speak.translate.listener;

import java.util.List;

public interface SupportedLanguageListener {
    void onGetSupportedLanguages(List<String> list);
}
