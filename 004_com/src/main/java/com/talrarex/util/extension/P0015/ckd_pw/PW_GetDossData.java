/*
 * Workflow step that finds or registers a return dossier for a shop and a receipt or pickup
 * number. It also prepares the process context for the next stage. It reads the shop and both
 * numbers from the process context, turns the shop symbol into a store number, and looks up the
 * matching ReturnTable control row. If there is no row, it fetches the record from IPAO_WServices,
 * fills the context with translated amounts, supplier name, address and mail, and a new
 * registration id, then builds a new row. If a row exists and is not open, it merges the context
 * of the process that last updated it. It then sets up either an invoice cancellation or an
 * ordinary update. The context is saved to the activity and the process before the row is inserted
 * or updated; errors are logged, added to the activity as a comment and rethrown.
 */
package com.talrarex.util.extension.P0015.ckd_pw;

import com.talrarex.util.extension.P0015.Functions;
import com.talrarex.util.extension.P0015.OUMethods.OUData;
import com.talrarex.util.extension.P0015.ckd.CKDTools;
import com.talrarex.util.extension.P0015.ckd.integrations.ws.IPAO_WServices;
import com.talrarex.util.extension.P0015.ckd_pw.data.ReturnTable;
import com.talrarex.util.extension.P0015.ckd_pw.data.dao.ReturnTableDao;
import com.valdador.lm.categories.Categories;
import com.valdador.plugin.lm.DirectDB.copyInitData.Addresses;
import com.valdador.plugin.lm.DirectDB.copyInitData.Sklepy;
import com.valdador.plugin.lm.DirectDB.copyInitData.dao.AddressesDao;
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

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class PW_GetDossData {

    public static Logger log = Logger.getLogger(PW_GetDossData.class);
    @Autowired
    private SklepyDao sklepyDao;

    @Autowired
    private AddressesDao addressesDao;

    @Autowired
    private PWTools pwToolsService;
    
    @Autowired
    private ReturnTableDao returnTableDao;
    
    @Autowired
    private ProcessService processService;
    
    @Autowired
    private ActivityService activityService;



    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id("pw_get_doss_data-app")
                .name("pw_get_doss_data" + "-app.name")
                .description("pw_get_doss_data" + "-app.desc")
                .category(Categories.CLIENT)
                .icon(SilkIconPack.APPLICATION);
    }

    /**
     * synchronized serialises calls on this instance, so the sod_open check and the later write of
     * the row are not interleaved between two calls made through the same object.
     */
    public synchronized void execute(ApplicationContext applicationContext, ActivityContextMap activityContext) throws ClassNotFoundException, Exception {
        String sProcessId = applicationContext.getProcessId();
        String sActivityId = applicationContext.getActivityId();
        Map<String, Object> contextMap = new HashMap<>();

        log.info("PW_GetDossData - processid: " + sProcessId + ", activityid: " + sActivityId);

        try {

            // Replaces the empty map, so every later put works on the current process context.
            contextMap = processService.getProcessContext(sProcessId);
            

            
            String sSklep = (String) contextMap.get("sklep");
            String sNrBonu = (String) contextMap.get("nr_bonu_wyjsciazamowienia");
            String sNrOdbioru = (String) contextMap.get("nr_odbioru");
            String sUser = (String) contextMap.get("uzytkownik_uruchamiajacy");
            log.info("** CKD ** PW_GetDossData process " + sProcessId + ", sklep " + sSklep + ", nr_bonu " + sNrBonu + ", nr_odbioru " + sNrOdbioru);
            
            if (sSklep == null || sSklep.isEmpty()){
                // Jeżeli nie ma informacji o sklepie, to nie ma co dalej sprawdzać
                throw new Exception("Brak numeru sklepu");
            }
            
            if ((sNrBonu == null || sNrBonu.isEmpty()) && (sNrOdbioru == null || sNrOdbioru.isEmpty())) {
                // jeżeli zarówno numer bonu jak i numer odbioru są puste to też dalej nie ma co sprawdzać, bo nie jestemy w stanie odnaleźć rekordu
                throw new Exception("Nie podano nr bonu i nr odbioru");
            }
            

            
            // The symbol is the text before the first " - ", e.g. "123 - Shop" gives "123";
            // without a separator the whole string is used. An unknown symbol (null shop) or a
            // non-numeric CKD value throws and is rethrown by the catch.
            String sSymbol = sSklep.split(" - ")[0];
            Sklepy shop = sklepyDao.getSklepBySymbol(sSymbol);
            int store_no = Integer.valueOf(shop.getCkd());
            
            // New dossiers set to_add and are inserted at the end; found ones fall through to the
            // update because to_update starts true.
            boolean to_add = false;
            boolean to_update = true;
            
            ReturnTable doss = null;
            // The receipt number takes precedence; the pickup number is used only when the receipt
            // number is null or empty.
            if (sNrBonu != null && !sNrBonu.isEmpty()) {
                log.debug("** CKD ** PW_GetDossData sprawdzanie po nr bonu " + sNrBonu);
                doss = returnTableDao.getIfExistsByNrBonuAndSklep(sNrBonu, store_no);
            }
            else if (sNrOdbioru != null && !sNrOdbioru.isEmpty()) {
                log.debug("** CKD ** PW_GetDossData sprawdzanie po nr odbioru " + sNrOdbioru);
                 doss = returnTableDao.getIfExistsByNrOdbioruAndSklep(sNrOdbioru, store_no);
            } else {
                throw new Exception("Jeden z indeksów nr bonu bądź nr odbioru musi być podany"); 
            }
            
            
            if (doss == null) {
                log.debug("** CKD ** PW_GetDossData brak dossier w SOD integracja z BO");
                // brak dossier w tabeli kontrolnej ale być może istnieje w bo!
                if (sNrBonu == null || sNrBonu.isEmpty()) {
                    throw new Exception("Brak zwrotu w SOD, proszę podać nr bonu/zamówienia w celu pobrania danych z BO.");
                    // to wejście jest zabezpieczeniem na wypadek gdyby uzytkownikowi udało się dostać do punktu decyzyjnego
                    // a mimo to nie było poprawnie wypełnione pole nr bonu
                }
                
                // The external lookup needs the receipt number, which is why a pickup-only request
                // with no control row is rejected just above.
                JSONObject dossierJSON = IPAO_WServices.get_rec(store_no, sNrBonu);
                if (dossierJSON == null) {
                    // zarówno w SOD jak i BO nie ma zwrotu
                    throw new Exception("Wprowadzono błędne dane. Zweryfikuj ich poprawność.");
                }
                log.debug("** CKD ** PW_GetDossData dossier istnieje w BO rejestracja nowego dossier ");
                
                Date dDataRej = new java.util.Date();
                
                // The translated record is combined with the current context by
                // setAddictionalAmounds, and its result overwrites matching context keys.
                Map<String, Object> ws_data = pwToolsService.translateDoss(dossierJSON);
                contextMap.putAll(pwToolsService.setAddictionalAmounds(contextMap, ws_data));
                contextMap.put("store_no", String.valueOf(store_no));
                contextMap.put("osoba_rejestrujaca", sUser);
                // Registration date uses the yyyy-MM-dd pattern; the same id below goes into both
                // the context and the new row.
                contextMap.put("data_rejestracji", Functions.getDate(dDataRej, "yyyy-MM-dd"));
                String sIdPW = pwToolsService.getIdRec(sSklep);
                log.debug("** CKD ** PW_GetDossData nadano id rejestracji " + sIdPW);
                
                contextMap.put("id_rejestracji", sIdPW);
                contextMap.put("rodzaj_rejestracji", "Rejestracja");
                contextMap.put("status", "W DPT");
                
                // Copies whatever value data_waloryzacji holds after the merge above.
                contextMap.put("data_fizycznego_odbioru_przez_dostawce", contextMap.get("data_waloryzacji"));
                contextMap.put("lista_dpt", sUser);
                // The address is looked up by the store number as text; when none is found the
                // existing context entry stays as it was.
                Addresses adres_centrum_ksie = addressesDao.getAddressesByLocalization(String.valueOf(store_no));
                if (adres_centrum_ksie != null) {
                    contextMap.put("adres_centrum_ksiegowego", adres_centrum_ksie.getAddress_ck());
                }
                
                // Pobieranie danych dostawcy np. adres mail
                log.debug("** CKD ** PW_GetDossData pobieranie danych dostawcy: " +contextMap.get("nr_dostawcy_ipao")); 
                // Parsed outside the inner try: a missing or non-numeric supplier number aborts
                // the whole step, whereas failures inside the inner try only log a warning.
                int supplier_no  = Integer.valueOf((String)contextMap.get("nr_dostawcy_ipao")) ;
                try {
                JSONObject jsonResult = IPAO_WServices.getSuppilerData(store_no, supplier_no);
                String sNazwa = jsonResult.getJSONObject("fourcom").getString("nomfou28");
                String sAdres = jsonResult.getJSONObject("fourcom").getString("ruefou");
                // The address is built as the ruefou value, a newline, then cptfou and vilfou
                // separated by a space.
                sAdres += "\n" + jsonResult.getJSONObject("fourcom").getString("cptfou");
                sAdres += " " + jsonResult.getJSONObject("fourcom").getString("vilfou");
                String sNip = "";
                
                contextMap.put("dostawca_faktura", sNazwa);
                contextMap.put("aders_dostawcy_faktura", sAdres);
                contextMap.put("nip_dostawca_faktura", sNip);
                org.json.JSONArray dane_coresp = jsonResult.getJSONArray("corresp");

                //Wyszukiwanie adresu mailowego     
                String sSekretariatMail = "";
                String sZamMail = "";
                String sSupplMail = "";
                
                // Mail precedence: the first non-empty codfonc 6 entry wins and stops the loop;
                // otherwise the last non-empty codfonc 4 entry, then the last non-empty codfonc 7
                // entry. Example: entries 4:a, 7:b, 6:c give c; 4:a, 7:b give a; 7:b alone gives
                // b.
                for (int i = 0; i < dane_coresp.length(); i++) {
                    JSONObject dataJSON = dane_coresp.getJSONObject(i);
                    if (dataJSON.getInt("codfonc") == 6) {
                        if (dataJSON.getString("tlxfou").trim() != null && !dataJSON.getString("tlxfou").trim().isEmpty()) {
                            sSupplMail = dataJSON.getString("tlxfou").trim();
                            break;
                        }
                    } else if (dataJSON.getInt("codfonc") == 4) {
                        if (dataJSON.getString("tlxfou").trim() != null && !dataJSON.getString("tlxfou").trim().isEmpty()) {
                            sSekretariatMail = dataJSON.getString("tlxfou").trim();
                        }
                    } else if (dataJSON.getInt("codfonc") == 7) {
                        if (dataJSON.getString("tlxfou").trim() != null && !dataJSON.getString("tlxfou").trim().isEmpty()) {
                            sZamMail = dataJSON.getString("tlxfou").trim();
                        }
                    }                 
                }
                if (sSupplMail == null || sSupplMail.isEmpty()) {
                    sSupplMail = sSekretariatMail;
                }
                if (sSupplMail == null || sSupplMail.isEmpty()) {
                    sSupplMail = sZamMail;
                }

                // Koniec wyszukiwania adresu mailowego
                // w sSupplMail jest znaleziony adres mailowy
                log.info("CKD_SendLS: mail pobrano:  " + sSupplMail);
                contextMap.put("mail_dostawcy", sSupplMail);
                
                }catch(Exception ex1) {
                    // Supplier data is optional: on error the registration continues without the
                    // supplier keys that were not yet put.
                    log.warn("Blad pobierania danych dostawcy " + ex1.getMessage(), ex1);
                }
                log.debug("** CKD ** PW_GetDossData dodawanie wpisu do tabeli sterujacej");
                // The new row is owned and updated by the current user, and this process is
                // recorded as both the original and the updating process. sod_open is set to true,
                // so a later run finding this row is refused by the open check.
                doss = new ReturnTable();
                doss.setStore_no(store_no);
                doss.setNr_bonu_wyjscia((String) contextMap.get("nr_bonu_wyjsciazamowienia"));
                doss.setNr_odbioru((String) contextMap.get("nr_odbioru"));
                doss.setStatus_dossier("Otwarte");
                doss.setOwner(sUser);
                doss.setOriginal_processid(sProcessId);
                doss.setDate_of_record(new Date());
                doss.setId_rejestracji(sIdPW);
                doss.setSod_open(true);
                doss.setUpdated_by(sUser);
                doss.setUpdate_processid(sProcessId);
                to_add = true;
            }
            else {
                // update
                log.debug("** CKD ** PW_GetDossData odnaleziono dossier w SOD AKTUALIZACJA");
                // An open row means another process is working on it; the message names the
                // process stored in update_processid.
                if (doss.isSod_open()) {
                    // próba aktualizacji w innym procesie        
                    throw new Exception("Dossier aktualnie przetwarzane w innym procesie: " + doss.getUpdate_processid());
                }

                log.info("** CKD ** PW_GetDossData statusu dossier: " + doss.getStatus_dossier() + " faktura do anulacji: " + doss.isFaktura_do_anulacji());

                log.info("** CKD ** PW_GetDossData pobieranie mapy procesu: " + doss.getUpdate_processid());
                // The last updating process's context is merged over this one, so its values win
                // for every shared key.
                Map<String, Object> originalMap = processService.getProcessContext(doss.getUpdate_processid());
                contextMap.putAll(originalMap);
                // Cancellation applies only when the status equals _closed_fv ignoring case and
                // the row is marked for invoice cancellation. The current invoice number moves to
                // numer_faktury_korygowanej and nr_faktury is cleared.
                if (doss.getStatus_dossier().compareToIgnoreCase(pwToolsService._closed_fv) == 0 && doss.isFaktura_do_anulacji()) {
                    log.info("** CKD ** PW_GetDossData ANULACJA faktury processid: " +doss.getUpdate_processid());
                    contextMap.put("status","W KSIE");
                    contextMap.put("forma_rozliczenia","Anulacja faktury sprzedaży");
                    contextMap.put("rodzaj_rejestracji",pwToolsService._status_for_cancel);
                    contextMap.put("numer_faktury_korygowanej", (String)contextMap.get("nr_faktury"));
                    contextMap.put("nr_faktury","");
                    Set<String> setListaOsob = new HashSet<>();
                    setListaOsob = OUData.getUsersForRole_Set("ckd_rejestrujacy_zwrot");
                    Functions.getUsersListForLocalization(setListaOsob, sSklep);
                    contextMap.put("lista_dpt", sUser);
                    String sKsie = CKDTools.getKsieForShop(sSklep);   
                    contextMap.put("lista_ksie", sKsie);
					// Negates each semicolon-separated quantity and drops the trailing separator;
					// e.g. parts parsing to 2 and 1.5 give "-2.0;-1.5".
					if (contextMap.get("ilosc_zwalo")!= null && !((String)contextMap.get("ilosc_zwalo")).isEmpty()) {
						String sIlosc = "";
						String[] tIlosc = ((String)contextMap.get("ilosc_zwalo")).split(";");
						for (String sil : tIlosc) {
							double il = Functions.changeStringToDouble(sil);
							il *= -1;
							sIlosc += il + ";";
						}
						if (!sIlosc.isEmpty() && sIlosc.endsWith(";"))
							sIlosc = sIlosc.substring(0, sIlosc.length() - 1);
						contextMap.put("ilosc_zwalo", sIlosc);
					}
                    // Recomputes amounts with the merged context passed as both arguments, after
                    // the quantities have been negated.
                    contextMap.putAll(pwToolsService.setAddictionalAmounds(contextMap, contextMap));
                }
                else  {
                    // Anulacja faktury wcześniej pobiera dane z map procesu, więc tylko ją osobno obsługuję, robiąc else

                    JSONObject dossierJSON =  IPAO_WServices.get_rec(store_no, doss.getNr_bonu_wyjscia());
                    // A null result keeps the values merged from the earlier process context.
                    if (dossierJSON != null) {

                        log.debug("** CKD ** PW_GetDossData aktualizacja danych z BO ");
                        Map<String, Object> ws_data = pwToolsService.translateDoss(dossierJSON);
                        contextMap.putAll(pwToolsService.setAddictionalAmounds(contextMap, ws_data));
                    }
                        
                        // Only for rows not marked for cancellation: when an invoice number is
                        // present, six document fields are copied from the process in
                        // korekta_processid, and nr_faktury is then cleared. Each copied value
                        // uses toString, so a missing key throws and aborts the step.
                        if (!doss.isFaktura_do_anulacji()) {
                        if (contextMap.get("nr_faktury") != null && !contextMap.get("nr_faktury").toString().isEmpty()) {
                            log.debug("Aktualizacja procesu po anulacji faktury");
                            Map<String, Object> corrMap;
                            corrMap = processService.getProcessContext(doss.getKorekta_processid());
                            contextMap.put("rodzaj_dokumentu", corrMap.get("rodzaj_dokumentu").toString());
                            contextMap.put("ls", corrMap.get("ls").toString());
                            contextMap.put("login_osoby_uzupelniajacej", corrMap.get("login_osoby_uzupelniajacej").toString());
                            contextMap.put("zal_fileid", corrMap.get("zal_fileid").toString());
                            contextMap.put("zal_docclass", corrMap.get("zal_docclass").toString());
                            contextMap.put("dokumenty", corrMap.get("dokumenty").toString());

                        } 
                        contextMap.put("nr_faktury", "");
                    }
                            String rodzaj_rejestracji = "Aktualizacja";
                            contextMap.put("rodzaj_rejestracji",rodzaj_rejestracji);
                                            // Any of the three closed statuses (compared ignoring
                                            // case) sends the dossier to "W KSIE" with the shop's
                                            // accounting list; every other status goes to "W DPT".
                                            if (doss.getStatus_dossier().compareToIgnoreCase(pwToolsService._closed) == 0 ||
                                doss.getStatus_dossier().compareToIgnoreCase(pwToolsService._closed_ls) == 0 ||
                                doss.getStatus_dossier().compareToIgnoreCase(pwToolsService._closed_fv) == 0) {
                                     Set<String> setListaOsob = new HashSet<>();
                                      setListaOsob = OUData.getUsersForRole_Set("ckd_rejestrujacy_zwrot");
                                         Functions.getUsersListForLocalization(setListaOsob, sSklep);
                                  contextMap.put("lista_dpt", sUser);
                                    String sKsie = CKDTools.getKsieForShop(sSklep);   
                                    contextMap.put("lista_ksie", sKsie);
                                                contextMap.put("status", "W KSIE");
                            } else {
                                contextMap.put("lista_dpt", sUser);
                                contextMap.put("status", "W DPT");
                            }
                            
                            
                }
                
                // Reopening the found row blocks other processes through the check above.
                doss.setSod_open(true);
                 
            }
            // Contexts are saved before the table write, so if the insert or update throws, the
            // saved contexts stay while the exception is rethrown.
            activityService.setActivityContext(sProcessId, sActivityId, contextMap);
            processService.setProcessContext(sProcessId, contextMap);

            if (to_add) {
                returnTableDao.addReturnTable(doss);
            }
            else if (to_update) {
                 returnTableDao.updateReturnTable(doss);
            }

           
        } catch (Exception e) {
            log.error("PW_GetDossData - blad pobierania danych: " + e.getMessage(), e);
            Functions.addCommentToActivity(sProcessId, sActivityId, "Nie udało się pobrać danych: " + e.getMessage());
            // Rethrowing lets the workflow see the failure after the comment has been added to the
            // activity.
            throw e;
        }
    }

    
}
