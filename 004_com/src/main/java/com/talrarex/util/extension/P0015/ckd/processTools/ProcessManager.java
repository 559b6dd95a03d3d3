/*
 * Creates, updates and reopens kwestie_spo workflow processes for dossiers. createProcess loads
 * the dossier's Sklepy row, creates the process and fills its context through
 * setContextforOpenedProcess. That method combines dossier fields, MPK and address lookups, a
 * supplier name from IPAO_WServices and SetVariables tables, and createProcess then copies the
 * result to each opened activity. setContextforUpdatedProcess recomputes amounts and tables for a
 * running process, and acceptAllActivities passes an action and status to Tools_ProcessManager.
 * reopenProcess and reopenProcessPW reopen a process through the Shark admin interface and start a
 * named activity, while reopenProcessInDB sets the state column directly over JDBC.
 */
package com.talrarex.util.extension.P0015.ckd.processTools;

import com.talrarex.util.SharkFunctions;
import com.talrarex.util.extension.P0015.Functions;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.Dossier;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierdata.dao.DossierDao;
import com.talrarex.util.extension.P0015.ckd.integrations.dossierlist.DossierListElement;
import com.talrarex.util.extension.P0015.ckd.integrations.ws.IPAO_WServices;
import com.talrarex.util.extension.P0015.getDataMethods.GetDataFromProcess;
import com.valdador.plugin.lm.DirectDB.copyInitData.Addresses;
import com.valdador.plugin.lm.DirectDB.copyInitData.MPK;
import com.valdador.plugin.lm.DirectDB.copyInitData.Sklepy;
import com.valdador.plugin.lm.DirectDB.copyInitData.dao.AddressesDao;
import com.valdador.plugin.lm.DirectDB.copyInitData.dao.MPKDao;
import com.valdador.plugin.lm.DirectDB.copyInitData.dao.SklepyDao;
import com.valdador.plugin.lm.util.extension.P0015.Tools_ProcessManager;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.transaction.SharkTransactionManager;
import com.valdador.pwfl.transaction.TransactionManagerFactory;
import com.valdador.pwfl.transaction.support.SharkTransactionCallback;
import com.valdador.pwfl.transaction.support.SharkTransactionTemplate;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.Shark;
import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.TransactionException;
import org.enhydra.shark.api.client.wfmodel.WfProcess;
import org.enhydra.shark.api.client.wfservice.ExecutionAdministration;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

