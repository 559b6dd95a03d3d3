/*
 * Starts sourcing subprocesses for one main workflow process, for the table rows that still need
 * sourcing. execute first waits while LP_Tools reports the process as busy, then reads the process
 * context. It numbers the item lines and turns the column variables into row maps. It keeps the
 * qualifying rows and marks them "Sourcing", then creates subprocesses through
 * createSourcingSubprocess: one per row, or one per responsible login when product_line holds a
 * fixed marker. It then writes the updated table back, sets the akcja and bufor variables from
 * whether any row qualified and which stages already exist, and pushes the context with
 * LP_Tools.updateAllActEo.
 */
package com.valdador.plugin.eo;

import com.talrarex.CUF.util.extension.DynamicTableFunctions;
import com.talrarex.util.Tools;
import com.valdador.plugin.P0045Tools;
import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

@Application
public class P0045GenerateSubprocessesSourcing {
	public static Logger log = Logger.getLogger(P0045GenerateSubprocessesSourcing.class);
	/**
	 * Id of the main process being handled by execute; set once the busy-wait ends, and execute
	 * resets it to empty in its finally block whether the run succeeds or fails.
	 */
	public static String _eo_processid = "";
	
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
	// Registers the application id and three string parameters whose ids match the @Param names
	// that execute receives.
	builder
    .id("generateSubprocessesSourcing")
    .name("Generate Sourcing subprocess")
    .icon(SilkIconPack.APPLICATION_CASCADE)
    .description("Generate Sourcing subprocess")
    .category(Categories.CARGOTEC)
    .parameter()
    	.id("processId")
    	.name("processId")
    	.description("processId")
    	.type(Types.STRING)
        .create()
    .parameter()
    	.id("activityId")
        .name("activityId")
        .description("activityId")
        .type(Types.STRING)
        .create()
    .parameter()
        .id("processType")
        .name("processType")
        .description("processType")
        .type(Types.STRING)
        .create();
	}
	
	/**
	 * Static and synchronized, so calls in the same JVM run one at a time. activityId is used only
	 * in log lines. Any exception is logged by the outer catch and rethrown after _eo_processid is
	 * cleared.
	 */
	public static synchronized void execute(@Param(value = "processId") String processId,
            @Param(value = "activityId") String activityId, 
            @Param(value = "processType") String processType,
            ActivityContextMap activityCtxMap) throws Exception {

        
        ProcessService ps = ServiceFactory.getProcessService();
        ActivityService as = ServiceFactory.getActivityService();

        String sProcessId = processId;
        String sActivityId = activityId;
        log.info("*************** eo.P0045GenerateSubprocessesSourcing - nowa mapa: " + sActivityId + " ********");
        try {
  
            // Polls LP_Tools.isProcessed up to ten times with a 2 second sleep after each busy
            // answer, so the wait lasts about 20 seconds at most. The loop breaks as soon as the
            // process is free, and after the tenth check the method carries on even if the process
            // is still reported busy.
            if (LP_Tools.isProcessed(sProcessId)) {
                for (int i = 0; i < 10; i++) {
                    if (LP_Tools.isProcessed(sProcessId)) {
                        log.info("eo.P0045GenerateSubprocessesSourcing - proces eo jest obecnie przetwarzany przez inny podproces");
                        Thread.sleep(2000);
                    } else {
                        break;
                    }
                }
            }
                        
            _eo_processid = sProcessId;

           
            //poberz zmienne z procesu
            Map<String, Object> processContext = ps.getProcessContext(sProcessId);
            
            //stworz liczbę linii na podstawie wartosci ew (new_item_no)
            String[] newItemsIds = ((String) processContext.get("new_item_no")).split(";", -1);
            // One five-digit number per new_item_no entry. For example "A;B;C" gives
            // "00001;00002;00003". Because split uses -1, trailing empty entries count, so "A;B;"
            // also gives three numbers. A missing new_item_no throws here.
            DecimalFormat df = new DecimalFormat("00000");
            String numbers = "";
            for(int i=1;i<=newItemsIds.length ;i++){
                if(i==1){
                    numbers = df.format(i);
                } else {
                    numbers = numbers.concat(";").concat(df.format(i));
                }
            }
            
            //wpisanie do zmiennej i log
            processContext.put("subprocess_line_id", numbers );
            log.debug("Line numbers: "+processContext.get("subprocess_line_id"));
            //zbuduj tabele na podstawie definicji w polu nazwy kolumn
            String[] COL_IDS = DynamicTableColumns.getColumnsNew();
           log.debug("Tablica utworzona");
            //konwertuj do for iterowania :-) 
            List<Map<String, String>> listOfRows = DynamicTableFunctions.convertFromMapToListOfMaps(processContext,COL_IDS);
            // Holds the same map objects as listOfRows, not copies, so status changes made on
            // selected rows also show in listOfRows.
            List<Map<String, String>> listOfRowsToProcess = new ArrayList<Map<String,String>>();
            log.debug("Konwersja do listy zakończona.");
            
            
            String sourcingInvolved = (String) processContext.get("assignment_sourcing");
            
            String sourcingAssignment = Tools.GetRealUserName(sourcingInvolved);
            
            //odfiltrować zbędne wieszre pozustawiać pola
             if (listOfRows != null) {
                   for (Map<String, String> oneRow : listOfRows) {
                       String new_item = oneRow.get("new_item");
                       String item_status = oneRow.get("item_status");
                       String sourcing_needed = oneRow.get("sourcing_needed");
                       String responsible = oneRow.get("responsible_sourcing_login");
            
                       // A row qualifies when item_status is "Localization finished", "Delegate
                       // sourcing" or empty, new_item is "No", sourcing_needed is "Yes" and the
                       // responsible login is not "VMI". compareTo is called on each value, so a
                       // row missing any of these four columns throws NullPointerException.
                       if ((item_status.compareTo("Localization finished") == 0 || item_status.compareTo("Delegate sourcing")==0 || item_status.compareTo("") == 0)
                               && new_item.compareTo("No") == 0 && sourcing_needed.compareTo("Yes") == 0 && responsible.compareTo("VMI") != 0) {
                           log.debug("Odnaleziono linie : "+oneRow.get("subprocess_line_id"));
                           // Changes the shared row map, so the new status reaches the process
                           // context when listOfRows is written back after the subprocesses are
                           // created.
                           oneRow.put("item_status", "Sourcing");
                           listOfRowsToProcess.add(oneRow);
                       }
                   }
             }
             log.debug("Odfiltrowanie zbędnych wierszy zakończone. Do podprocesu sourcing pozostało ".concat(String.valueOf(listOfRowsToProcess.size())).concat(" linii."));
            
            Map<String, List<Map<String, String>>> rowsForUsers = null;
            // Only when product_line contains this marker are the rows grouped by login. Otherwise
            // rowsForUsers stays null, which later selects one subprocess per row. A missing
            // product_line throws at toString.
            if (processContext.get("product_line").toString().indexOf("Hiab") >= 0) {
                //grupowanie wierszy wedlug osoby odpowiedzialnej
                rowsForUsers = new HashMap<String, List<Map<String, String>>>();
                // Groups rows by responsible_sourcing_login. For example, rows with logins u1, u2
                // and u1 give {u1:[r1,r3], u2:[r2]}, so two subprocesses are created. The HashMap
                // gives no fixed creation order.
                for (Map<String, String> oneRow : listOfRowsToProcess) {
                    String assignment = oneRow.get("responsible_sourcing_login");
                    if (rowsForUsers.containsKey(assignment)) {
                        ((List<Map<String, String>>) rowsForUsers.get(assignment)).add(oneRow);
                    } else {
                        List<Map<String, String>> newList = new ArrayList<Map<String, String>>();
                        newList.add(oneRow);
                        rowsForUsers.put(assignment, newList);
                    }
                } 
                
                log.debug("Podział na poszczególne osoby zakończony, ilość różnych przypisań: ".concat(String.valueOf(rowsForUsers.size())));
                
            }
          
            
            // Subprocesses are created and the table is rewritten only when at least one row
            // qualified; otherwise the context keeps its original table columns.
            if (listOfRowsToProcess.size() > 0) {
                //uruchom procesy podrzędne sourcingu
                try {
                    //+++++++++ NIE HIAB
                    if (rowsForUsers == null) {
                        for (Map<String, String> oneRow : listOfRowsToProcess) {
                            // Copies the single row into an Object-valued map, so
                            // createSourcingSubprocess receives a one-row table.
                            Map<String,Object> oneTableRows = new HashMap<>();
                            oneTableRows.putAll(oneRow);

                           createSourcingSubprocess(processContext, oneTableRows, COL_IDS);                                 
                        }
                    } else {//++++++++++++++++ HIAB
                        log.info("HIAB");
                        Iterator<String> iter = rowsForUsers.keySet().iterator();
                        while (iter.hasNext()) {
                            String oneAssignment = ((String) iter.next());                        
                            List<Map<String,String>> oneTable = (List<Map<String,String>>) rowsForUsers.get(oneAssignment);
                            // Turns the rows of one login back into the column-keyed map form, so
                            // that login's subprocess receives all of its rows in one table.
                            Map<String,Object> oneTableRows = DynamicTableFunctions.convertFromListOfMapsToMap(oneTable, COL_IDS);
                            log.debug("Konwertowanie wierszy przypisanych do ".concat(oneAssignment).concat(" na mapę zostało zakończone."));

                            //stworzenie procesów podlegych dla jednego UŻYTKOWNIKA
                            createSourcingSubprocess(processContext, oneTableRows, COL_IDS);
                        }
                    }
                } catch (Exception e) {
                    // Rethrown unchanged; the outer catch logs it once and rethrows again.
                    throw e;
                } 
                //zamiana orginalnej listy tablic na obrobiona tablice (w tym zmianie statusu o ile zostalo wyslane do podprocesow
                Map<String,Object> oneTableRows = DynamicTableFunctions.convertFromListOfMapsToMap(listOfRows, COL_IDS);
                for(int i = 0;i<COL_IDS.length;i++){
                    processContext.put(COL_IDS[i],oneTableRows.get(COL_IDS[i]));
                }
                
            }
            
            String sAkcja = "";
            String sBufor = "";
            
            //ustawiam akcje oraz bufor
            log.debug("Ustawienie odpowiedniej akcji oraz bufora");
            boolean logisticsNeeded = false;
            // If rows were sent, bufor becomes "sourcing" only when no sourcing_bufor stage exists
            // yet, and akcja is "brak". If no row qualified, bufor stays empty and akcja is
            // "delegate_logistic", or "brak" when a delegate_logistics stage already exists.
            if (listOfRowsToProcess.size() > 0) {
                //sprawdz czy bufor juz istnieje???
                boolean buforRunning = LP_Tools.findStage(sProcessId, "sourcing_bufor");
                if (buforRunning == false) {
                    //ustaw bufor                   
                    log.info("Przekierowuje  proces na bufor dla sourcingu - pierwsze uruchomienie zadania");
                    sBufor = "sourcing";
                } else {
                    log.debug("bufor dla sourcingu jest aktywny");
                }
            } else {
                logisticsNeeded = true;
            }

            if (logisticsNeeded) {
                log.info("Wymagana logistyka brak linii dla sourcingu - weryfikuje czy proces jest juz na delegate ");
                //czy wszedl juz do logisctki?
                boolean logisticsRunning = LP_Tools.findStage(sProcessId, "delegate_logistics");
                if (logisticsRunning) {
                    log.info("Zadanie juz utworzone - nie przekierowuje do logistyki");
                    sAkcja = "brak";
                } else {
                    //jesli nie to przekieruj
                    log.info("Przekierowuje do logistyki");
                    sAkcja = "delegate_logistic";
                }
            } else {
                //nie przekierowuj do logistyki
                log.info("Ne przekierowuje do logistyki, brak dalszej akcji - oczekiwanie na zkonczenie podprocesow i zamkniecie bufora processid " + processId);
                sAkcja = "brak";
            }
      
            processContext.put("akcja", sAkcja);
            processContext.put("bufor", sBufor);
            log.debug("Ustawiam zmienne akcja " + sAkcja + " bufor " + sBufor);
            log.debug(processContext.get("item_status"));
            // Passes the whole modified context, including the rewritten table columns,
            // subprocess_line_id, akcja and bufor.
            LP_Tools.updateAllActEo(sProcessId, processContext);
            log.trace("*************** eo.P0045GenerateSubprocessesSourcing finished ********");
        } // try
        catch (Exception e) {
            log.error(e.getMessage(), e);
            throw e;
        } // catch
        finally {
            
            // Runs on success and on failure.
            _eo_processid = "";
        } // finally

    }
	
	
	
	//metoda tworzenia pojedynczego podprocesu
	private static void createSourcingSubprocess(Map<String, Object> processContext, Map<String,Object> oneTableRows, String[] COL_IDS) throws Exception {
            // Starts one "sub_sour" process in package "eo" and seeds it from the main context and
            // the given table. The new process is created under the BUFOR.LOGIN account with the
            // password from system properties. Its sourcing_assignments variable is the
            // de-duplicated list of responsible logins tied to the table.
            String processDefId = "sub_sour";
            String packageId = "eo";

            ProcessService ps = ServiceFactory.getProcessService();
            ActivityService as = ServiceFactory.getActivityService();
            ActivityFinder af = FinderFactory.getActivityFinder();
            
            
            String assignments = "";
            ArrayList<String> temp = new ArrayList<>();
            //pobranie nowych numerow itemow i przypisanych do nich numerow buforow
            String[] new_item_no = ((String) processContext.get("new_item_no")).split(";", -1);
            String[] belongs_to = ((String) processContext.get("belongs_to")).split(";", -1);
            // These three lists are read by the same index. belongs_to and
            // responsible_sourcing_login must have at least as many entries as new_item_no.
            String[] responsibles = ((String) processContext.get("responsible_sourcing_login")).split(";", -1);

            //wpisanie wartosci z dynamicznej talblicy
            String new_item = (String) oneTableRows.get("new_item_no");
            String tab_belongs_to = (String) oneTableRows.get("belongs_to");

            //przypisanie czesciowych wykonawcow zlozonych zamowien 
            for (int i = 0; i < new_item_no.length; i++) {
                // When the table has a belongs_to value, the loop collects the responsible login
                // of every main-process line with the same belongs_to; otherwise it collects those
                // whose new_item_no equals the table's. For example, belongs_to "B1;B1;B2" with
                // logins "u1;u2;u1" and a table value "B1" gives [u1, u2]. contains() skips
                // repeats, and order follows first appearance.
                if (!StringUtils.isBlank(tab_belongs_to)) {
                    if (belongs_to[i].compareTo(tab_belongs_to) == 0) {
                        if (!temp.contains(responsibles[i])) {
                            temp.add(responsibles[i]);
                        }
                    }
                } else {
                    if (new_item_no[i].compareTo(new_item) == 0) {
                        if (!temp.contains(responsibles[i])) {
                            temp.add(responsibles[i]);
                        }
                    }
                }
            }

            //wypisanie wzkonawcow uzyskanych z metody powyzej
            for (String onePerson : temp) {
                // Joins the logins with ";", so [u1, u2] becomes "u1;u2" and an empty list leaves
                // assignments empty.
                if (assignments.compareTo("") == 0) {
                    assignments = onePerson;
                } else {
                    assignments = assignments.concat(";").concat(onePerson);
                }
            }
            log.debug("createSourcingSubprocess - creating process...");
            String creator = SystemProperties.getString("BUFOR.LOGIN");
            String passwd = SystemProperties.getPassword("BUFOR.PASSWORD");
            String sCreatedProcessId;
            log.debug(creator);
            ProcessBuilderDefinition definition = new ProcessBuilderDefinition();
            definition.setPackageId(packageId);
            definition.setCreator(creator);
            definition.setCreatorPassword(passwd);
            definition.setProcessDefId(processDefId);
            Map<String, Object> variables = new HashMap();
            variables.put("sourcing_assignments", assignments);
            definition.setVariables(variables);
            // Returns the id of the new process, which is used below to read and write its context
            // and to find its open activities.
            sCreatedProcessId = ps.createProcess(definition);
            log.debug("Process created with id: "+sCreatedProcessId);
            
            //przekopiowanie zmiennych z procesu glownego do podprocesu
            Map<String, Object> sourcingContext = ps.getProcessContext(sCreatedProcessId);
            // Walks only the keys the new context already has, so main-process variables absent
            // from it are not added. The main process's ProccessId is stored as main_process_id,
            // while the subprocess keeps its own ProccessId. ActivityId and transaction also stay
            // the subprocess's own, and every other key takes the main value when the main context
            // has it.
            Iterator iter = sourcingContext.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                if (key.compareTo("ProccessId") == 0) {
                    sourcingContext.put("main_process_id", processContext.get(key));
                } else if (key.compareTo("ActivityId") == 0 || key.compareTo("transaction") == 0) {
                } else if( processContext.containsKey(key)){
                        sourcingContext.put(key, processContext.get(key));
                }
                    
            }
            log.debug("Dodanie zmiennych z procesu głównego do podprocesu zakończone.");
            
            //przekopiowanie wartosci z dynamicznej talbicy - uwaga ktora linia
            for (String col_id : COL_IDS) {
                // Overwrites only table columns present in the subprocess context with the given
                // table's values, replacing the full main table just copied in, so the subprocess
                // sees only its own rows.
                if( sourcingContext.containsKey(col_id)){
                    sourcingContext.put(col_id, oneTableRows.get(col_id));
                }
                
            }
            log.debug("Zastąpienie danych tabeli w podprocesie nowo utworzoną tabelą zakończone.");
          //przekopiuj listę komentarzy
            P0045Tools.copyCommentsFromOneProcessToAnother(sourcingContext.get("main_process_id").toString(),sourcingContext.get("ProccessId").toString());

               //aktualizkacja procesu podraznej
            List<Activity> activities = af.findOpenedActivities(sCreatedProcessId);
  
            // Writes the merged context to the new process and then to each activity that was open
            // when the list was fetched.
            ps.setProcessContext(sCreatedProcessId, sourcingContext);
            for(Activity oneActivity : activities){
                as.setActivityContext(sCreatedProcessId, oneActivity.getActivityId(), sourcingContext);
            }
    }
	
}
