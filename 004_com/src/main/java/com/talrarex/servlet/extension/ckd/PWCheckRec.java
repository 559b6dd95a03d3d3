/*
 * Answers a POST from a process form, before a return dossier is reopened, with whether the user
 * may reopen it. The shop field is reduced to its symbol and mapped to a numeric store number, and
 * that number plus a receipt number or a pickup number finds the dossier through ReturnTableDao.
 * When no dossier is found, the receipt number is looked up through IPAO_WServices instead. When
 * one is found, its open flag, the Oracle export queue for its invoice and its closing status,
 * with a role check, decide the answer. Every outcome, errors included, comes back as a map with
 * success, status, message and reopen.
 */
package com.talrarex.servlet.extension.ckd;

import com.talrarex.util.extension.P0015.ckd.integrations.ws.IPAO_WServices;
import com.talrarex.util.extension.P0015.ckd_pw.data.ReturnTable;
import com.talrarex.util.extension.P0015.ckd_pw.data.dao.ReturnTableDao;
import com.valdador.plugin.lm.DirectDB.copyInitData.Sklepy;
import com.valdador.plugin.lm.DirectDB.copyInitData.dao.SklepyDao;
import com.valdador.plugin.lm.util.extension.P0015.ckd_pw.PWTools;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value="/pw_check_rec")
public class PWCheckRec 
{
	public static Logger log = Logger.getLogger(PWCheckRec.class);
	/**
	 * Static, so one finder is shared by every request this controller serves.
	 */
	public static SQLFinder finder = FinderFactory.getSQLFinder();
	@Autowired
	private ReturnTableDao returnTableDao;
	@Autowired
	private SklepyDao sklepyDao;
	@Autowired
	private PWTools pwToolsService;
	
