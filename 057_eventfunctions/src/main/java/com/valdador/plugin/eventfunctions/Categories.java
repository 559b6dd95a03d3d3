/*
 * Defines the categories that the plugin's event actions are grouped under. Each constant stores a
 * translation key, and getName turns that key into display text through one translator shared by
 * all the constants.
 */
package com.valdador.plugin.eventfunctions;

import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.beans.ConstructorProperties;

public enum Categories implements Category {

  ADVANCED("categories.advanced"),
  COMMENTS("categories.comments"),
  DOCUMENTS("categories.documents"),
  FORM("categories.form"),
  VARIABLE("categories.variable"),
  MESSAGES("categories.message_windows"),
  VARIABLE_SET("categories.variable_set"),
  DATASOURCES("categories.datasources");

  private static Translator translator;

  static {
    translator = Translators.get(Categories.class);
  }

  /**
   * Holds a message key such as "categories.advanced", not the text shown to users.
   */
  private String name;

  @ConstructorProperties({"name"})
  Categories(final String name) {
    this.name = name;
  }

  @Override
  public String getName() {
    // The key is looked up on every call rather than cached, so the result always comes from the
    // translator.
    return translator.getMessage(this.name);
  }

}
