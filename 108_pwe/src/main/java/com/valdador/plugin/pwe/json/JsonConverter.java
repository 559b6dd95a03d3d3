/*
 * Base for the Gson-backed converters: subclasses name the object and list types. Each call builds
 * a new default Gson, so converters keep no state between calls.
 */
package com.valdador.plugin.pwe.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.List;

public abstract class JsonConverter<T> {

  public T convertToObject(String string) {
    Gson gson = initDeserializingGson();
    return gson.fromJson(string, getObjectType());
  }

  public List<T> convertToList(String string) {
    Gson gson = initDeserializingGson();
    return gson.fromJson(string, getListType());
  }

  public String convertFromList(List<T> objects) {
    Gson gson = initSerializingGson();
    return gson.toJson(objects);
  }

  private Gson initDeserializingGson() {
    GsonBuilder gsonBuilder = new GsonBuilder();
    return gsonBuilder.create();
  }

  private Gson initSerializingGson() {
    GsonBuilder gsonBuilder = new GsonBuilder();
    return gsonBuilder.create();
  }

  /**
   * This type must describe T, and getListType must describe a List of T. Gson builds whatever
   * these types say, and nothing checks the result against T.
   */
  public abstract Type getObjectType();

  public abstract Type getListType();

}