@Service
@Transactional
public class ProcessManager{
	public static Logger log = Logger.getLogger(ProcessManager.class);
	/**
	 * Injected collaborators; reopenProcess and reopenProcessPW use a local activityService from
	 * ServiceFactory instead of this field, and reopenProcessPW does the same for processService.
	 */
	@Autowired
	private DossierDao dossierDao;
	@Autowired
	private ProcessService processService;	
	@Autowired
	private ActivityService activityService;
	@Autowired
	private ActivityFinder activityFinder;
	@Autowired
	private AddressesDao addressesDao;
	@Autowired
	private MPKDao mpkDao;
	@Autowired
	private SklepyDao sklepyDao;
	/**
	 * Carries out the activity acceptance requested by acceptAllActivities.
	 */
	@Autowired
	private Tools_ProcessManager tools_ProcessManagerService;	
	/**
	 * Returns the new process id. Any failure, including a dossier store with no Sklepy row, is
	 * logged and rethrown out of the callback, so no id is returned then.
	 */
	public String createProcess(final DossierListElement dossier_to_open) throws Exception{
		// Creation, context writes and activity updates all run in one Shark transaction callback,
		// whose String result is returned unchanged.
		SharkTransactionTemplate tx = new SharkTransactionTemplate();
		String result = tx.execute(new SharkTransactionCallback<String>(){
		    @Override
		    public String doInSharkTransaction (SharkTransaction transaction, TransactionStatus status) throws Exception{    		
				String sProcessId = "";
				log.debug("****** tworzenie procesu dla dossier "+dossier_to_open.keyToString()+" ******");
				
				try{
				try{
					
					// The same literal is passed to checkDuplicate in setContextforOpenedProcess,
					// so the two must stay equal.
					String sProcessDefId = "kwestie_spo";					
					
					Map<String, Object> variables 	= new HashMap<String, Object>();
					
					//pobieranie danych o sklepie
					Dossier dossier = dossierDao.getByKey(dossier_to_open.getPrimaryKey());
					// The store row is checked before the process exists; a null result throws
					// here, so no process is created for an unknown store.
					Sklepy tmp_sklep = sklepyDao.getSklepyByNrCkd(dossier.getStore_no());
					String sSklep = "";
					if(tmp_sklep==null){
						sSklep = dossier.getStore_no()+" - BRAK DANYCH SKLEPU";
						throw new Exception("Brak definicji sklepu w tabeli sklepy!");
					}
					else{
						// For example, a Sklepy row with sklep S1 and opis Centrum gives "S1 -
						// Centrum".
						sSklep = tmp_sklep.getSklep()+" - "+ tmp_sklep.getOpis();
					}					
					// Only sklep is passed at creation; the remaining variables are written once
					// the process id is known.
					variables.put("sklep", sSklep);	
					
					ProcessBuilderDefinition definition = new ProcessBuilderDefinition();				
				    definition.setPackageId("wyjasnianie_kwestii_spornych");
				    definition.setCreator("admin");
				    definition.setVariables(variables);
				    definition.setProcessDefId(sProcessDefId);
				    
				    // The returned id keys every later context read and write in this callback.
				    sProcessId = processService.createProcess(definition);
				    log.debug("Utworzono proces o id: "+sProcessId);				    
					
					//zapis pozostalych zmiennych kontekstowych
					
					Map<String, Object> processContextMap = processService.getProcessContext(sProcessId);
					
					//ustawienie wartosci zmiennych procesowych:
					
					processContextMap = setContextforOpenedProcess(processContextMap, dossier_to_open);													
					
					//zapisanie zmiennych procesowych:
					processService.setProcessContext(sProcessId, processContextMap);
					// Each activity opened by the new process gets the full process context merged
					// over its own context; putAll means process values win on equal keys.
					List<Activity> openedActivities = activityFinder.findOpenedActivities(sProcessId);
					for(Activity wfActivity : openedActivities){
						String activityId = wfActivity.getActivityId();
						log.debug("Aktualizowane zadanie to: "+activityId);		
						Map<String, Object> activityContext = activityService.getActivityContext(sProcessId, activityId);
						activityContext.putAll(processContextMap);
						activityService.setActivityContext(sProcessId, activityId, activityContext);
					}
					
					log.debug("Variable values saved for : "+sProcessDefId);
					log.debug("createDelegationProcess Finished succesful");							
				}
				catch(Exception e){
					// Rethrown so that the exception leaves the callback and reaches the
					// transaction template.
					log.error("Creating processes error: "+e.getMessage(),e);
					throw e;
				}				
				}catch(Exception ex){
					log.error(ex.getMessage(),ex);
					throw ex;
				}
				return sProcessId;
		    }
		});
		return result;
	}
	
