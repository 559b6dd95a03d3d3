/*
 * Lets the translationsJsonConverter bean read a JSON object of string pairs as a Map, so
 * {"k":"v"} gives key k mapped to v. An array reads as a list of such maps.
 */
package com.valdador.plugin.pwe.json;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("translationsJsonConverter")
public class TranslationsJsonConverterImpl extends JsonConverter<Map<String, String>> {

  @Override
  public Type getObjectType() {
    return new TypeToken<Map<String, String>>() {
    }.getType();
  }

  @Override
  public Type getListType() {
    return new TypeToken<List<Map<String, String>>>() {
    }.getType();
  }

}
