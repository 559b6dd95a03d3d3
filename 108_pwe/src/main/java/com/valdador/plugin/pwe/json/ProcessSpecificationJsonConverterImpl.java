/*
 * Gives JsonConverter the types for ProcessSpecification, so the processSpecificationJsonConverter
 * bean reads one specification or a list of them.
 */
package com.valdador.plugin.pwe.json;

import com.google.gson.reflect.TypeToken;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;

import java.lang.reflect.Type;
import java.util.List;

import org.springframework.stereotype.Component;

@Component("processSpecificationJsonConverter")
public class ProcessSpecificationJsonConverterImpl extends JsonConverter<ProcessSpecification> {

  @Override
  public Type getObjectType() {
    return new TypeToken<ProcessSpecification>() {
    }.getType();
  }

  @Override
  public Type getListType() {
    // Only convertToList uses this type. Writing a list relies on Gson inspecting the objects at
    // runtime.
    return new TypeToken<List<ProcessSpecification>>() {
    }.getType();
  }

}