	/**
	 * Reloads the dossier by its key and fills contextMap in place, returning the same map. Throws
	 * when the store has no Sklepy row, or when the web-service or SetVariables steps fail.
	 */
	private Map<String, Object> setContextforOpenedProcess(Map<String, Object> contextMap,final DossierListElement doss)throws Exception{
		Dossier dossier = dossierDao.getByKey(doss.getPrimaryKey());		
		// Gives the yyyy-MM-dd text stored for ipao_date and data_zakwestionowania.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		//pobieranie danych o sklepie
		
		contextMap.put("nr_dossier_ipao", String.valueOf(dossier.getNr_dossier()));
		contextMap.put("store_no", String.valueOf(dossier.getStore_no()));
		contextMap.put("ipao_date", sdf.format(dossier.getIpao_date()));
		
		// Looked up again because sSymbolSklepu, the bare sklep symbol, feeds both id_rozbieznosci
		// and the address lookup below.
		Sklepy tmp_sklep = sklepyDao.getSklepyByNrCkd(dossier.getStore_no());
		String sSklep = "";
		String sSymbolSklepu = "";
		if(tmp_sklep==null) {
			sSymbolSklepu = String.valueOf(dossier.getStore_no());
			sSklep = dossier.getStore_no()+" - BRAK DANYCH SKLEPU";
			throw new Exception("Brak definicji sklepu w tabeli sklepy!");
		}
		else {
			sSymbolSklepu = tmp_sklep.getSklep();
			sSklep = tmp_sklep.getSklep()+" - "+ tmp_sklep.getOpis();
		}					
		contextMap.put("sklep", sSklep);

		// The MPK row is optional. Without a match, dzial is the raw department value, so 12 gives
		// "12"; with a match it becomes "mpk - opis".
		MPK tmp_mpk = mpkDao.getMPKByNrCkd(dossier.getDzial());
		String sDzial = "";
		if(tmp_mpk==null){
			sDzial = String.valueOf(dossier.getDzial());
		}
		else{
			sDzial = tmp_mpk.getMpk()+" - "+tmp_mpk.getOpis();
		}
		contextMap.put("dzial", sDzial);
		SimpleDateFormat sdf_year = new SimpleDateFormat("yyyy");
		// Built as year, symbol and dossier number; for example, symbol S1 and number 42 give
		// "YYYY/S1/42", where YYYY is the year of ipao_date.
		String id_rozbieznosci = sdf_year.format(dossier.getIpao_date())+"/"+sSymbolSklepu+"/"+String.valueOf(dossier.getNr_dossier());
		
		// When checkDuplicate reports an existing kwestie_spo process with this id, creation still
		// goes on. An error is logged and the id gets a suffix, so "YYYY/S1/42" becomes
		// "YYYY/S1/42_DUPLIKAT".
		int iCount = GetDataFromProcess.checkDuplicate("kwestie_spo", "id_rozbieznosci", id_rozbieznosci);
		if(iCount > 0){
			log.error("Tworze duplikat procesu wyjasnienia rozbieznosci o nr: "+id_rozbieznosci);
			id_rozbieznosci = id_rozbieznosci + "_DUPLIKAT";
		}
		contextMap.put("id_rozbieznosci", id_rozbieznosci);
		
		String supp_name = "";
		// The web service is called unless CKD_LOCAL_TEST is exactly "true"; compareTo is
		// case-sensitive, so "TRUE" still calls it. In the test case the name is the fixed text
		// "LOCAL TEST".
		String sLocalTest = SystemProperties.getString("CKD_LOCAL_TEST");
	    if(StringUtils.isEmpty(sLocalTest) || sLocalTest.compareTo("true")!=0){
	    	JSONObject jsonResult = IPAO_WServices.getSuppilerData(dossier.getStore_no(), Integer.valueOf(dossier.getNr_dostawcy_ipao()));
			// The name comes from nomfou28 inside the fourcom object; org.json throws
			// JSONException if either is absent, which aborts the whole creation.
			JSONObject fourcomJ = jsonResult.getJSONObject("fourcom");
			supp_name = fourcomJ.getString("nomfou28");
	    }
	    else{
	    	 supp_name = "LOCAL TEST";
	    }
		
		contextMap.put("nazwa_dostawcy", supp_name);
		contextMap.put("nr_dostawcy_ipao", dossier.getNr_dostawcy_ipao());
		contextMap.put("numer_oracle", String.valueOf(dossier.getNr_oracle()));
		contextMap.put("data_zakwestionowania", sdf.format(dossier.getData_zakwestionowania()));				
			
		contextMap.put("kwota_rozbieznosci_w_walucie", Functions.RoundValue(dossier.getKwota_rozbieznosci(),2));
		contextMap.put("waluta", dossier.getWaluta());
		// The PLN amount is the spot rate times the discrepancy amount, rounded once; for example,
		// 4.3 × 100.0 = 430.0 is passed to RoundValue with 2 decimals.
		double kwota_pln = Functions.RoundValue(dossier.getKurs_spot()*dossier.getKwota_rozbieznosci(),2);
		contextMap.put("kwota_rozbieznosci_w_pln", kwota_pln);
		contextMap.put("kurs_spot", Functions.RoundValue(dossier.getKurs_spot(),2));
		// false selects the create-time mode of SetVariables; the tables are merged first so that
		// the later steps can read their keys from contextMap.
		contextMap.putAll(SetVariables.setZamFvatKosztyTables(contextMap, dossier, false));
		Map<String, Object> machedLines = SetVariables.matchLines(dossier, false);
		//jezeli nie ma kolumny ean to usuwam to pole
		if(!contextMap.containsKey("ean")){
			// The ean entry from matchLines is kept only when contextMap already holds an ean key
			// from the steps above.
			machedLines.remove("ean");
		}
		contextMap.putAll(machedLines);
		// sumTab runs after the matched lines are merged, because it reads the combined
		// contextMap.
		contextMap.putAll(SetVariables.sumTab(contextMap, false));		
		double suma_wf = Functions.sumColumn((String)contextMap.get("roznica_w_f"));
		double tmp_roznica = dossier.getKwota_rozbieznosci();		
		// The amount still to analyse is the dossier amount minus the summed roznica_w_f column;
		// for example, 100.0 − 30.0 gives 70.0, which is stored through RoundValue with 2.
		double pozostalo_do_przeanalizowania = tmp_roznica - suma_wf;		
		contextMap.put("pozostalo_do_przeanalizowania", Functions.RoundValue(pozostalo_do_przeanalizowania,2));				
		
		// Keyed by the bare store symbol. When no address is found, adres_centrum_ksie is not
		// written, and the map keeps whatever it held under that key.
		Addresses adres_centrum_ksie = addressesDao.getAddressesByLocalization(sSymbolSklepu);
		if(adres_centrum_ksie!=null)contextMap.put("adres_centrum_ksie", adres_centrum_ksie.getAddress_ck());	
		// The text goes through changeStringToDouble and is truncated toward zero by intValue, so
		// 12.7 becomes 12; the result is then widened to long.
		long nr_zdz = Double.valueOf(Functions.changeStringToDouble(dossier.getNr_zdz())).intValue();
		contextMap.put("nr_zdz_z_ipao", nr_zdz);		
		
		return contextMap;
	}
	
