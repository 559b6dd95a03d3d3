/*
 * Defines a workflow application that groups parallel input arrays by the values of a key array
 * and writes one aggregated array to each paired output variable. definition registers the key
 * parameter and the paired in/out parameters. execute maps each distinct key string to a row of
 * per-variable values. It then flattens the rows into one list per variable and passes each list
 * through arrayToPWEArray to match the output variable's type.
 */
package com.valdador.plugin.drosed.autotask;

import com.valdador.plugin.drosed.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.PairedParam;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Application
public class GroupByApp {
	
	private static final Logger log = LoggerFactory.getLogger(GroupByApp.class);
	
	@Define
	public void definition(ApplicationDefinitionBuilder builder){
		builder
			.id("drosed.groupby")
			.name("GroupBy")
			.description("Grupowanie elementów po wybranej zmiennej")
			.category(Categories.DROSED)
			.icon(SilkIconPack.GROUP)
			
			.parameter()
				.id("groupBy")
				.name("Grupuj po")
				.type(Types.VARIABLE)
				.create()
			
			.parameter()
				.id("paramIn")
				.name("Parametr przed grupowaniem")
				.type(Types.VARIABLE_ARRAY)
				.optional()
				.create()
			
			.parameter()
				.id("paramOut")
				.name("Parametr po grupowaniu")
				.type(Types.VARIABLE_ARRAY)
				.optional()
				.create();
	}
	
