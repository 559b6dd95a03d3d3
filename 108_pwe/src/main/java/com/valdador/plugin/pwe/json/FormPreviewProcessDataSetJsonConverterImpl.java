/*
 * Gives the Gson-based JsonConverter the types for FormPreviewProcessDataSets, singly or as a
 * list, under the bean name formPreviewProcessDataSetJsonConverter.
 */
package com.valdador.plugin.pwe.json;

import com.google.gson.reflect.TypeToken;
import com.valdador.plugin.pwe.util.FormPreviewProcessDataSets;

import java.lang.reflect.Type;
import java.util.List;

import org.springframework.stereotype.Component;

@Component("formPreviewProcessDataSetJsonConverter")
public class FormPreviewProcessDataSetJsonConverterImpl extends JsonConverter<FormPreviewProcessDataSets> {

  @Override
  public Type getObjectType() {
    return new TypeToken<FormPreviewProcessDataSets>() {
    }.getType();
  }

  @Override
  public Type getListType() {
    // The anonymous TypeToken subclass keeps the List element type, which erasure would drop from
    // a plain class literal.
    return new TypeToken<List<FormPreviewProcessDataSets>>() {
    }.getType();
  }

}