	/**
	 * Reopens the process whose id is stored on the list element: it sets status, reopens the
	 * WfProcess and starts sprawdzanie_statusu_ipao with the updated context. On failure it logs
	 * and rolls back st inside the callback; the rethrown exception is caught and logged at once,
	 * so the caller does not receive it.
	 */
	public void reopenProcess(final DossierListElement dossier_to_open) throws Exception{
		log.info("****** przywracanie procesu dla dossier "+dossier_to_open.keyToString()+" ******");
		// This local instance is used inside the callback, while processService below is still the
		// injected field.
		final ActivityService activityService = ServiceFactory.getActivityService();		
		SharkTransactionManager mgr = TransactionManagerFactory.getSharkTransactionManager();
		TransactionTemplate tt = new TransactionTemplate(mgr);
		tt.execute(new TransactionCallbackWithoutResult() {				
			  	public void doInTransactionWithoutResult(TransactionStatus transactionStatus) {	
			  		SharkTransaction st = null;
			  		String sProcessid = "";
				try{					
					
					st = mgr.getSharkTransaction();
					ExecutionAdministration ea = Shark.getInstance().getAdminInterface().getExecutionAdministration();			
					// The admin credentials come from SystemProperties with double quotes removed.
					// The connection is made on the same SharkTransaction st that reopen and
					// startActivity use below.
					String admin = SystemProperties.getString("DEFAULT_ADMINISTRATOR_USERNAME").replaceAll("[\"]", "");
					String password = SystemProperties.getString("DEFAULT_ADMINISTRATOR_PASSWORD").replaceAll("[\"]", "");					
					ea.connect(st, admin, password, "KlientTestowy", null);
					
					sProcessid = dossier_to_open.getProcessid();
					Map<String, Object> contextMap = processService.getProcessContext(sProcessid);					
					// The context is saved before the reopen, so the started activity receives the
					// same map, including the new status.
					contextMap.put("status", "W analizie ponownie");					
					processService.setProcessContext(sProcessid, contextMap);
										
					
					WfProcess wfProcess = SharkFunctions.GetWfProcess(ea, sProcessid);
					wfProcess.reopen(st);
					// startActivity returns the new activity's id, which then receives the full
					// process context.
					String startedActivityId = ea.startActivity(st, sProcessid, null, "sprawdzanie_statusu_ipao", "admin");
					activityService.setActivityContext(sProcessid, startedActivityId, contextMap);
					
				}catch(Exception ex){
					log.debug("Wzbudzanie procesu ".concat(sProcessid).concat(" nie powiodło się."));
					log.error(ex.getMessage(),ex);		
					// The explicit rollback failure is only logged, so the handling below still
					// runs.
					try{
						st.rollback();
					}catch(TransactionException e){
						log.error(e.getMessage(),e);
					}
					try{
						throw ex;
					}catch(Exception e){
						log.error(e.getMessage(),e);
					}
				}
			  }});        		

		
	}