	/**
	 * Synchronized on this controller instance, so concurrent calls run one at a time. Status 0
	 * means refused or not found, 1 means the dossier can be reopened directly, and 2 comes with a
	 * question the user must confirm.
	 */
	@RequestMapping(value="/get_data", method=RequestMethod.POST)
	public @ResponseBody synchronized Map<String,Object> getPwCheckRec(@RequestParam("processid") String sProcessId,
														@RequestParam("activityid") String sActivityid,
														@RequestParam("sklep") String sSklep,
														@RequestParam("nr_bonu") String sNrBonu,
														@RequestParam("nr_odbioru") String sNrOdbioru,
														@RequestParam("user") String sUser) 
	{
		log.trace("** CKD ** PWCheckRec ");
		boolean bSuccess = true;
		String answerMessage = "ok";
		int iStatus = 0;
		boolean reopen = false;
		Map<String, Object> data = new HashMap<>();
		
		try 
		{
			log.info("** CKD ** PWCheckRec process "+sProcessId+", sklep "+sSklep+", nr_bonu "+sNrBonu+", nr_bonu "+sNrOdbioru);
			
			// The shop is required, and so is at least one of the two numbers; an empty string
			// counts as missing.
			if (sSklep == null || sSklep.isEmpty())
				throw new Exception("Brak numeru sklepu");
			else if ((sNrBonu == null || sNrBonu.isEmpty()) &&
					(sNrOdbioru == null || sNrOdbioru.isEmpty()))
				throw new Exception("Nie podano nr bonu i nr odbioru");
			
			//na starcie przerabiam nr sklepu
			String sSymbol = sSklep.split(" - ")[0];
			// Only the text before the first " - " is kept, so a shop value of "123 - Name" gives
			// the symbol "123", and a value without the separator is used whole.
			Sklepy shop = sklepyDao.getSklepBySymbol(sSymbol);
			// getCkd must hold an integer; otherwise, or if no shop matched the symbol, the
			// exception lands in the catch block and success is false.
			int store_no = Integer.valueOf(shop.getCkd());
			
			//sprawdzam możliwość otwarcia dossier w celu aktualizacji
			ReturnTable doss = null;
			// When both numbers are given, the receipt number wins and the pickup number is
			// ignored.
			if (sNrBonu != null && !sNrBonu.isEmpty())
			{
				log.debug("** CKD ** PWCheckRec sprawdzanie po nr bonu "+sNrBonu);
				doss = returnTableDao.getIfExistsByNrBonuAndSklep(sNrBonu, store_no);
			}
			else if (sNrOdbioru != null && !sNrOdbioru.isEmpty())
			{
				log.debug("** CKD ** PWCheckRec sprawdzanie po nr odbioru "+sNrOdbioru);
				doss = returnTableDao.getIfExistsByNrOdbioruAndSklep(sNrOdbioru, store_no);
			}
			else
				throw new Exception("Jeden z indeksów nr bonu bądź nr odbioru musi być podany");
			
			if(doss == null)
			{
				//sprawdzam czy jest w BO
				log.debug("** CKD ** PWCheckRec brak dossier w SOD integracja z BO");
				
				// The external lookup takes only the receipt number, so a request that gave only a
				// pickup number stops here.
				if (sNrBonu == null || sNrBonu.isEmpty())
				{
					throw new Exception("Brak zwrotu w SOD, proszę podać nr bonu/zamówienia w celu pobrania danych z BO.");
				}
				
				JSONObject dossierJSON = IPAO_WServices.get_rec(store_no, sNrBonu);
				
				if(dossierJSON != null)
				{
					log.info("** CKD ** PWCheckRec dossier istnieje w BO "+dossierJSON.getString("status"));
					// A dossier that exists externally but not locally gets status 2, asking
					// whether to register a new one; reopen stays false.
					iStatus = 2;
					answerMessage = "Czy chcesz zarejestrować nowe dossier?";
				}
				else
				{
					log.info("** CKD ** PWCheckRec brak dossier w BO");
					iStatus = 0;
					answerMessage = "Wprowadzono błędne dane. Zweryfikuj ich poprawność.";
				}
			}
			else
			{
				//jeśli istnieje, należy sprawdzić pola OPEN SOD
				log.info("** CKD ** PWCheckRec odnaleziono dossier w SOD, sprawdzam czy jest uruchomione: "+doss.isSod_open());
				// A dossier flagged open is being handled by another process; status stays 0 and
				// reopen false.
				if (doss.isSod_open())
				{
					answerMessage = "Dossier aktualnie przetwarzane w innym procesie.";
				}
				else
				{
					//OPEN SOD ma wartosc false co oznacza mozliwosc otwarcia
					String Original_processid = doss.getOriginal_processid();
					
					//wyciągnięcie numeru faktury
					ProcessService processService = ServiceFactory.getProcessService();
					// The invoice number is read from the context of the process that first
					// created the dossier, not the one that last updated it.
					Map<String,Object> ContextMap = processService.getProcessContext(Original_processid);
					String nr_faktury = (String)ContextMap.get("nr_faktury");
					
					log.info("** CKD ** PWCheckRec Nr faktury: "+nr_faktury);
					
					SQLBuilder builder = new SQLBuilder();
					// Any WFPW row for that invoice in the export queue blocks the reopen.
					builder.setQuery("SELECT * FROM pm_cast_send_to_oracle WHERE document_id= :textcol_documentId and category='WFPW' ");
					builder.setParameter("textcol_documentId",nr_faktury);
					List<Map<String, Object>> dane = finder.find(builder);
					if(dane.size()>0){
						//faktura oczekuje na eksport do Oracle, więc nie otwieramy dossier
						answerMessage = "Zablokowana możliwości ponownego otwarcia procesu - faktura oczekuje na eksport do Oracle.";
					} else {
						// From here reopen is true, even where a role check below fails and status
						// stays 0.
						reopen = true;
						String status_dossier = doss.getStatus_dossier(); 
						String role = null;
						log.info("** CKD ** PWCheckRec statusu dossier: "+doss.getStatus_dossier()+" faktura do anulacji: "+doss.isFaktura_do_anulacji()  );
						// The status is compared case-insensitively with the three closing
						// statuses from PWTools; a null status throws and ends in the catch block.
						if (  status_dossier.compareToIgnoreCase(pwToolsService._closed_fv)  ==0  ) 
						{
							// Each of the three closing statuses checks the same role pattern for
							// this user and shop.
							role = "ckd_ksiegowa_s%";
							boolean has_role = pwToolsService.hasUserRole(role,sUser,sSklep);
							log.info("** CKD ** PWCheckRec uzytkownik ma role ckd_ksiegowa_s: "+has_role);
							// With the cancellation flag set, a user who has the role may only
							// cancel the issued invoice.
							if (doss.isFaktura_do_anulacji()){ //if anulacja =1
								if (has_role){
									iStatus = 2;
									answerMessage = "Możliwe jest jedynie anulowanie wystawionej faktury. Czy chcesz kontynuować?";
								} else {
									answerMessage = "Brak uprawnień do anulacji faktury";
								}
							} else {
								if (has_role){
									iStatus = 2;
									answerMessage = "Faktura została anulowana czy chcesz kontynuować?";
								} else {
									answerMessage = "Brak uprawnień do aktualizacji dossier po anulowaniu faktury";
								}
							} 
						} else if (  status_dossier.compareToIgnoreCase(pwToolsService._closed_ls)  ==0  ) {
							role = "ckd_ksiegowa_s%";
							boolean has_role = pwToolsService.hasUserRole(role,sUser,sSklep);
							log.info("** CKD ** PWCheckRec uzytkownik ma role ckd_ksiegowa_s: "+has_role);
							if (has_role){
								iStatus = 2;
								answerMessage = "Dla dossier wysłano LS. Czy chcesz kontynuować? ";
							} else {
								answerMessage = "Wystawiono LS, brak uprawnień do aktualizacji";
							}
						} else if (  status_dossier.compareToIgnoreCase(pwToolsService._closed)  ==0  ) {
							role = "ckd_ksiegowa_s%";
							boolean has_role = pwToolsService.hasUserRole(role,sUser,sSklep);
							log.info("** CKD ** PWCheckRec uzytkownik ma role ckd_ksiegowa_s: "+has_role);
							if (has_role){
								iStatus = 2;
								answerMessage = "Dossier ma status Zamkniete czy chcesz kontynuować?";
							} else {
								answerMessage = "Brak uprawnień do wywołania dossier";
							}
						} else {
							// Any status other than the three closing ones is reopened with no
							// role check.
							iStatus = 1;
							answerMessage = "ok";		
						}	
					}
				}
				
			}
		}
		catch(Exception e)
		{
			// Every failure is caught here, so the caller always gets a well-formed map, with the
			// exception text appended to the message.
			log.error("** CKD ** Blad pobierania danych dossier w procesie "+sProcessId+" :"+e.getMessage(),e);
			answerMessage = "Nie można pobrać danych dla wskazanego nr, komunikat: "+e.getMessage();
			bSuccess = false;
		}
		finally
		{
			// Runs on success and on failure alike, so all four keys are always present.
			data.put("success", bSuccess);
			data.put("status", iStatus);
			data.put("message", answerMessage);
			data.put("reopen", reopen);
		}
		
		return data;
	}
}