	public void execute(	ActivityContextMap activityContext,				
						@Param(value = "groupBy") Variable groupBy,
						@PairedParam(key = "paramIn", value = "paramOut") Map<Variable,Variable> parametersToGroup )throws Exception{
		
		// The key variable must hold an Object[]. Its elements' toString values become the group
		// keys, so a Long 1 and a String "1" fall into the same group.
		Object[] objArray = (Object[])groupBy.getValue();
		Set<String> groupNames = new HashSet<String>();
		for(Object obj : objArray){					
			groupNames.add(obj.toString());
		}
		
		// Each group key maps to a row keyed by variable id. Rows start empty, so the first value
		// seen for an id is stored as it is.
		Map<String,Map<String,Object>> groupingData = new HashMap<String,Map<String,Object>>();
		
		for(String groupName : groupNames){
			groupingData.put(groupName, new HashMap<String,Object>() );
		}
		
		
		for(Variable variable : parametersToGroup.keySet()){
			
			Type<?> type = variable.getPmidxType();
			Object[] values = (Object[])variable.getValue();			
			
			// Index i pairs values[i] with objArray[i], so each input array is read in step with
			// the key array. For example, keys [A, B, A] with an integer array [1, 2, 3] give A=4
			// and B=2.
			for(int i =0; i<values.length; i++){
				Map<String,Object> row = groupingData.get(objArray[i].toString());
				if(! row.containsKey(variable.getId()) ){
					row.put(variable.getId(), values[i]);
				} else {
					
					// For a repeated key, integer and float values are summed. Strings and all
					// other types keep the first value seen, and other types also log their type
					// name.
					if(type == Types.INTEGER_ARRAY){					
						Long value = (Long)row.get(variable.getId());									
						value += (Long)values[i];						
						row.put(variable.getId(), value);						
					}					
					else if(type == Types.FLOAT_ARRAY){
						Double value = (Double)row.get(variable.getId());									
						value += (Double)values[i];						
						row.put(variable.getId(), value);			
					}
					else if(type == Types.STRING_ARRAY) {
						// strings keep the first value of the group
					} else {
						log.debug("another the type");
						log.debug("\n\n"+type.name() +"\n\n:)\n\n");
					}
												
				}
			}
		}
		
		//mapIdValueToSet maps a variable id to the list of its grouped values
		Map<String,List<Object>> mapIdValueToSet = new HashMap<String,List<Object>>();
		for(Variable variable : parametersToGroup.keySet()){			
			mapIdValueToSet.put(variable.getId(), new ArrayList<Object>() );									
		}
		
		// All variables are flattened in the same pass over groupingData, so the i-th element of
		// every list belongs to the same group, provided each input array covered every key. The
		// group order is the HashMap's iteration order, not the order of first appearance.
		for(String key : groupingData.keySet()){
			Map<String, Object> row = groupingData.get(key);
			for(String id : row.keySet()){
				mapIdValueToSet.get(id).add(row.get(id));
			}
		}
		
		log.debug("\n");
		log.debug("{}",groupingData );
		log.debug("\n");
		log.debug("{}",mapIdValueToSet );
		log.debug("\n");
		
		// Each output receives the grouped values of its paired input, converted to the output
		// variable's own type. That type must be one of the array types arrayToPWEArray accepts,
		// or an IllegalArgumentException is thrown.
		for(Variable varIn : parametersToGroup.keySet() ){
			Variable varOut = parametersToGroup.get(varIn);
			Object[] array = mapIdValueToSet.get(varIn.getId()).toArray();			
			Type<?> type = varOut.getPmidxType();
			varOut.setValue(arrayToPWEArray(array, type));
		}
		
	}
	
	
	/**
	 * Converts Type generic java array to PWE BPM suite custom array
	 * @param toConvert generic Object[] array
	 * @param type PWE type
	 * @return toConvert converted to a PWE BPM Suite array of type type 
	 * @throws IllegalArgumentException if type is invalid
	 */
	public static Object[] arrayToPWEArray(Object[] toConvert, Type<?> type) throws IllegalArgumentException{
		
		//Boolean
		if(type == Types.BOOLEAN_ARRAY){
			// Each branch copies into a typed array of the same length and keeps null elements as
			// null. A non-null element of another class throws ClassCastException.
			Boolean[] resultArray = new Boolean[toConvert.length];
			for(int i=0; i<toConvert.length; i++)
				resultArray[i] = (toConvert[i] == null) ? null : (Boolean)toConvert[i];
			return resultArray;
		}
		
		//Integer
		else if(type == Types.INTEGER_ARRAY){
			Long[] resultArray = new Long[toConvert.length];
			for(int i=0; i<toConvert.length; i++)
				resultArray[i] = (toConvert[i] == null) ? null : (Long)toConvert[i];
			return resultArray;
		}
		
		//float
		else if(type == Types.FLOAT_ARRAY){
			Double[] resultArray = new Double[toConvert.length];
			for(int i=0; i<toConvert.length; i++){
				// BigDecimal elements are converted with doubleValue, so values beyond double
				// precision are rounded. Other elements must already be Double.
				if(toConvert[i] instanceof BigDecimal){
					resultArray[i] = (toConvert[i] == null) ? null : ((BigDecimal)toConvert[i]).doubleValue(); 
				} else {
					resultArray[i] = (toConvert[i] == null) ? null : (Double)toConvert[i];
				}
			}
			
			return resultArray;
		}
		
		//Date
		else if(type == Types.DATE_ARRAY){
			LocalDate[] resultArray = new LocalDate[toConvert.length];
			for(int i=0; i<toConvert.length; i++){
				if(toConvert[i] == null)	resultArray[i] = null;
				else {					
					// The java.sql.Date is formatted to yyyy-MM-dd in the JVM default time zone
					// and parsed back into a Joda LocalDate, so any time of day is dropped.
					Date date = (Date)toConvert[i];																
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd");           
					resultArray[i] = new LocalDate(df.format(date));
				}
			}
			return resultArray;
		}
		
		//Datetime
		else if(type == Types.DATETIME_ARRAY){
			LocalDateTime[] resultArray = new LocalDateTime[toConvert.length];
			for(int i=0; i<toConvert.length; i++){
				if(toConvert[i] == null)	resultArray[i] = null;
				else {									
					Date dateTime = (Date)toConvert[i];
					// Formatting stops at seconds, so milliseconds are lost; for example,
					// 10:15:30.250 becomes a LocalDateTime of 10:15:30.
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					resultArray[i] = new LocalDateTime(df.format(dateTime));
				}
			}
			return resultArray;
		}
				
		//String		
		else if (type == Types.STRING_ARRAY){
			String[] resultArray = new String[toConvert.length];
			for(int i=0; i<toConvert.length; i++)
				resultArray[i] = (toConvert[i] == null) ? null : (String)toConvert[i];
			return resultArray;
		}
		
		else
			throw new IllegalArgumentException("Zły typ parametru: " + type);
	}
	
}
