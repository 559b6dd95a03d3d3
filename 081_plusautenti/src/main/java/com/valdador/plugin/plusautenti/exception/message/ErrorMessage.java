/*
 * Enumerates the plugin's error categories, each bound to a translation key. getName resolves that
 * key through the translator registered for this enum class.
 */
package com.valdador.plugin.plusautenti.exception.message;

import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

/**
 * List of error message.
 */
public enum ErrorMessage {
  INCORRECT_DOC_SRC("error-code.incorrect-doc-src"),
  SAVE_ON_DISK_ERROR("error-code.writing-file-to-disk"),
  FILE_NOT_EXIST_IN_ARCHIVE("error-code.file-not-exist-in-archive");

  private static Translator translator = Translators.get(ErrorMessage.class);

  private final String key;

  ErrorMessage(String key) {
    this.key = key;
  }

  public String getName() {
    // The key is looked up with no format arguments.
    LocalizedString translation = new LocalizedString(key, translator, new Object[0]);
    return translation.getOptional();
  }
}
