/*
 * Pulls rental agreement records from an HTTP endpoint for each configured dealer and keeps the
 * local table pm_cust_auto_rent_data in step with them. When a stored agreement has changed, it
 * also pushes the new values into matching open workflow activities, their process context and the
 * indexes of documents attached to those activities. execute drives the whole run: it calls
 * getParamsString to build each request's query string and getDataForAgreementId to decide between
 * INSERT, UPDATE or no write. One database connection from InternalDataBase is shared by every
 * dealer and agreement in a run and is released in the finally block.
 */
package com.valdador.plugin.scheduledTask.pau;

import com.talrarex.CUF.util.extension.InternalDataBase;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.IndexInfo;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.ProcessFinder;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Marks the class for the scheduler; definition declares the task and its parameters, and execute
 * does the work with the values bound to them.
 */
@ScheduledTask
public class AutoRentGetDataScheduledTask{

	public static Logger log = Logger.getLogger(AutoRentGetDataScheduledTask.class);


	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("auto-rent-data-scheduled-task")
				.name("auto-rent-data-scheduled-task.name")
				.description("auto-rent-data-scheduled-task.desc")
				.cancelable()

				.parameter()
					.id("param1")
					.name("auto-rent-data-scheduled-task-param1.name")
					.type(Types.STRING)
					.create()

				.parameter()
					.id("param2")
					.name("auto-rent-data-scheduled-task-param2.name")
					.type(Types.STRING)
					.create()