	/**
	 * Refreshes amounts and tables of a running process after its dossier changed, writing first
	 * to the given activity and then to the process. Unlike setContextforOpenedProcess it leaves
	 * store, supplier and id fields alone, and it uses SetVariables in mode true with updateLines
	 * instead of matchLines.
	 */
	public void setContextforUpdatedProcess(String sProcessId, String sActivityId, Dossier dossier) throws Exception{

		Map<String, Object> contextMap = processService.getProcessContext(sProcessId);
		
		contextMap.put("kwota_rozbieznosci_w_walucie", Functions.RoundValue(dossier.getKwota_rozbieznosci(),2));
		double kwota_pln = Functions.RoundValue(dossier.getKurs_spot()*dossier.getKwota_rozbieznosci(),2);
		contextMap.put("kwota_rozbieznosci_w_pln", kwota_pln);
		contextMap.putAll(SetVariables.setZamFvatKosztyTables(contextMap, dossier, true));
		contextMap.putAll(SetVariables.updateLines(contextMap, dossier));			
		
		// sumTab runs after updateLines so the sums reflect the updated rows. The three suma_*
		// values read below are unboxed from the map, so each key must hold a Double.
		contextMap.putAll(SetVariables.sumTab(contextMap, true));		
		double suma_wf = Functions.sumColumn((String)contextMap.get("roznica_w_f"));
		
		double suma_waloryzacji = (double)contextMap.get("suma_waloryzacji");
		double suma_faktur_netto = (double)contextMap.get("suma_faktur_netto");
		double suma_pozostalych_kosztow = (double)contextMap.get("suma_pozostalych_kosztow");
		double tmp_roznica = Functions.RoundValue(suma_waloryzacji-suma_faktur_netto,2);
		// Here the base is valuation minus net invoices, not the dossier amount; for example,
		// 500.0 − 400.0 = 100.0, minus suma_wf 30.0, plus other costs 5.0, gives 75.0.
		double pozostalo_do_przeanalizowania = tmp_roznica - suma_wf + suma_pozostalych_kosztow;
		contextMap.put("pozostalo_do_przeanalizowania", Functions.RoundValue(pozostalo_do_przeanalizowania,2));		
		
		long nr_zdz = Double.valueOf(Functions.changeStringToDouble(dossier.getNr_zdz())).intValue();
		contextMap.put("nr_zdz_z_ipao", nr_zdz);

		// The activity gets the map first, then the same map is saved as the process context.
		activityService.setActivityContext(sProcessId, sActivityId, contextMap);
		processService.setProcessContext(sProcessId, contextMap);
	}
	

	/**
	 * The action is stored under both akcja and Action, and null is passed as acceptActivity's
	 * second argument.
	 */
	@Transactional
	public void acceptAllActivities(String sProcessId, String sAkcja, String sStatus)throws Exception{
		log.info("ZAMYKANIE ZADAN procesu : "+sProcessId+", akcja: "+(sAkcja == null ? "BRAK AKCJI" : sAkcja)+", status: "+(sStatus == null ? "BRAK STATUSU" : sStatus));
		try{
			Map<String, Object> newValues = new HashMap<String, Object>();
			
			newValues.put("akcja", sAkcja);
			newValues.put("Action", sAkcja);
			// A status key is added only when sStatus is not the empty string; otherwise
			// acceptActivity receives just the action keys.
			if(sStatus.compareTo("") != 0) newValues.put("status", sStatus);
			tools_ProcessManagerService.acceptActivity(sProcessId, null, newValues);
			
			log.debug("ZAMYKANIE ZADAN procesu zakonczone sukcesem : "+sProcessId);	
		}catch(Exception e){
			log.error("ZAMYKANIE ZADAN: Nie udalo sie zamknac zadania procesu "+sProcessId+" :"+e.getMessage(),e);
			throw e;
		}

	}	


