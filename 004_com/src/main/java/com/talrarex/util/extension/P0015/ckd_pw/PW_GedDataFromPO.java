/*
 * Refreshes a return document's process data from an external service and, when the action is
 * "zatwierdz", derives a timeliness figure and a KSIE list. `execute` validates the shop label and
 * bon number, then takes the symbol before " - ", the form GetInitData builds, to find the shop
 * and its numeric store number. It looks up the stored dossier by bon number and store. If one
 * exists, and it is not both closed and flagged for invoice cancellation, it fetches JSON through
 * IPAO_WServices, translates it and merges the amounts into the context. The map is then written
 * to the activity and process contexts. Failures add an activity comment and are rethrown.
 */
package com.talrarex.util.extension.P0015.ckd_pw;

import com.talrarex.util.extension.P0015.Functions;
import com.talrarex.util.extension.P0015.ckd.CKDTools;
import com.talrarex.util.extension.P0015.ckd.integrations.ws.IPAO_WServices;
import com.talrarex.util.extension.P0015.ckd_pw.data.ReturnTable;
import com.talrarex.util.extension.P0015.ckd_pw.data.dao.ReturnTableDao;
import com.valdador.lm.categories.Categories;
import com.valdador.plugin.lm.DirectDB.copyInitData.Sklepy;
import com.valdador.plugin.lm.DirectDB.copyInitData.dao.SklepyDao;
import com.valdador.plugin.lm.util.extension.P0015.ckd_pw.PWTools;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Plugin PW  GED Data From PO
 * 
 * 
 */
@Application
public class PW_GedDataFromPO
{
	public static Logger log = Logger.getLogger(PW_GedDataFromPO.class);

    @Autowired
    private ProcessService processService;

    @Autowired
    private ActivityService activityService;
    
    @Autowired
	private SklepyDao sklepyDao;
    
    @Autowired
    private PWTools pwToolsService;
    
    @Autowired
    private ReturnTableDao returnTableDao;

    @Define
    public void definition(ApplicationDefinitionBuilder builder)
    {
        builder.id("pw_ged_data_from_po-app").
        	   name("pw_ged_data_from_po-app.name").
        	   description("pw_ged_data_from_po-app.desc").
               category(Categories.CLIENT).
               icon(SilkIconPack.APPLICATION);
    }

