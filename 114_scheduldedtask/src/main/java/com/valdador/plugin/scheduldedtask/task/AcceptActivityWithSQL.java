/*
 * Accepts workflow activities, chosen by whether named SQL queries return rows for them. execute
 * walks the activities assigned to one configured user and keeps those matching the given process
 * and activity definition ids. For each kept activity, getCriteriaFromJSON takes bind values from
 * the activity context. executeQueryForExternalDB runs the stored queries with those values
 * through setParameterForStatement. When rows come back, getResultsFromJSON and convertVariable
 * turn chosen columns into typed context values that are sent with the acceptance. taskLog is
 * replaced on every execute call, so the helpers write to the logger of the current run.
 */
package com.valdador.plugin.scheduldedtask.task;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrarex.CUF.database.queryDataChooser.QueryDataChooser;
import com.talrarex.CUF.database.queryDataChooser.QueryDataChooserManager;
import com.talrarex.CUF.util.extension.InternalDataBase;
import com.valdador.plugin.scheduldedtask.tools.CreatorSettings;
import com.valdador.plugin.scheduldedtask.tools.ExternalDBIntegration;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.process.ProcessIndex;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@Deprecated
@ScheduledTask
public class AcceptActivityWithSQL {

	/**
	 * Both fields start as the same class logger; log keeps writing there, while taskLog is
	 * swapped for the runner's logger when execute starts.
	 */
	public Logger log = Logger.getLogger(AcceptActivityWithSQL.class);	
	public Logger taskLog = Logger.getLogger(AcceptActivityWithSQL.class);	
	
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder){
		// Seven parameters are declared, and three of them are optional: the database config name,
		// json-read and json-save. Each may arrive null or blank, which selects the internal
		// database, gives no criteria, or sends no context, in that order.
		builder.id("scheduledtask.accept-activity-with-sql")
		.name("scheduledtask.accept-activity-with-sql.name")
		.description("scheduledtask.accept-activity-with-sql.desc")
		.cancelable()
		.parameter()
			.id("external-db-config-name")
			.name("scheduledtask.accept-activity-with-sql.param.external-db-config-name.name")
			.description("scheduledtask.accept-activity-with-sql.param.external-db-config-name.desc")
			.type(Types.STRING)
			.optional()
			.create()
		.parameter()
			.id("quary-name")
			.name("scheduledtask.accept-activity-with-sql.param.quary-name.name")
			.description("scheduledtask.accept-activity-with-sql.param.quary-name.desc")
			.type(Types.STRING)
			.create()
		.parameter()
			.id("process-def-id")
			.name("scheduledtask.accept-activity-with-sql.param.process-def-id.name")
			.description("scheduledtask.accept-activity-with-sql.param.process-def-id.desc")
			.type(Types.STRING)
			.create()
		.parameter()
			.id("activity-def-id")
			.name("scheduledtask.accept-activity-with-sql.param.activity-def-id.name")
			.description("scheduledtask.accept-activity-with-sql.param.activity-def-id.desc")
			.type(Types.STRING)
			.create()
		.parameter()
			.id("action")
			.name("scheduledtask.accept-activity-with-sql.param.action.name")
			.description("scheduledtask.accept-activity-with-sql.param.action.desc")
			.type(Types.STRING)
			.create()
		.parameter()
			.id("json-read")
			.name("scheduledtask.accept-activity-with-sql.param.json-read.name")
			.description("scheduledtask.accept-activity-with-sql.param.json-read.desc")
			.type(Types.STRING)
			.optional()
			.create()
		.parameter()
			.id("json-save")
			.name("scheduledtask.accept-activity-with-sql.param.json-save.name")
			.description("scheduledtask.accept-activity-with-sql.param.json-save.desc")
			.type(Types.STRING)
			.optional()
			.create()
		;
	}
	
	//Accepts the buffer user's matching activities for which the query returns any rows
	public void execute(
			@Param("external-db-config-name") String externalDBConfigName,			
			@Param("quary-name") String queryId,
			@Param("process-def-id") String sProcessDefId,
			@Param("activity-def-id") String sActivityDefId,
			@Param("action") String sAction,
			@Param("json-read") String inputJSONParams,
			@Param("json-save") String outputJSONParams,
			Logger logger) {
		// This is assigned before any logging, so every message of this run, including those
		// written by the helpers, goes to the runner's logger.
		taskLog = logger;
		log.info("******************* acceptTheAcctivityWithAQuery ********************");
		taskLog.debug("******************* acceptTheAcctivityWithAQuery ********************");
		taskLog.debug("*******************             START            ********************");
		taskLog.debug("*******************                              ********************");
				
		try{
			ActivityFinder activityFinder = FinderFactory.getActivityFinder();
			ActivityService activityService = ServiceFactory.getActivityService();
			
			log.debug("Pobieranie danych u\u017cytkownika o roli 'Bufor'");
			taskLog.info("Pobieranie danych u\u017cytkownika o roli 'Bufor'");
			CreatorSettings creatorSet = new CreatorSettings();
			String userName = creatorSet.getUser();
			String userPwd = creatorSet.getPassword();
			
			// The listed paths are the relations the definition-id filter below reads, so each
			// activity already carries its process and process definition.
			List<Activity> activities = activityFinder.findActivitiesAssignedToUser(userName, new String[]{"process","process.processDefinition"});
					
			log.info("Number task for user:" + userName + " is:" + activities.size());
			taskLog.info("Number task for user:" + userName + " is:" + activities.size());
			//IF more users, groups move inside for loop
						
			for(Activity activity:activities) {
				
				// Ids are compared without regard to case; compareToIgnoreCase returns 0 only for
				// equal text.
				if(activity.getActivityDefinitionId().compareToIgnoreCase(sActivityDefId) != 0) //filter diffrent activities
					continue; 
				
				if(activity.getProcess().getProcessDefinition().getProcessDefinitionId().compareToIgnoreCase(sProcessDefId) != 0) //filter diffrent activities
					continue; //if diffrent activity click next iteration
				
				String activityId = activity.getActivityId();
				String processId = activity.getProcessId();
								
				ProcessService procesService = ServiceFactory.getProcessService();
				// The process is fetched with its definition, because the definition id is needed
				// to load the index declarations.
				com.valdador.pwfl.workflow.process.Process proces = procesService.getProcess(processId, new String[] {"processDefinition"});
			
				// The indexes are keyed by id so that convertVariable can look up the declared
				// type of each output column that has the same name.
				List<ProcessIndex> listProcessIdx = procesService.getProcessIndexes(proces.getProcessDefinition().getProcessDefinitionId());
				Map<String, ProcessIndex> idsProcessIndex = new HashMap<String, ProcessIndex> (); 
				for(ProcessIndex processIndex:listProcessIdx)
					idsProcessIndex.put(processIndex.getId(), processIndex);	
				
			    // The activity is opened with the user's credentials before its context is read,
			    // and that context supplies the query criteria.
			    activityService.openActivity(userName, userPwd, processId, activityId);
				Map<String, Object> activityContext = activityService.getActivityContext(processId, activityId);
				
				Map<String, Object> map = new HashMap<String, Object>();
				// Criteria are built per activity, so the query runs once for each matching
				// activity with that activity's own context values.
				Map<String, String> criteria = getCriteriaFromJSON(inputJSONParams, activityContext);
				List<Map<String,String>> lResult = executeQueryForExternalDB(externalDBConfigName, queryId, criteria);
				
				taskLog.info("Result for task:" + activityId + " is " + lResult.size());
				
				// Any returned row, from any of the queries stored under the name, leads to
				// acceptance. With zero rows the activity is only logged and stays assigned to the
				// user.
				if(lResult.size() > 0) {
				
					// The action parameter is passed unchanged as the acceptance action for every
					// activity this run accepts.
					AcceptationDefinition acceptation = new AcceptationDefinition(processId,activityId, userName, sAction);				
					//*** extract data from lResult to HashMap****// 
					if(outputJSONParams != null && !StringUtils.isBlank(outputJSONParams)) {
						Map<String,List<String>> hmResult = getResultsFromJSON(outputJSONParams, lResult);
						taskLog.info("Set context for task:" + activityId + " :" + hmResult);
						
						// map is created fresh for each activity, so values converted for one
						// activity never reach the next one.
						Map<String,Object> result = convertVariable(idsProcessIndex, hmResult,sProcessDefId);
						map.putAll(result);
						acceptation.setContextMap(map);			
					}
					taskLog.info("Akceptuje zadanie o id:" + activityId);
					log.info("Akceptuje zadanie o id:" + activityId);
					
					//*** execute accept ***//
					activityService.acceptActivity(acceptation);					
					taskLog.info("Uda\u0142o si\u0119 zakceptowac zadanie o id:" + activityId);
					log.info("Uda\u0142o si\u0119 zakceptowac zadanie o id:" + activityId);
				}
				else {			
					taskLog.info("Brak ackeptacji zadania o id:" + activityId);
					log.info("Brak ackeptacji zadania o  id:" + activityId);
				}
			}
		} catch(Exception ex) {
			log.error("Error in shelduedTask 'acceptTheAcctivityWithAQuery': " + ex.getLocalizedMessage(), ex);
			taskLog.error("Error :" + ex.getLocalizedMessage(), ex);
			throw new RuntimeException(ex);
		}
	}
	
	//Convert variable
	private Map<String,Object> convertVariable(Map<String, ProcessIndex> idsProcessIndex, Map<String, List<String>> hmResult, String sProcessDefId) {
		// A key is converted only when a process index with the same id exists and its value list
		// is not null; all other keys are dropped silently.
		Map<String,Object> result = new HashMap<String,Object>();
		for(String key:hmResult.keySet()){
			if(idsProcessIndex.containsKey(key) && hmResult.get(key) != null) {
				try{
					
					Object resultObject = null;
					Object[] resultObjectArray = null;
					// isArray depends only on the index type, so it is fixed for the key. It
					// decides whether the rows are collected into an array or reduced to one
					// value.
					boolean isArray = idsProcessIndex.get(key).getType().ordinal() == 0;
					List<String> oneValueList = hmResult.get(key);
					int index = 0;		
					
					StringBuilder sb = new StringBuilder();
					boolean itIsString = false;
					List<String> noRepeatString = new ArrayList<String>();
					// Each value comes from one result row, in row order. For a non-array key the
					// number, boolean and date cases overwrite resultObject, so the last row wins,
					// while strings are joined instead.
					for(String oneValue:oneValueList) {
						log.debug("Convert String:\t " + oneValue);
						taskLog.debug("Convert String:\t " + oneValue);
						
						switch(idsProcessIndex.get(key).getType()) {
						//string case
						case STRING:
							// Without isArray, the values ["a","b","a"] become "a, b", because
							// repeats are skipped through noRepeatString. With isArray they become
							// "a;b;a", keeping repeats and order.
							itIsString = true;
							if(index > 0) {
								if(isArray) {
									sb.append(";");
									sb.append(oneValue);
								}
								else { //there aren't array add text to text
									if(!noRepeatString.contains(oneValue)) {
										noRepeatString.add(oneValue);
										sb.append(", "); //attach separator
										sb.append(oneValue);
									}									
								}
							}
							else {
								sb.append(oneValue);
								noRepeatString.add(oneValue);
							}
							break;
						// Apart from "t" and "f" in any case, Boolean.parseBoolean is used, which
						// yields true only for "true" in any case; for example "yes" gives false.
						case BOOLEAN:
							//"t" and "f" are accepted besides the usual boolean text
							if(oneValue.equalsIgnoreCase("t")) {
								if(isArray) {
									// The array is allocated on the first value with one slot per
									// row, so each later row fills its own slot by index.
									if(index == 0)
										resultObjectArray = new Boolean[oneValueList.size()];
									resultObjectArray[index] = true;
								}
								else
									resultObject = true;
									
							}
							else if(oneValue.equalsIgnoreCase("f")) {
								if(isArray) {
									if(index == 0)
										resultObjectArray = new Boolean[oneValueList.size()];
									resultObjectArray[index] = false;
								}
								else 
									resultObject = false;
							}		
							else {
								if(isArray) {
									if(index == 0) {
										resultObjectArray = new Boolean[oneValueList.size()];
									}
									resultObjectArray[index] = Boolean.parseBoolean(oneValue);
								}
								else
									resultObject = Boolean.parseBoolean(oneValue);
							}				
							break;
						// A SQL NULL reaches here as an empty string, and Double.parseDouble then
						// throws; the catch below turns that into a failure of the whole task.
						case DOUBLE:
							if(isArray) {
								if(index == 0)
									resultObjectArray = new Double[oneValueList.size()];
								resultObjectArray[index] = Double.parseDouble(oneValue);
							}
							else 
								resultObject = Double.parseDouble(oneValue);
							break;
						// Integer values are stored as Long, both in arrays and as single values.
						case INTEGER:
							if(isArray) {
								if(index==0)
									resultObjectArray = new Long[oneValueList.size()];
								resultObjectArray[index] =  Long.parseLong(oneValue);
							}
							else
								resultObject = Long.parseLong(oneValue);
							break;
						case DATE:
							taskLog.debug("Date Conversion");
							log.debug(oneValue);
							if(StringUtils.isNotBlank(oneValue)) {
								taskLog.debug("Is No Blank");
								// The text must match "yyyy-MM-dd HH:mm:ss" exactly, or
								// DateTime.parse throws. Blank text, which includes SQL NULL,
								// becomes null instead.
								DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
								if(isArray) {
									log.debug("Tablica");
									if(index==0)
										resultObjectArray = new java.util.Date[oneValueList.size()];
									resultObjectArray[index] = DateTime.parse(oneValue, fmt).toDate();
								}
								else {
									log.debug("Liczba");
									resultObject = DateTime.parse(oneValue, fmt).toDate();
								}
							}
							else {
								taskLog.debug("Is BLANK");
								if(isArray) {
									log.debug("Date[] is Blank");
									if(index==0)
										resultObjectArray = new java.util.Date[oneValueList.size()];
									resultObjectArray[index] = null;
								}
								else {
									log.debug("Date is Blank");
									resultObject = null;
								}
							}							
							break;
						default:
							log.debug("Nieobsługiwany typ zmiennej" + key);
							taskLog.info("Nieobsługiwany typ zmiennej " + key);
						}
						index++;
					}
					// A string-typed key yields the joined text even when isArray is set; other
					// types yield the Boolean, Double, Long or Date array built above.
					if(isArray) {
						if(itIsString) {
							resultObject = sb.toString();
							result.put(key, resultObject);
						}
						else {
							result.put(key, resultObjectArray);							
						}							
					}
					else {
						if(itIsString) {
							resultObject = sb.toString();
						}
						result.put(key, resultObject);		
					}
					
				} catch(Exception e){
					log.error(e);
					log.debug(e.getClass().getName() + " : " + e.getMessage());
					taskLog.error(e);
					throw new RuntimeException(e);
				}
			}
		}
		return result;
	}
	
	/**
	 * json-read is a JSON object whose keys name context variables. Only entries whose value is
	 * exactly the string "value", with case counting, are used. For example
	 * {"clientId":"value","x":"no"} gives {clientId: the context value's toString()}, or null when
	 * the context lacks it. A non-string JSON value makes the cast throw.
	 */
	private Map<String,String> getCriteriaFromJSON(String sJSON, Map<String,Object> processContext) throws Exception{
		JsonFactory factory = new JsonFactory();
	    ObjectMapper mapper = new ObjectMapper(factory);
		Map<String,String> criteria = new HashMap<String, String>();
		
		if(StringUtils.isNotBlank(sJSON)) {		
			HashMap<String,Object> inputParams = (HashMap<String,Object>)mapper.readValue(sJSON,  new TypeReference<HashMap<String,Object>>(){});
			for(String key:inputParams.keySet()) {
				String value = (String)inputParams.get(key);
				if(StringUtils.isNotBlank(value) && value.compareTo("value") == 0) {
					Object valueContext = processContext.get(key);
					String processValue = null;
					if(valueContext != null)
						processValue = valueContext.toString();				
					criteria.put(key, processValue);
				}
			}
		}
		return criteria;
	}
	
	//get a results from the JSONFormat
	private Map<String,List<String>> getResultsFromJSON(String sJSON,List<Map<String,String>> lResult) throws Exception {
		// For each json-save key marked "value", one entry per result row is collected, in row
		// order. Keys must be lower case, because the query code lower-cases column names; a
		// missing column adds null. For example, rows [{amount:"5"},{amount:"7"}] with
		// {"amount":"value"} give {amount:["5","7"]}.
		JsonFactory factory = new JsonFactory();
	    ObjectMapper mapper = new ObjectMapper(factory);
	    Map<String,List<String>> hmResults = new HashMap<String, List<String>>();
	    HashMap<String,Object> hmParams = (HashMap<String,Object>)mapper.readValue(sJSON,  new TypeReference<HashMap<String,Object>>(){});
	    
	    for(Map<String,String> mapResult:lResult) {
	    	for(String key:hmParams.keySet()) {
		    	String value = (String)hmParams.get(key);
	    		if(StringUtils.isNotBlank(value) && value.compareTo("value") == 0) {
	    			if(!hmResults.containsKey(key))
	    				hmResults.put(key, new ArrayList<String>());
	    			hmResults.get(key).add( mapResult.get(key));
	    		}
	    	}
	    }	    
	    return hmResults;
	}
	
	//Executing the query from the query id
	@SuppressWarnings("unchecked")
	private List<Map<String,String>> executeQueryForExternalDB(String externalDBConfigName, String queryId, Map<String, String> criteria) {
		// The connection opened here belongs to this method and is closed in the finally block,
		// whatever the outcome.
		log.debug("Get Data From external DB");

		Connection conExternal = null;
		
		// A name with text selects the named external connection; a null, empty or whitespace-only
		// name uses the internal database.
		if(org.springframework.util.StringUtils.hasText(externalDBConfigName)) {
			ExternalDBIntegration extDB = new ExternalDBIntegration();
			conExternal = extDB.GetExternalDBConnection(externalDBConfigName);
		} else {
			try{
				conExternal = InternalDataBase.connect();
			} catch(NamingException e) {
				log.error(e);
				log.debug(e.getClass().getName() + " : " + e.getMessage());
				taskLog.error(e);
				throw new RuntimeException(e);
			} catch(SQLException e) {
				log.error(e);
				log.debug(e.getClass().getName() + " : " + e.getMessage());
				taskLog.error(e);
				throw new RuntimeException(e);
			}
		}
		List<Map<String,String>> allResults = new ArrayList<Map<String,String>>();
		ArrayList<HashMap<String, String>> results = null; 
		Connection conn = conExternal;
		ResultSet rs = null;
		PreparedStatement pstm = null;
		
		try{
			// One name may map to several stored query definitions. They run in list order on the
			// same connection, and their rows are appended to one list.
			List<QueryDataChooser> listOfQueries = QueryDataChooserManager.getQueryDataChooserForName(queryId);
			
			if(listOfQueries != null && listOfQueries.size() > 0) {
				String query;
				
				HashMap<String,String> row = null;
			
				for(int queryIndex=0; queryIndex < listOfQueries.size(); queryIndex++) {
					
					if(listOfQueries.get(queryIndex) == null)
						log.error("LIST OF QUERIES OBJECT IS NULL");
					String parameters = listOfQueries.get(queryIndex).getParameters();
					query = listOfQueries.get(queryIndex).getQuery();
					if(query == null)
						log.error("QUERY IS NULL");
					// The limit of -1 keeps trailing empty pieces, so the piece count is always
					// one more than the number of '?' marks; "x=? and y=?" splits into 3 pieces,
					// meaning 2 placeholders.
					String[] queryTable = query.split("[?]",-1); //Split on ?. Splits on ? and doesn't discard ending empty token		
					
					pstm = conn.prepareStatement(query);
					
					if(queryTable.length > 1) {
						// A parameters value of "NULL", in any case, is treated the same as none,
						// and no values are bound.
						if(StringUtils.isNotBlank(parameters) && parameters.compareToIgnoreCase("NULL") != 0) {
							log.debug("Parameters: " + parameters);
							
							// The format is "name:type,name:type". For example,
							// "clientId:int,ACTIVE" binds clientId from the criteria as an int and
							// binds the text "ACTIVE" as a string constant. A count that differs
							// from the placeholder count aborts the run.
							String[] parametersTableWithTypes = parameters.split(",");
							if(queryTable.length-1 != parametersTableWithTypes.length)
								throw new RuntimeException("Niezgodnosc ilosci podanych parametrow z iloscia parametrow w zapytaniu");
							
							int index;
							for(index=1; index < queryTable.length; index++){
								
								String[] parametersTable = parametersTableWithTypes[index-1].split(":");
								
								// DCKEY, startItem, endItem and limit are only logged here, and
								// their placeholders get no value.
								if(parametersTable[0].compareToIgnoreCase("DCKEY") == 0) {
									log.debug("Parametr " + index + ": query key");
									log.debug("Parametr DCKEY nie obs\u0142ugiwany");
									taskLog.info("Parametr DCKEY nie obs\u0142ugiwany");
								} else if (criteria.get(parametersTable[0]) != null){
									log.debug("Parametr " + index + ": FormCriteria");
									
									String text = criteria.get(parametersTable[0]);									
									if(parametersTable.length == 2){
										pstm = setParameterForStatement(pstm, index, parametersTable[1], text);
									} else {
										pstm = setParameterForStatement(pstm, index, "string", text);
									}
								} else {
									switch(parametersTable[0]){
									case "startItem":
										log.debug("Parametr " + index + ": startItem");									
										break;
									case "endItem":
										log.debug("Parametr " + index + ": endItem");
										break;
									case "limit":
										log.debug("Parametr " + index + ": limit");
										break;
									default:
										log.debug("Parametr " + index + ": stala wartosc");
										
										if(parametersTable.length == 2){
											pstm = setParameterForStatement(pstm, index, parametersTable[1],  parametersTable[0]);
										} else {
											pstm = setParameterForStatement(pstm, index, "string",  parametersTable[0]);
										}
										
									}
								}
								
							}
						} else {
							log.debug("Nie podano parameters w tabeli pm_querydatachooser");
						}
					}
					
					
					log.debug("Query: " + query);
					
					// results is rebuilt for each query definition, so rows are collected per
					// query before being appended to allResults.
					results = new ArrayList<HashMap<String, String>>();
					rs = pstm.executeQuery();					
					ResultSetMetaData rsmd = rs.getMetaData();
					int numColumns = rsmd.getColumnCount();
					
					while (rs.next()) {
						HashMap<String,String> oneRow = new HashMap<String,String>();
						
						for (int i=1; i<numColumns+1; i++) {
							String columnName = rsmd.getColumnName(i);
							
							// The value is read by column label and the name is lower-cased
							// afterwards. Two columns whose names differ only in case share one
							// key, and the later column wins. NULL is stored as an empty string.
							String oneValue = rs.getString(columnName);
							columnName = columnName.toLowerCase();
							if(oneValue == null) //jak jest NULL to zamieniamy na pusty kalsztor
								oneValue = "";
							
							oneRow.put(columnName, oneValue);
						}
						results.add(oneRow);
					}
					
					
					// Every row of one query is built from the same metadata, so the key set of
					// the first row fits them all; each row is copied into allResults under those
					// keys.
					if(results != null && results.size() > 0) {
						
						Iterator<String> mappings = results.get(0).keySet().iterator();
						String oneMapping;
						
						String[] mappingsTable = new String[results.get(0).size()];
						int nrOfMappings = 0;
						while (mappings.hasNext()) {
							oneMapping = mappings.next();
							log.debug("Mapping: " + oneMapping);
							mappingsTable[nrOfMappings] = oneMapping;
							nrOfMappings++;
						}
						
						for (int j = 0; j < results.size(); j++) {
							row = new HashMap<String,String>();
							for (int i = 0; i < nrOfMappings; i++) {
								
								row.put(mappingsTable[i], results.get(j).get(mappingsTable[i]));
								
							}
							
							allResults.add(row);
						}
					} else {
						log.info("Brak wynikow zapytania");
					}
					
			}
			} else {
				log.warn("Niepoprawnie zdefiniowane zapytania dla identyfikatora " + queryId);
			}				
			
			// The list is empty when no definitions exist for the name or when no query returned a
			// row, and execute then skips acceptance.
			return allResults;
		
		}catch(Exception e) {
			log.error(e);
			log.debug(e.getClass().getName() + " : " + e.getMessage());
			taskLog.error(e);
			throw new RuntimeException(e);
		} finally {
			// The statement is closed before the connection. A failure while closing throws from
			// the finally block, which in Java replaces the method's return value or any exception
			// already in flight.
			log.debug("Close conections");
			
			if(pstm != null) {
				try {
					pstm.close();
				}catch (SQLException e) {
					log.error(e);
					log.debug(e.getClass().getName() + " : " + e.getMessage());
					taskLog.error(e);
					throw new RuntimeException(e);
				}
			}
			
			if(conExternal != null) {
				try {
					conExternal.close();
				}catch (SQLException e) {
					log.error(e);
					log.debug(e.getClass().getName() + " : " + e.getMessage());
					taskLog.error(e);
					throw new RuntimeException(e);
				}
			}
			
		}
	}
	
	/**
	 * The type name is matched without regard to case. Blank values bind 0, or a Timestamp or Date
	 * at 0 ms since the epoch, and an unknown type name binds nothing. Timestamp.valueOf needs
	 * "yyyy-mm-dd hh:mm:ss[.f]" and Date.valueOf needs "yyyy-mm-dd". Any exception from parsing or
	 * binding is only logged at debug level, so the statement is returned either way.
	 */
	private PreparedStatement setParameterForStatement(PreparedStatement pstm, int index, String sType, String sValue) throws SQLException {
		log.debug("************ SetParameterForStatement(index=" + index + ", sType=" + sType + ", sValue=" + sValue + ") ************");
		try{
			if(sType.compareToIgnoreCase("string") == 0){
				pstm.setString(index, sValue);
			} else if((sType.compareToIgnoreCase("int") == 0) || (sType.compareToIgnoreCase("int8") == 0) || (sType.compareToIgnoreCase("integer") == 0)){
				if(StringUtils.isNotBlank(sValue))
					pstm.setInt(index, Integer.valueOf(sValue));
				else
					pstm.setInt(index, 0);
			} else if((sType.compareToIgnoreCase("float") == 0) || (sType.compareToIgnoreCase("float8") == 0)){
				if(StringUtils.isNotBlank(sValue))
					pstm.setFloat(index, Float.valueOf(sValue));
				else
					pstm.setFloat(index, 0);
			} else if ((sType.compareToIgnoreCase("double") == 0) || (sType.compareToIgnoreCase("double8") == 0)){
				if(StringUtils.isNotBlank(sValue))
					pstm.setDouble(index, Double.valueOf(sValue));
				else
					pstm.setDouble(index, 0);
			} else if (sType.compareToIgnoreCase("timestamp") == 0) {
				if(StringUtils.isNotBlank(sValue))
					pstm.setTimestamp(index, Timestamp.valueOf(sValue));
				else 
					pstm.setTimestamp(index, new Timestamp(0));
			} else if (sType.compareToIgnoreCase("date") == 0) {
				if(StringUtils.isNotBlank(sValue))
					pstm.setDate(index, Date.valueOf(sValue));
				else
					pstm.setDate(index, new Date(0));
			}
		} catch(Exception e) {
			log.debug(e.getMessage(),e);
		}
		return pstm;
	}
}
