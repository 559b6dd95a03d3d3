/*
 * Gives JsonConverter the types for ProcessGlobalSettings, so the
 * processGlobalSettingsJsonConverter bean maps a JSON object to one settings object and an array
 * to a list.
 */
package com.valdador.plugin.pwe.json;

import com.google.gson.reflect.TypeToken;
import com.valdador.plugin.pwe.util.ProcessGlobalSettings;

import java.lang.reflect.Type;
import java.util.List;

import org.springframework.stereotype.Component;

@Component("processGlobalSettingsJsonConverter")
public class ProcessGlobalSettingsJsonConverterImpl extends JsonConverter<ProcessGlobalSettings> {

  @Override
  public Type getObjectType() {
    return new TypeToken<ProcessGlobalSettings>() {
    }.getType();
  }

  @Override
  public Type getListType() {
    // An array such as [{}, {}] becomes a two-element list.
    return new TypeToken<List<ProcessGlobalSettings>>() {
    }.getType();
  }
}