    public void execute(ApplicationContext applicationContext, ActivityContextMap activityContext) throws Exception 
    {
        String sProcessId = applicationContext.getProcessId();
        String sActivityId = applicationContext.getActivityId();
        
        log.info("PW_GedDataFromPO - processid: " + sProcessId + ", activityid: " + sActivityId );
        
        try
        {
            Map<String,Object> contextMap = processService.getProcessContext(sProcessId);
            
            String sSklep = (String)contextMap.get("sklep");
    		String sNrBonu = (String)contextMap.get("nr_bonu_wyjsciazamowienia");
    		String sNrOdbioru = (String)contextMap.get("nr_odbioru");
        	
    		log.info( "** CKD ** PW_GedDataFromPO process " + sProcessId + ", sklep " + sSklep + ", nr_bonu " + sNrBonu + ", nr_bonu " + sNrOdbioru);
    		
        	if( sSklep == null || sSklep.isEmpty() )
        	{
        		throw new Exception("Brak numeru sklepu");
        	}
        	if( sNrBonu == null || sNrBonu.isEmpty() )
        	{
        		throw new Exception("Nie podano nr bonu");
        	}
        	
        	// "ABCDE - Shop" gives "ABCDE"; a label without the separator is used whole as the
        	// symbol.
        	String sSymbol = sSklep.split(" - ")[0];
        	
        	Sklepy shop = sklepyDao.getSklepBySymbol( sSymbol );
			// An unknown symbol makes shop null, and a ckd value that is not an integer throws
			// NumberFormatException; both land in the catch below.
			int store_no = Integer.valueOf( shop.getCkd() );
			
			//Sprawdzamy czy jest dossier w SOD i mozemy go zaktualizowac
			ReturnTable doss = null;
			if ( sNrBonu == null || sNrBonu.isEmpty() ) {
				throw new Exception("Nr bonu musi być podany");
			}
			
			log.debug("** CKD ** PW_GedDataFromPO sprawdzanie po nr bonu " + sNrBonu);
			// A null result means no stored dossier, so the external refresh is skipped and only
			// the action-based calculations run.
			doss = returnTableDao.getIfExistsByNrBonuAndSklep( sNrBonu, store_no );
			
        	if( doss != null )
        	{
        		log.debug("** CKD ** PW_GedDataFromPO odnaleziono dossier w SOD");
				
				String status_dossier = doss.getStatus_dossier();
				
				// Both conditions must hold to skip the refresh: the status matches
				// PWTools._closed_fv ignoring case, and the cancellation flag is set.
				if ( status_dossier.compareToIgnoreCase( PWTools._closed_fv ) == 0 && doss.isFaktura_do_anulacji() )
				{
					log.info( "** CKD ** PW_GedDataFromPO BRAK INTEGRACJI Z BO " );
				}
				else
				{
					//Pobieranie danych z BO
					JSONObject dossierJSON = IPAO_WServices.get_rec(store_no, sNrBonu);
					// A null response leaves the context untouched, so the step still succeeds
					// with the existing values.
					if (dossierJSON != null)
					{
	        			log.debug( "** CKD ** PW_GedDataFromPO aktualizacja danych z BO " );
						Map<String,Object> ws_data = pwToolsService.translateDoss(dossierJSON);
			        	// putAll lets every key returned by setAddictionalAmounds overwrite the
			        	// existing context entry of the same name.
			        	contextMap.putAll(PWTools.setAddictionalAmounds( contextMap, ws_data ));
					}
		        }        		
            }
    		
        	//Obliczanie jakie terminowosci realizacji zadania i jakie KSIE
    		String sAkcja = (String)contextMap.get("akcja");
    		
    		// The comparison is exact and case-sensitive, and a missing "akcja" entry throws
    		// NullPointerException here.
    		if( sAkcja.compareTo("zatwierdz") == 0 )
    		{
    			String sDataOdbioru = (String)contextMap.get("data_fizycznego_odbioru_przez_dostawce");
    			
    			if( sDataOdbioru != null && !sDataOdbioru.isEmpty() )
    			{
    				Date dDataOdbioru = Functions.convertStringToDate(sDataOdbioru, "yyyy-MM-dd");
    				
    				Calendar cal_odbior = Calendar.getInstance();
    				cal_odbior.setTime(dDataOdbioru);
    				// The reference point is two days before the pickup date; if the current time
    				// is 5 days and 3 hours after pickup, diff is 7 days 3 hours and toDays
    				// truncates it to 7.
    				cal_odbior.add(Calendar.DATE, -2);
    				
    				long diff = Calendar.getInstance().getTimeInMillis() - cal_odbior.getTimeInMillis();
    				long h_diff = 0;
    				
    				// When the current time is before the reference point, the difference is
    				// negative and the stored value stays 0.
    				if( diff > 0 )
    				{
    					h_diff = TimeUnit.MILLISECONDS.toDays(diff);
    				}
    				
    				// Stored as a double even though it holds a whole number of days.
    				contextMap.put("terminowosc_realizacji_zadania_dpt", (double)h_diff);
    			}
    			
    			// The KSIE list is built from the full shop label, and only for the "zatwierdz"
    			// action.
    			String sKsie = CKDTools.getKsieForShop(sSklep);
        		contextMap.put("lista_ksie", sKsie);
    		}
    		
            activityService.setActivityContext(sProcessId, sActivityId, contextMap);
            processService.setProcessContext(sProcessId, contextMap);
        }
        catch( Exception e )
        {
            log.error("PW_GedDataFromPO - blad pobierania danych: " + e.getMessage(), e);
            Functions.addCommentToActivity(sProcessId, sActivityId, "Nie udało się pobrać danych: " + e.getMessage() );
            // Unlike the export step, the exception is rethrown after the comment, so the engine
            // also records the step as failed.
            throw e;
        }
    }
}