	/**
	 * Sets the processes row's state to 1000000 by id through the PlusWorkflowResource JNDI data
	 * source, bypassing the Shark API. Returns true when the update ran without an exception, even
	 * if no row matched; any error is logged and gives false.
	 */
	public static Boolean reopenProcessInDB(String processId){
		Boolean answer = false;
		Connection conn = null;
		try{
			InitialContext initialContext = new InitialContext();

			DataSource dataSource = (DataSource) initialContext.lookup("java:comp/env/PlusWorkflowResource");

			conn = dataSource.getConnection();

			String sQuery = "UPDATE processes SET state=1000000 WHERE id=?";
			PreparedStatement stat = conn.prepareStatement(sQuery);
			stat.setString(1, processId);
			log.debug(sQuery);
			stat.executeUpdate();
			log.debug("Query executed");
			answer = true;
		}
		catch(Exception e){
			log.error(e.getMessage(),e);
		}
		finally{
			// The connection is closed whether or not the update succeeded; a failure on close is
			// only logged.
			try{
				if(conn != null){
					conn.close();
				}
			}catch(Exception e){
				log.error(e.getMessage(),e);
			}
		}
		
		return answer;
	}
	
	/**
	 * Works like reopenProcess but takes the process id and user directly. It picks the status
	 * from status_dossier, records the user in uzytkownik_uruchamiajacy and starts
	 * pobieranie_danych. Failures are handled the same way, so they do not reach the caller.
	 */
	public void reopenProcessPW(final String sProcessid, final String sUser) throws Exception{
		log.info("****** przywracanie procesu PW ".concat(sProcessid).concat(" ******"));
		final ActivityService activityService = ServiceFactory.getActivityService();		
		SharkTransactionManager mgr = TransactionManagerFactory.getSharkTransactionManager();
		TransactionTemplate tt = new TransactionTemplate(mgr);
		tt.execute(new TransactionCallbackWithoutResult() {				
			  	public void doInTransactionWithoutResult(TransactionStatus transactionStatus) {	
			  		SharkTransaction st = null;

				try{
					
					st = mgr.getSharkTransaction();
					ExecutionAdministration ea = Shark.getInstance().getAdminInterface().getExecutionAdministration();		
					String admin = SystemProperties.getString("DEFAULT_ADMINISTRATOR_USERNAME").replaceAll("[\"]", "");
					String password = SystemProperties.getString("DEFAULT_ADMINISTRATOR_PASSWORD").replaceAll("[\"]", "");					
					ea.connect(st, admin, password, "KlientTestowy", null);
					
					// Both services here come from ServiceFactory and shadow the injected fields.
					ProcessService processService = ServiceFactory.getProcessService();
					Map<String, Object> contextMap = processService.getProcessContext(sProcessid);
					String status_dossier = (String)contextMap.get("status_dossier");
					String status = "W DPT";
					// An exact match on Zamkniete-faktura, Zamkniete-LS or Zamkniete gives W KSIE,
					// and any other value keeps W DPT. status_dossier must be present in the
					// context, since compareTo is called on it.
					if(status_dossier.compareTo("Zamkniete-faktura")==0 || status_dossier.compareTo("Zamkniete-LS")==0
							|| status_dossier.compareTo("Zamkniete")==0){
						status = "W KSIE";
					}					
					contextMap.put("status", status); 
					contextMap.put("uzytkownik_uruchamiajacy", sUser);
					processService.setProcessContext(sProcessid, contextMap);					
					
					WfProcess wfProcess = SharkFunctions.GetWfProcess(ea, sProcessid);
					wfProcess.reopen(st);
					String startedActivityId = ea.startActivity(st, sProcessid, null, "pobieranie_danych", "admin");					
					activityService.setActivityContext(sProcessid, startedActivityId, contextMap);
					
				}catch(Exception ex){
					log.debug("Wzbudzanie procesu ".concat(sProcessid).concat(" nie powiodło się."));
					log.error(ex.getMessage(),ex);		
					try{
						st.rollback();
					}catch(TransactionException e){
						log.error(e.getMessage(),e);
					}
					try{
						throw ex;
					}catch(Exception e){
						log.error(e.getMessage(),e);
					}
				}
			  }});        		

		
	}

}
