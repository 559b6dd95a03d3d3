/*
 * Assigns values to a list of workflow variables, converting each value to the type of the
 * variable it is paired with. The definition method declares two parameters: the target variables
 * and an optional array of values. The set method reads the values as raw typed arguments and
 * pairs entry i with variables[i]. Each entry is first flattened to a string by
 * getStringValueFromArgumentValue, where string arrays become semicolon-joined text, and then
 * parsed by stringToObject according to the variable's type. Any exception stops the loop and is
 * only logged, so variables assigned before the failing index keep their new values.
 */
package com.valdador.plugin.setters;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.Argument;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.function.FunctionCall;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.TypedValue;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.AcceptanceContext;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.form.variablesetter.VariableSetterDefinitionBuilder;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.variable.Variable;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;

@VariableSetter
public class CustomVariableSetter {

  public static Logger log = Logger.getLogger(CustomVariableSetter.class);
  
  @Define
  public void definition(VariableSetterDefinitionBuilder builder) {

    builder
        .id("custom-variable-setter")
        .name("custom-variable-setter.name").description("custom-variable-setter.desc")
        .category(Categories.CUSTOM_BUDMAT)
        .icon(SilkIconPack.APPLICATION_FORM);

    // The variables parameter supplies the targets that set receives as its @Param Variable[]
    // argument, in the order they were configured.
    builder
        .parameter()
        .id("variables")
        .name("custom-variable-setter.variables.name")
        .type(Types.VARIABLE_ARRAY)
        .create();

    // The values parameter is not bound through @Param in set; set reads it raw from Parameters so
    // that each entry keeps its TypedValue wrapper, which may be a function, a variable or a plain
    // value.
    builder
        .parameter()
        .id("values")
        .name("custom-variable-setter.values.name")
        .type(Types.STRING_ARRAY)
        .optional()
        .create();

  }

  public void set(Parameters params, @Param Variable[] variables, AcceptanceContext context, ActivityContextMap contextMap) {

    try{

      Argument valuesArgument = params.getRaw("values");

      // The values array drives the loop, so variables must have at least as many entries as there
      // are values.
      TypedValue<?>[] typedValues = (TypedValue<?>[]) valuesArgument.getRaw();


      for(int i=0; i<typedValues.length; i++) {

        String stringValue = getStringValueFromArgumentValue(typedValues[i]);

        Object value = stringToObject(stringValue, variables[i].getType());

        variables[i].setValue(value);

      }

    }
    catch(Exception e){
      // A failure in one conversion ends the whole assignment loop, and the error only reaches the
      // log, not the workflow.
      log.error(e.getMessage(), e);
    }



  }





  /**
   * Produces the string form of one value. A function returning STRING_ARRAY is called and its
   * elements are joined with ";". A STRING_ARRAY variable is joined the same way, so ["a","b","c"]
   * becomes "a;b;c". Any other case, including a function or variable of another type, falls
   * through to the evaluated value.
   */
  private static String getStringValueFromArgumentValue(TypedValue<?> typedValue) {

    if(typedValue.isInstanceOf(Types.FUNCTION)){
      FunctionCall function = (FunctionCall) typedValue.get();
      if(function.getReturnType()== Types.STRING_ARRAY){
        String returnValue = "";
        String[] arrayValue = (String[]) function.call();
        for(String oneValue : arrayValue){
          returnValue += oneValue + ";";
        }
        // Drops the trailing separator. The emptiness check matters: an empty array leaves "", and
        // substring(0, -1) on it would throw.
        if(!returnValue.isEmpty()){
          returnValue = returnValue.substring(0, returnValue.length() - 1);
        }
        return returnValue;
      }
    }
    else if(typedValue.isInstanceOf(Types.VARIABLE)){
      Variable variable = (Variable) typedValue.get();
      if(variable.getType()== Types.STRING_ARRAY){
        String returnValue = "";
        String[] arrayValue = (String[]) variable.getValue();
        for(String oneValue : arrayValue){
          returnValue += oneValue + ";";
        }
        if(!returnValue.isEmpty()){
          returnValue = returnValue.substring(0, returnValue.length() - 1);
        }
        return returnValue;
      }
    }

    // The evaluated value is cast to String, so a non-string result throws ClassCastException,
    // which set catches.
    return (String) typedValue.getEvaluatedValue();

  }

  /**
   * Blank input yields a default for scalar types: false, 0.0 or 0L. For every other type it
   * yields null, so the date and array parsers never see blank text.
   */
  private static Object stringToObject(String value, Type<?> type) throws IllegalArgumentException {

    if(type==Types.STRING) {
      return value;
    }
    else if(type==Types.BOOLEAN) {
      // Case is ignored only for "true"; "1" is also true, and any other text such as "yes" gives
      // false.
      return StringUtils.isBlank(value)?false:value.toLowerCase().equals("true") || value.equals("1");
    }
    else if(type==Types.FLOAT) {
      return StringUtils.isBlank(value)?0D:Double.parseDouble(value);
    }
    else if(type==Types.INTEGER) {
      return StringUtils.isBlank(value)?0L:Long.parseLong(value);
    }
    else{
      if(StringUtils.isBlank(value)){
        return null;
      }
      if (type == Types.DATE) {
        // The Joda LocalDate string constructor parses ISO-8601 date text and throws
        // IllegalArgumentException on anything else.
        return new LocalDate(value);
      } else if (type == Types.DATETIME) {
        // Date-times must match the pattern exactly, with a space between date and time and
        // seconds included.
        return LocalDateTime.parse(value, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));
      } else if (type == Types.FLOAT_ARRAY) {
        // Array targets split the joined text again, so "1.5;2" becomes [1.5, 2.0]. An empty
        // element, as in "1;;2", fails Double.parseDouble.
        String[] stringValuesArray = getStringArray(value);
        Double[] valuesArray = new Double[stringValuesArray.length];
        for(int i=0; i<stringValuesArray.length; i++){
          valuesArray[i] = Double.parseDouble(stringValuesArray[i]);
        }
        return valuesArray;
      } else if (type == Types.INTEGER_ARRAY) {
        String[] stringValuesArray = getStringArray(value);
        Long[] valuesArray = new Long[stringValuesArray.length];
        for(int i=0; i<stringValuesArray.length; i++){
          valuesArray[i] = Long.parseLong(stringValuesArray[i]);
        }
        return valuesArray;
      } else if (type == Types.DATE_ARRAY) {
        String[] stringValuesArray = getStringArray(value);
        LocalDate[] valuesArray = new LocalDate[stringValuesArray.length];
        for(int i=0; i<stringValuesArray.length; i++){
          valuesArray[i] = new LocalDate(stringValuesArray[i]);
        }
        return valuesArray;
      } else if (type == Types.STRING_ARRAY) {
        String[] stringValuesArray = getStringArray(value);
        return stringValuesArray;
      } else{
        // Types without a branch here throw, which aborts the remaining assignments in set.
        throw new IllegalArgumentException("Unknown type to convert: " + type.name());
      }
    }
  }

  /**
   * String.split removes trailing empty strings, so "a;;" gives ["a"], while "a;;b" keeps the
   * empty middle element.
   */
  private static String[] getStringArray(String value) {

    return value.equals("")?new String[0]:value.split(";");

  }

}