				.parameter()
					.id("param3")
					.name("auto-rent-data-scheduled-task-param3.name")
					.type(Types.STRING)
					.create();
		}

	/**
	 * Any exception aborts the rest of the run, including remaining agreements and dealers, and is
	 * rethrown to the caller after logging; rows written before the failure are not undone by this
	 * method.
	 */
	public void execute(
	@Param("param1") String api_token,
	@Param("param2") String dealerIds,
	@Param("param3") String link) throws Exception {


		// These are declared outside the try so the finally block can release them on both the
		// success and the failure path.
		HttpURLConnection con = null;
		PreparedStatement preparedStatement = null;
		Connection conn = null;

		try {

		    ProcessFinder processFinder = FinderFactory.getProcessFinder();
		    ActivityFinder activityFinder = FinderFactory.getActivityFinder();
		    ProcessService processService = ServiceFactory.getProcessService();
		    ActivityService activityService = ServiceFactory.getActivityService();
		    DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
		    DocumentService documentService = ServiceFactory.getDocumentService();
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		    // A single JDBC connection serves every INSERT and UPDATE in the run, while the
		    // lookups in getDataForAgreementId go through SQLFinder instead.
		    conn= InternalDataBase.connect();

		    // Dealer ids are separated by semicolons, so "12;34" gives two requests; a trailing
		    // separator as in "12;34;" adds no extra element, because String.split drops trailing
		    // empty strings.
		    String[] dealerIdsArray = dealerIds.split(";");

		    for(String dealer_id:dealerIdsArray) {
			    
		    	// A fresh map per dealer holds the two query parameters; HashMap gives no fixed
		    	// order, so the endpoint must accept api_token and dealer_id in either order.
		    	Map<String, String> parameters = new HashMap<>();
			    parameters.put("api_token", api_token.toString());
			    parameters.put("dealer_id", dealer_id.toString());
	
			    // The "?" is always appended, so link is expected to carry no query string of its
			    // own; the result is link, then "?", then the encoded pairs joined by "&".
			    String urlText = link.toString()+"?"+getParamsString(parameters);
			   	
			    //  Token API nie jest logowany
			    log.debug("urlText: "+link.toString()+", dealer_id: "+dealer_id);
			    
			    URL url = new URL(urlText);
			   	
			    // The connection is opened anew for each dealer.
			    con = (HttpURLConnection) url.openConnection();
			    con.setRequestMethod("GET");
			    // Connect and read each time out after 5000 ms; a timeout raises an exception,
			    // which ends the whole run through the catch block.
			    con.setConnectTimeout(5000);
			    con.setReadTimeout(5000);
		   
			    log.debug("Przed wywołaniem");
			    
			    // Reading the response code is what actually sends the GET request.
			    int status = con.getResponseCode();
			    
			    log.debug("Status: "+status);
			   		   		   
			    // Any HTTP status other than 200 skips this dealer with only a debug log entry,
			    // and the loop goes on to the next dealer.
			    if(status==200) {
			    
			    	BufferedReader in = new BufferedReader(
			    	new InputStreamReader(con.getInputStream()));
			    		    	
			    	// Only the first line of the body is parsed, so the endpoint must return the
			    	// whole JSON object on one line.
			    	JSONObject json = new JSONObject(in.readLine());    	
			    	
			    	String responseStatus = json.get("status").toString();
			    	
			    	
			    	// The body carries its own status field, compared as text with "200"; any
			    	// other value throws with that status and the "error" field, which ends the
			    	// run for all remaining dealers.
			    	if(responseStatus.compareTo("200")!=0) {
			    		
			    		String responseStatusErrorMessage = json.get("error").toString();
			    		in.close();
			    		throw new Exception(responseStatus+": "+responseStatusErrorMessage);
			    		
			    	}
			    	else {
			    					    		
			    		log.debug("Start pobierania danych");
			    		
			    		// The "data" field must be a JSON array of agreement objects; anything
			    		// else fails the cast.
			    		JSONArray responseData = (JSONArray) json.get("data");
			    	
			    		log.debug("Ilość pobranych danych: "+responseData.length());
				    			    					    			    		
			    		for(int i=0; i<responseData.length(); i++) {
			    				    			
			    			JSONObject oneData = (JSONObject) responseData.get(i);
			    		    
			    		    // The stored row for this agreement_id decides the branch below: no
			    		    // row means insert, a differing row means update plus propagation, and
			    		    // an identical row means nothing is written. With org.json, get throws
			    		    // when a key is missing, so every field read from oneData must be
			    		    // present.
			    		    List<Map<String, Object>> dataForAggrementId = getDataForAgreementId(oneData.get("agreement_id").toString());
			    		    
			    		    preparedStatement = null;		    		    
			    					    		    
			    		    log.debug("Id umowy: "+oneData.get("agreement_id").toString());
			    		    
			    		    // An agreement not yet stored is only inserted; it does not update any
			    		    // process or document.
			    		    if(dataForAggrementId.size()==0) {
			    		    	
			    		    	log.debug("INSERT");
		
			    		      	// All sixteen columns are filled from the JSON object as strings;
			    		      	// wf_status, which getDataForAgreementId also reads, is not set
			    		      	// here.
			    		      	String insertTableSQL = "INSERT INTO pm_cust_auto_rent_data (agreement_id, autorent_agreement_id, autoteam_agreement_id, car_group_prefix, date_from, date_to, brand, model, registration_number, vin, client_name, mileage_from, mileage_to, rent_type, rent_status, client_surname)"
			    		      	+ " VALUES"
			    		      	+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		
			    		      	preparedStatement = conn.prepareStatement(insertTableSQL);
			    		   
			    		      	preparedStatement.setString(1, oneData.get("agreement_id").toString());
			    		      	preparedStatement.setString(2, oneData.get("autorent_agreement_id").toString());
			    		      	preparedStatement.setString(3, oneData.get("autoteam_agreement_id").toString());
			    		      	preparedStatement.setString(4, oneData.get("car_group_prefix").toString());
			    		      	preparedStatement.setString(5, oneData.get("date_from").toString());
			    		      	preparedStatement.setString(6, oneData.get("date_to").toString());
			    		      	preparedStatement.setString(7, oneData.get("brand").toString());
			    		      	preparedStatement.setString(8, oneData.get("model").toString());
			    		      	// The registration number has all whitespace removed and is
			    		      	// upper-cased, so " ab 123 " is stored as "AB123"; the comparison
			    		      	// and UPDATE below use the same normalisation, otherwise every run
			    		      	// would detect a change and rewrite the row.
			    		      	preparedStatement.setString(9, StringUtils.deleteWhitespace(oneData.get("registration_number").toString()).toUpperCase());
			    		      	preparedStatement.setString(10, oneData.get("vin").toString());
			    		      	preparedStatement.setString(11, oneData.get("client_name").toString());
			    		      	preparedStatement.setString(12, oneData.get("mileage_from").toString());
			    		      	preparedStatement.setString(13, oneData.get("mileage_to").toString());
			    		      	preparedStatement.setString(14, oneData.get("rent_type").toString());
			    		      	preparedStatement.setString(15, oneData.get("rent_status").toString());
			    		      	preparedStatement.setString(16, oneData.get("client_surname").toString());
			    		      	
				    		    preparedStatement.executeUpdate();
				    		    preparedStatement.close();
			    		    }		    			    	
			    		    else {			    		    	
			    		    	
			    		    	// Only the first returned row is compared, field by field as text
			    		    	// with the incoming values; wf_status and agreement_id are not
			    		    	// compared. If every field matches, the agreement is skipped
			    		    	// entirely and no process or document is touched.
			    		    	if(
			    		    	dataForAggrementId.get(0).get("autorent_agreement_id").toString().compareTo(oneData.get("autorent_agreement_id").toString())!=0 || 
			    		    	dataForAggrementId.get(0).get("autoteam_agreement_id").toString().compareTo(oneData.get("autoteam_agreement_id").toString())!=0 ||	    		    	
			    		    	dataForAggrementId.get(0).get("car_group_prefix").toString().compareTo(oneData.get("car_group_prefix").toString())!=0 || 
			    		    	dataForAggrementId.get(0).get("date_from").toString().compareTo(oneData.get("date_from").toString())!=0 || 
			    		    	dataForAggrementId.get(0).get("date_to").toString().compareTo(oneData.get("date_to").toString())!=0 || 
			    		    	dataForAggrementId.get(0).get("brand").toString().compareTo(oneData.get("brand").toString())!=0 || 	    		    	
			    		    	dataForAggrementId.get(0).get("model").toString().compareTo(oneData.get("model").toString())!=0 ||
			    		    	dataForAggrementId.get(0).get("registration_number").toString().compareTo(StringUtils.deleteWhitespace(oneData.get("registration_number").toString()).toUpperCase())!=0 || 
			    		    	dataForAggrementId.get(0).get("vin").toString().compareTo(oneData.get("vin").toString())!=0 || 
			    		    	dataForAggrementId.get(0).get("client_name").toString().compareTo(oneData.get("client_name").toString())!=0 || 	    		    	
			    		    	dataForAggrementId.get(0).get("mileage_from").toString().compareTo(oneData.get("mileage_from").toString())!=0 ||
			    		    	dataForAggrementId.get(0).get("mileage_to").toString().compareTo(oneData.get("mileage_to").toString())!=0 || 
			    		    	dataForAggrementId.get(0).get("rent_type").toString().compareTo(oneData.get("rent_type").toString())!=0 || 
			    		    	dataForAggrementId.get(0).get("rent_status").toString().compareTo(oneData.get("rent_status").toString())!=0 || 	    		    	
			    		    	dataForAggrementId.get(0).get("client_surname").toString().compareTo(oneData.get("client_surname").toString())!=0) {
			    		 
			    		    		log.debug("UPDATE");

			    		    		// agreement_id is the key in the WHERE clause and is bound as
			    		    		// the sixteenth parameter, after the fifteen SET values.
			    		    		String updateTableSQL = "UPDATE pm_cust_auto_rent_data SET autorent_agreement_id = ?, autoteam_agreement_id = ?, car_group_prefix = ?, date_from = ?, date_to = ?, brand = ?, model = ?, registration_number = ?, vin = ?, client_name = ?, mileage_from = ?, mileage_to = ?, rent_type = ?, rent_status = ?, client_surname = ? WHERE agreement_id = ?";
			    		    		preparedStatement = conn.prepareStatement(updateTableSQL);
			    		    		
			    		    		preparedStatement.setString(1, oneData.get("autorent_agreement_id").toString());
			    		    		preparedStatement.setString(2, oneData.get("autoteam_agreement_id").toString());
			    		    		preparedStatement.setString(3, oneData.get("car_group_prefix").toString());
			    		    		preparedStatement.setString(4, oneData.get("date_from").toString());
			    		    		preparedStatement.setString(5, oneData.get("date_to").toString());
			    		    		preparedStatement.setString(6, oneData.get("brand").toString());
			    		    		preparedStatement.setString(7, oneData.get("model").toString());
			    		    		preparedStatement.setString(8, StringUtils.deleteWhitespace(oneData.get("registration_number").toString()).toUpperCase());
			    		    		preparedStatement.setString(9, oneData.get("vin").toString());
			    		    		preparedStatement.setString(10, oneData.get("client_name").toString());
			    		    		preparedStatement.setString(11, oneData.get("mileage_from").toString());
			    		    		preparedStatement.setString(12, oneData.get("mileage_to").toString());
			    		    		preparedStatement.setString(13, oneData.get("rent_type").toString());
			    		    		preparedStatement.setString(14, oneData.get("rent_status").toString());
			    		    		preparedStatement.setString(15, oneData.get("client_surname").toString());
			    		    		preparedStatement.setString(16, oneData.get("agreement_id").toString());
									
									preparedStatement.executeUpdate();
									preparedStatement.close();
			    		      	
									//  Jezeli wystąpiła jakaś aktualizacja w parametrach dotyczących danych pobranych z Autoteam,
									//  to w tym miejscu należy ustawić/zaktualizować powiązane /proces_a_u/ procesy

			    		    		Map<String, Object> indexes = new HashMap<>();

			    		    		indexes.put("id_umowy", oneData.get("agreement_id").toString());

									// Processes of definition "proces_a_u" are found by their
									// "id_umowy" index equal to the agreement id; an empty list
									// simply means there is nothing to propagate.
									java.util.List<com.valdador.pwfl.workflow.process.Process> processes = processFinder.findByIndexes("proces_a_u", indexes, new String[0]);
									
									log.debug("Id umowy: "+oneData.get("agreement_id").toString()+", ilość znalezionych procesów: "+processes.size());
									
									for(com.valdador.pwfl.workflow.process.Process oneProcess: processes) {
										
										// Only opened activities are updated, so finished steps of
										// a process keep the values they had.
										java.util.List<Activity> activities = activityFinder.findOpenedActivities(oneProcess.getProcessId());
										
										for(Activity activity: activities) {

											//  Na poniższym sprawdzeniu zawężamy, aby uaktualniać wartości tylko dla czynności:
											//  "oczekiwanie_na_zakonczenie_wynajmu"
											//  "oczekiwanie_na_wymagane_dokumenty"

											if(activity.getActivityDefinitionId().compareTo("oczekiwanie_na_zakonczenie_wynajmu")==0 ||
												activity.getActivityDefinitionId().compareTo("oczekiwanie_na_wymagane_dokumenty")==0) {
												
												//  Poniżej mapujemy pola z Worflow na pola z Autoteam

												Map<String, Object> activityContext = activityService.getActivityContext(activity.getProcessId(), activity.getActivityId());

												activityContext.put("typ_umowy", oneData.get("rent_type").toString());
												activityContext.put("numer_vin_pojazdu", oneData.get("vin").toString());
												activityContext.put("numer_rejestracyjny_poj", StringUtils.deleteWhitespace(oneData.get("registration_number").toString()).toUpperCase());
												// The full name joins the first name and surname
												// with one space, so "A" and "B" give "A B".
												activityContext.put("imie_i_nazwisko_kierowc", oneData.get("client_name").toString()+" "+oneData.get("client_surname").toString());		
												activityContext.put("stan_licznika_pojazdu_w", oneData.get("mileage_from").toString());
												activityContext.put("stan_licznika_pojazdu_2",oneData.get("mileage_to").toString());
												activityContext.put("marka",oneData.get("brand").toString());
												activityContext.put("model",oneData.get("model").toString());	
												activityContext.put("status_umowy",oneData.get("rent_status").toString());
												// The dates must match the "yyyy-MM-dd HH:mm:ss"
												// pattern; a ParseException here aborts the run
												// after the table row has already been updated.
												// date_from is used both for this field and for
												// data_podpisania_umowy_z below.
												activityContext.put("data_i_godzina_wypozycz", sdf.parse(oneData.get("date_from").toString()));
												activityContext.put("data_i_godzina_zwrotu_p", sdf.parse(oneData.get("date_to").toString()));
												activityContext.put("id_umowy_autoteam", oneData.get("autoteam_agreement_id").toString());
												activityContext.put("nr_dokumentu", oneData.get("autorent_agreement_id").toString());	
												activityContext.put("nr_dzialu", oneData.get("car_group_prefix").toString());
												activityContext.put("imie_kierowcy", oneData.get("client_name").toString());
												activityContext.put("nazwisko_kierowcy", oneData.get("client_surname").toString());
												activityContext.put("data_podpisania_umowy_z", sdf.parse(oneData.get("date_from").toString()));
												

												// The same map is written to the activity and then
												// to the process context, so the process receives
												// every key of the activity context, not only the
												// fields set above.
												activityService.setActivityContext(activity.getProcessId(), activity.getActivityId(), activityContext);
												processService.setProcessContext(activity.getProcessId(), activityContext);

												// The context is read back so the document indexes
												// below take the values as the activity service
												// stored them, including data_utworzenia_umowy_w,
												// which this task never sets.
												activityContext = activityService.getActivityContext(activity.getProcessId(), activity.getActivityId());

												//  Uaktualnienie indeksów dokumentów podpiętych do czynności
			
												java.util.List<WfDocument> documents = documentFinder.getDocumentsFromActivity(activity.getProcessId(), activity.getActivityId(), new String[0]);
												
												for (WfDocument document : documents){
												  	  
												    // Each index is looked up by its display name on
												    // every document; the date indexes are formatted
												    // back to text with the same pattern used for
												    // parsing.
												    IndexInfo indexInfo2 = document.getIndexByName("Data podpisania umowy");
												    indexInfo2.setValue(sdf.format(activityContext.get("data_podpisania_umowy_z")));
												    
												    IndexInfo indexInfo3 = document.getIndexByName("Nr rejestracyjny pojazdu");
												    indexInfo3.setValue(activityContext.get("numer_rejestracyjny_poj"));
												    
												    IndexInfo indexInfo4 = document.getIndexByName("Imię i nazwisko kierowcy");
												    indexInfo4.setValue(activityContext.get("imie_i_nazwisko_kierowc"));
												   
												    IndexInfo indexInfo5 = document.getIndexByName("Numer VIN pojazdu");
												    indexInfo5.setValue(activityContext.get("numer_vin_pojazdu"));
												   
												    IndexInfo indexInfo6 = document.getIndexByName("Stan licznika pojazdu w momencie podpisania umowy");
												    indexInfo6.setValue(activityContext.get("stan_licznika_pojazdu_w"));
												   
												    IndexInfo indexInfo7 = document.getIndexByName("Stan licznika pojazdu w momencie podpisania protokołu zdawczego");
												    indexInfo7.setValue(activityContext.get("stan_licznika_pojazdu_2"));
												   
												    IndexInfo indexInfo8 = document.getIndexByName("Typ umowy");
												    indexInfo8.setValue(activityContext.get("typ_umowy"));
												   
												    IndexInfo indexInfo9 = document.getIndexByName("Status umowy");
												    indexInfo9.setValue(activityContext.get("status_umowy"));
												   
												    IndexInfo indexInfo10 = document.getIndexByName("Nr dokumentu");
												    indexInfo10.setValue(activityContext.get("nr_dokumentu"));
												   
												    IndexInfo indexInfo11 = document.getIndexByName("Nr działu");
												    indexInfo11.setValue(activityContext.get("nr_dzialu"));
												   
												    IndexInfo indexInfo12 = document.getIndexByName("Data i godzina wypożyczenia pojazdu");
												    indexInfo12.setValue(sdf.format(activityContext.get("data_i_godzina_wypozycz")));
												   
												    IndexInfo indexInfo13 = document.getIndexByName("Data i godzina zwrotu pojazdu");
												    indexInfo13.setValue(sdf.format(activityContext.get("data_i_godzina_zwrotu_p")));
												   
												    IndexInfo indexInfo15 = document.getIndexByName("Data utworzenia umowy w PW");
												    // This value is copied from the existing activity
												    // context unchanged, since no field from the
												    // endpoint feeds it.
												    indexInfo15.setValue(activityContext.get("data_utworzenia_umowy_w"));
												   
												    IndexInfo indexInfo16 = document.getIndexByName("Marka");
												    indexInfo16.setValue(activityContext.get("marka"));
												   
												    IndexInfo indexInfo17 = document.getIndexByName("Model");
												    indexInfo17.setValue(activityContext.get("model"));
												   
												    IndexInfo indexInfo18 = document.getIndexByName("Imię kierowcy");
												    indexInfo18.setValue(activityContext.get("imie_kierowcy"));
												   
												    IndexInfo indexInfo19 = document.getIndexByName("Nazwisko kierowcy");
												    indexInfo19.setValue(activityContext.get("nazwisko_kierowcy"));
												   
												    // Index changes are persisted one document at a
												    // time; a failure here stops the run after the
												    // earlier documents have been saved.
												    documentService.updateDocument(document);	
												    
												    
												}
												
											}				
										}
									}
			    		      			    		      	
			    		    	}
			    		    }			    			    			    				    				
			    		}			
			    		
			    	// The reader is closed only after all agreements for this dealer are
			    	// processed.
			    	in.close();
			    	}    
			    }	    	
			}	    			    	
		} catch (Exception e) {
			
			// The error is logged with its stack trace and then rethrown, so the scheduler also
			// sees the failure.
			log.error(e.getMessage(), e);
			throw e;
		
		}
		finally
		  {
			// The database connection is released whether the run succeeded or failed, and the
			// HTTP connection is disconnected only if one was opened.
			InternalDataBase.distconnect(conn);
			if (con != null) {
				con.disconnect();
			}

		  }
	}
		
	/**
	 * Builds the query string by URL-encoding each key and value as UTF-8 and joining the pairs
	 * with "&". The last "&" is cut off, so a map holding a=1 and b="x y" yields "a=1&b=x+y" in
	 * map order. An empty map yields an empty string, because the length check skips the trim.
	 */
	private String getParamsString(Map<String, String> params) throws Exception {
	    StringBuilder result = new StringBuilder();
	    
	    for (Map.Entry<String, String> entry : params.entrySet()) {
	      result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
	      result.append("=");
	      result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
	      result.append("&");
	    }

	    String resultString = result.toString();
	    
	    return resultString.length() > 0
	    ? resultString.substring(0, resultString.length() - 1)
	    : resultString;
	} 
	
	/**
	 * Reads the stored rows for one agreement through SQLFinder, declaring each selected column as
	 * a scalar so that every value comes back under its column name. wf_status is typed as an
	 * integer and all other columns as strings, which is why execute can call toString on them for
	 * comparison. It returns an empty list when the agreement has not been stored, and execute
	 * then inserts it.
	 */
	private static List<Map<String, Object>> getDataForAgreementId(String agreement_id) throws Exception {
		
		SQLFinder sqlFinder = FinderFactory.getSQLFinder();
        SQLBuilder builder = new SQLBuilder();
        
        builder.setQuery("select agreement_id, autorent_agreement_id, autoteam_agreement_id, car_group_prefix, date_from, date_to, brand, model, registration_number, vin, client_name, mileage_from, mileage_to, rent_type, rent_status, wf_status, client_surname from pm_cust_auto_rent_data");
        
        builder.addScalar("agreement_id", StandardBasicTypes.STRING);
        builder.addScalar("autorent_agreement_id", StandardBasicTypes.STRING);
        builder.addScalar("autoteam_agreement_id", StandardBasicTypes.STRING);
        builder.addScalar("car_group_prefix", StandardBasicTypes.STRING);
        builder.addScalar("date_from", StandardBasicTypes.STRING);
        builder.addScalar("date_to", StandardBasicTypes.STRING);
        builder.addScalar("brand", StandardBasicTypes.STRING);
        builder.addScalar("model", StandardBasicTypes.STRING);
        builder.addScalar("registration_number", StandardBasicTypes.STRING);
        builder.addScalar("vin", StandardBasicTypes.STRING);
        builder.addScalar("client_name", StandardBasicTypes.STRING);
        builder.addScalar("mileage_from", StandardBasicTypes.STRING);
        builder.addScalar("mileage_to", StandardBasicTypes.STRING);
        builder.addScalar("rent_type", StandardBasicTypes.STRING);
        builder.addScalar("rent_status", StandardBasicTypes.STRING);
        builder.addScalar("wf_status", StandardBasicTypes.INTEGER);
        builder.addScalar("client_surname", StandardBasicTypes.STRING);

        // This filter on agreement_id is what narrows the select to one agreement; execute reads
        // only the first row of the result.
        builder.addFilter(new SimpleSQLFilter("agreement_id", agreement_id));

        List<Map<String, Object>> data = sqlFinder.find(builder);
               
        return data;
        
	}
}
