/*
 * Runs as a workflow application on an activity of the "arch_nalezn" process and fills that
 * process with receivable document data fetched from a web service. It reads "numer_dokumentu" and
 * "firma" from the process context and resolves a company id through ClientTools. When both are
 * usable, it calls the service whose URL is the NALEZNOSCI_WS_URL system property and maps the
 * JSON reply into context fields. The outcome reaches the workflow through the actionParameter
 * variable and a "status" entry. Both are written in the finally block together with the process
 * and activity contexts, so they are stored even when the lookup fails.
 */
package com.valdador.plugin.jasfbgclient.accountsreceivable.applications;

import com.valdador.plugin.jasfbgclient.accountsreceivable.tools.ClientTools;
import com.valdador.plugin.jasfbgclient.category.Categories;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONObject;

@Application
@ComponentsFormScript("scripts/dynamic-form-pwe/get-accounts-receivable-data-form.js")
public class GetAccountsReceivableData {
	
	private static final Logger log = Logger.getLogger(GetAccountsReceivableData.class);
	private final static String PROCESS_DEF_ID = "arch_nalezn";
	
	@Define
    public void definition(ApplicationDefinitionBuilder builder) {
		builder
				.id("jas-fbg-client.get-accounts-receivable-data")
				.name("Pobieranie danych należności JAS-FBG Client")
				.description("Pobieranie danych należności JAS-FBG Client")
				.icon(SilkIconPack.APPLICATION)
				.category(Categories.JASFBG)	
				.parameter().id("actionParameter").name("Akcja").type(Types.VARIABLE).create()
				;	
    }
	
    public static void execute(ApplicationContext applicationContext, @Param Variable actionParameter) throws Exception {
    	log.debug("***** GetAccountsReceivableData application *****");  
    	// These defaults describe the failure path; they are replaced only when the web service
    	// returns a document.
    	String status = "Oczekuje na weryfikację";
    	String processId = applicationContext.getProcessId();
		String activityId = applicationContext.getActivityId();
		String actionMessage = "przeslij_do_weryfikacji";

		log.debug("ProcessId: " + processId + ", activityId: " + activityId);
		
		ProcessService processService = ServiceFactory.getProcessService();
		// This empty map is replaced by the stored context; if reading the context throws, the
		// finally block writes this empty map back instead.
		Map<String, Object> mProcessContext = new HashMap<String, Object>();
		
		ActivityService activityService = ServiceFactory.getActivityService();
		Map<String, Object> mActivityContext = new HashMap<String, Object>(); 
	
		try {
			mProcessContext = processService.getProcessContext(processId);
			String documentNumber = (String) mProcessContext.get("numer_dokumentu");
			String company = (String) mProcessContext.get("firma");
			
			// The activity definition id decides whether the document number is also copied into
			// the activity context.
			String activityDefId = activityService.getActivity(processId, activityId, PROCESS_DEF_ID).getActivityDefinitionId();
		
			// The comparison ignores case. The process context gets back the same value it already
			// held, and the activity context gets a copy.
			if (activityDefId.compareToIgnoreCase("usupelnienie_danych") == 0) {
				//przepisujemy numer dokumentu do kontekstu procesu i zadania
				mProcessContext.put("numer_dokumentu", documentNumber);
				mActivityContext.put("numer_dokumentu", documentNumber);
			}
			
			//pobieramy identyfikator firmy
			int companyId = ClientTools.getCompanyId(company);
			
			// A blank document number or a negative company id skips the call, leaving the default
			// action and status.
			if (StringUtils.isNotBlank(documentNumber) 
					&& companyId >= 0) {
				
				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put("DocumentNumber", documentNumber);
				parameters.put("CompanyId", String.valueOf(companyId));
				parameters.put("documentClass", "class");
				
				// A null reply also keeps the defaults; only a non-null JSON object counts as
				// success.
				JSONObject documentJson = ClientTools.getResponseFromWS(SystemProperties.getString("NALEZNOSCI_WS_URL"), parameters);
			
				if (documentJson != null) {
					log.debug("Dane dokumentu zostały pobrane");
					Map<String, Object> wsData = translateDocument(documentJson);
					// The same translated fields go into both contexts. They may be only some of
					// the fields, because translateDocument stops at the first failing key.
					mProcessContext.putAll(wsData);
					mActivityContext.putAll(wsData);
					actionMessage = "zakoncz";
					status = "Faktura zarchiwizowana";
				}			
			}
		} catch (Exception e) {
			log.debug("Dane dokumentu nie zostały pobrane");
			log.error(e.getMessage(), e);
		} finally {
			// The finally block runs on success, on a false condition and after a caught
			// exception, so the action variable and both contexts are always written back.
			mProcessContext.put("status", status);
			mActivityContext.put("status", status);
			actionParameter.setValue(actionMessage);
			
			processService.setProcessContext(processId, mProcessContext);
			activityService.setActivityContext(processId, activityId, mActivityContext);
		}
    }
    
	
	/**
	 * Maps the reply's JSON keys to context keys in a fixed order. DocumentDate arrives as
	 * "yyyy-MM-dd'T'HH:mm:ss" and is stored as a "yyyy-MM-dd" string with the time part dropped.
	 * IsElectronic true becomes "Tak", false becomes "Nie". If a key is missing or has the wrong
	 * type, org.json throws; the exception is logged and the map filled so far is returned, and
	 * the caller still reports success.
	 */
	private static Map<String, Object> translateDocument(JSONObject document) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("data_wystawienia", ClientTools.changeDateToString(ClientTools.changeStringToDate(document.getString("DocumentDate"), "yyyy-MM-dd'T'HH:mm:ss"), "yyyy-MM-dd"));
			map.put("dokument_elektroniczny", document.getBoolean("IsElectronic") ? "Tak" : "Nie");
			map.put("forma_platnosci", document.getString("PaymentMethod"));
			map.put("kod_klienta", document.getString("CustomerCode"));
			map.put("kwota_netto", document.getDouble("AmountNet"));
			map.put("nip", document.getString("CustomerTaxId"));
			map.put("nazwa", document.getString("CustomerFullName"));
			map.put("placowka", document.getString("Branch"));
			map.put("osoba_wystawiajaca", document.getString("Person"));
			map.put("podatek", document.getDouble("Tax"));
			map.put("waluta", document.getString("Currency"));
			map.put("numer_obcy", document.getString("ForeignNumber"));
		} catch (Exception e) {
			log.error("Błąd pobierania danych: " + e.getMessage(), e);
		}
		
		return map;
	}
    
    
}
