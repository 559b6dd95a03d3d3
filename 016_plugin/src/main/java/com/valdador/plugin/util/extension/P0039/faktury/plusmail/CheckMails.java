/*
 * Files an e-mail reply attachment as a workflow document and records the reply against a process
 * whose id and status row are encoded in the subject after '#', for example "#123_2".
 * analyzeMailContent turns the "id;value" strings from the index set into a name-to-value map,
 * parses the subject, opens the process and, when it has open activities, adds the attachment to
 * the first document class, marks the row "Otrzymano odpowiedź" in the ';'-separated
 * "status_wiadomosci" context variable, comments and attaches the document to each open activity,
 * and accepts the waiting activity once every row is answered or not required. Whenever that path
 * is not reached, the finally block files the attachment under the second class instead.
 * getMessageContent cuts signatures from the body using symbols read by getSpltSymbols.
 */
package com.valdador.plugin.util.extension.P0039.faktury.plusmail;

import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.IndexInfo;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.assignment.AssignmentService;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.process.ProcessService;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

/**
 * Holds no state besides the shared logger; each call builds its own services and index map, so
 * calls do not depend on one another.
 */
public class CheckMails {

    public static Logger log = Logger.getLogger(CheckMails.class);

    /**
     * In this method you can process every mail. 
     * Return value for this method can be: true or false.
     * If result==true, mail will be moved to the 'folder for processed email'.
     * If result==false, mail will remain in the inbox.
     * 
     * @param message - message to analyze
     * @param setOfIndexesForInvoice - set of indexes set by EFakturaAttachments - setIndexes() method
     * @param file - cached file to analyze, use file.getName() and file.getAbsolutePath() methods
     * @return true or false. If true, mail will be moved to processed mail folder.
     */
    public String analyzeMailContent(
            Message message, 
            Set<String> setOfIndexesForInvoice, 
            File file) throws MessagingException {
        log.debug("Wtyczka: 'CheckMails', analyzeMailContent");

        //Parametry globalne
        boolean changeDocumentClass = true;
        // changeDocumentClass stays true until the attachment is stored for an open process and
        // decides whether the finally block adds the fallback document; checkSubject turns false
        // when the configured address appears in DW.
        boolean checkSubject = true;
        
        //Serwisy
        DocumentService documentService = ServiceFactory.getDocumentService();
        DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
        DocumentClassIndexFinder documentClassIndexFinder = FinderFactory.getDocumentClassIndexFinder();
        
        //Klasy dokumentów
        DocumentClass documentClass1 = documentClassService.getDocumentClass("Odpowiedzi mailowe", new String[0]);
        // documentClass1 receives replies matched to a process with open activities;
        // documentClass2 receives every other attachment through the finally block.
        DocumentClass documentClass2 = documentClassService.getDocumentClass("Odpowiedzi mailowe bez tematu",new String[0]);
        
        //Pozostała inicjalizacja
        String sDescription = "Dokument z nieprawidłowym numerem w temacie";
        // sDescription becomes the fallback document's description, so it is replaced when the
        // message turns out to be a DW copy.
        String sEmailAddress = SystemProperties.getString("mail_akceptacja_animex");
        // Keys are index names, so two entries that resolve to the same name leave only the last
        // value seen.
        HashMap<String, String> indexes = new HashMap<String, String>();
                
        try{
            log.debug("Przypisywanie indeksów - start");
            log.debug("Ilość indeksów: "+setOfIndexesForInvoice.size());
            //Pobranie wszystkich indeksów
            for(String index : setOfIndexesForInvoice) {
                
                log.debug("index: "+index);
                // The -1 limit keeps empty fields, so the array always has at least one element
                // and the length check below always passes; an entry without ';' makes the [1]
                // access throw and ends the whole try block.
                String[] arrayOfIndex = index.split(";", -1);
                if (arrayOfIndex.length > 0) { 
                    
                    //Pobranie nazwy indeksu
                    String indexId = arrayOfIndex[0]; 
                    log.debug("indexId: "+indexId);
                    // The id must parse as a long; only the first two fields are used, so "5;a;b"
                    // stores "a" under index 5's name.
                    DocumentClassIndex indexDef = documentClassIndexFinder.findById(Long.valueOf(indexId));
                    String indexName = indexDef.getName();
                                        
                    //Zapisanie indeksów w liście
                    String indexValue = arrayOfIndex[1];
                    indexes.put(indexName, indexValue);
                    
                }
            }
            log.debug("Przypisywanie indeksów - stop");
            
            //Sprawdzenie, czy e-mail nie został wysłany przez DW.
            String[] arrayDW = indexes.get("DW").split(", ");
            for (String sDW: arrayDW){        
                if(sDW.compareToIgnoreCase(sEmailAddress) == 0){
                    sDescription = "Wiadomość wysłana w DW.";
                    log.debug(sDescription);
                    checkSubject=false;
                    break;
                }
            }
            
            //Sprawdzenie, czy numer został podany prawidłowo
            if(!indexes.get("Temat wiadomości").contains("#") || !checkSubject){
                log.debug("Brak znaku '#' w temacie wiadomości lub wiadomosc wyslana w DW.");
                // Returning here still runs the finally block, which files the attachment under
                // the second class with the current sDescription.
                return "false";
            }
            
            log.debug("Temat wiadomości posiada znak #");
            
            //Pobranie ID procesu i numeru wiersza
            String[] arraySubject = indexes.get("Temat wiadomości").split("#");
            // "Re: faktura #123_2" splits into ["Re: faktura ", "123_2"]; a second '#' gives three
            // parts, and a subject ending in '#' gives one part because trailing empties are
            // dropped, so both return.
            if(arraySubject.length != 2 || !arraySubject[1].contains("_")){
                log.debug("Brak znaku '_' w temacie wiadomości.");
                return "false";
            }
            
            log.debug("Rozdzielono temat wiadomości przez znak #");
            
            //Pobranie ID procesu i numeru wiersza
            String[] numbers = arraySubject[1].split("_");
            // "123_2" gives process number "123" and row "2"; any further '_' in the tail makes
            // more than two parts and rejects the subject.
            if(numbers.length != 2){
                log.debug("Nieprawidłowy numer.");
                return "false";
            }
            
            log.debug("Rozdzielono temat wiadomości przez znak _");
            String processIdNumber = numbers[0]; //idProcesu
            String rowNumber = numbers[1];       //rowNumber
            
            // id procesu plus nazwa validtion processes
            String idProcesu = processIdNumber + "_Agri_faktury_agri_fakt";
            
            //Serwisy
            ActivityService activityService = ServiceFactory.getActivityService();
            ProcessService processService = ServiceFactory.getProcessService();
            
            //Pobranie kontekstu procesu
            com.valdador.pwfl.workflow.process.Process process = processService.getProcess(idProcesu, new String[0]);
            // The process id is the number with a fixed suffix, e.g. "123" becomes
            // "123_Agri_faktury_agri_fakt"; if no process matches, nothing is changed and the
            // finally block stores the attachment under the second class.
            if (process != null) {
                
                log.debug("Znaleziono proces");
                Map<String, Object> processContext, activityContext;
                // Placeholder that is replaced at the addDocument call when activities are open;
                // with none open the activity loop never runs, so it is never attached.
                WfDocument newDocument = new WfDocument();
                
                //Pobranie zadań w procesie
                ActivityFinder activityFinder = FinderFactory.getActivityFinder();
                // The document is added before the loop, so it is shared by every open activity
                // rather than duplicated per activity.
                List<Activity> openedActivities =  activityFinder.findOpenedActivities(idProcesu);
                
                //Gdy znaleziono otwarte zadania
                if(openedActivities.size() > 0){
                    log.debug("Znaleziono otwarte zadania");
                    // Cleared before the add so that a failure later in processing does not also
                    // produce a fallback document for the same attachment.
                    changeDocumentClass = false;
                    FileInputStream inputstream = new FileInputStream(file.getAbsolutePath());
                    DocumentDefinition definition = new DocumentDefinition();
					definition.setDocumentClassId(documentClass1.getId());
                    definition.setFileName(file.getName());
                    definition.setDescription("Dokument pobrany ze skrzynki e-mail");
                    definition.setUserName("admin");
                    definition.setInputStream(inputstream);
                    newDocument = documentService.addDocument(definition);
                    

                    // Each index is looked up on the new document and filled from the mail map; a
                    // name absent from the map sets a null value.
                    IndexInfo newDataWiadomosci = newDocument.getIndexByName("Data wiadomości");
                    newDataWiadomosci.setValue(indexes.get("Data wiadomości"));
                    IndexInfo newAdresNadawcy = newDocument.getIndexByName("Adres nadawcy");
                    newAdresNadawcy.setValue(indexes.get("Adres nadawcy"));
                    IndexInfo newTematWiadomosci = newDocument.getIndexByName("Temat wiadomości");
                    newTematWiadomosci.setValue(indexes.get("Temat wiadomości"));
                    IndexInfo newTrescWiadomości = newDocument.getIndexByName("Treść wiadomości");
                    // The body is stored with its signature cut off by getMessageContent rather
                    // than as received.
                    newTrescWiadomości.setValue(this.getMessageContent(indexes.get("Treść wiadomości")));
                    IndexInfo newIdWiadomosciEmail = newDocument.getIndexByName("Id wiadomości email");
                    newIdWiadomosciEmail.setValue(indexes.get("Id wiadomości email"));

                    // The filled indexes are added back and only persisted by updateDocument
                    // below.
                    newDocument.addIndex(newDataWiadomosci);
                    newDocument.addIndex(newAdresNadawcy);
                    newDocument.addIndex(newTematWiadomosci);
                    newDocument.addIndex(newTrescWiadomości);
                    newDocument.addIndex(newIdWiadomosciEmail);

                    documentService.updateDocument(newDocument);
                }
                
                
                //Pobranie zmiennych procesu
                processContext = processService.getProcessContext(idProcesu);
                
                //Pobranie tabeli ze statusami
                String statusWiadomosciTabela = processContext.get("status_wiadomosci").toString();
                // The -1 limit keeps trailing empty rows, so "a;b;" gives three entries and the
                // rebuilt string keeps its trailing ';'.
                String[] arrayOfStatuses = statusWiadomosciTabela.split(";", -1);
                
                log.debug("Pętla po otwartych zadaniach - start");
                
                //Przejście po wszystkich otwartych zadaniach
                for(int j = 0; j < openedActivities.size(); j++){
                    
                    // Reset for every activity; it stays true only if every row ends up answered
                    // or not required.
                    boolean acceptActivity = true;
                    
                    Activity activity = openedActivities.get(j);
                    String activityId = activity.getActivityId();
                    // Each activity's own context is read so the updated status string can be
                    // written into it.
                    activityContext = activityService.getActivityContext(idProcesu, activityId);

					for(int i = 0; i<arrayOfStatuses.length; i++){
                        // rowNumber is parsed on every pass, so a non-numeric row such as "2
                        // pilne" throws here after the document was already added; a row outside
                        // the table changes nothing and adds no comment.
                        if(i == Integer.parseInt(rowNumber)){
                            arrayOfStatuses[i] = "Otrzymano odpowiedź";

							// The comment timestamp is the current time in milliseconds.
							Date dDate = new Date();
                            Long lTime = dDate.getTime();

                            //Pobranie adresu email

                            String adresNadawcy = indexes.get("Adres nadawcy").toString();

							// An empty trimmed body becomes "Brak treści wiadomości."; each
							// getMessageContent call runs the symbol query again.
							String trescKomentarza = this.getMessageContent(indexes.get("Treść wiadomości")).isEmpty() ? "Brak treści wiadomości." : this.getMessageContent(indexes.get("Treść wiadomości"));
                            trescKomentarza = adresNadawcy + ": " + trescKomentarza;

							log.debug("idProcesu: "+idProcesu+", activityId: "+activityId);
                                                       	log.debug("Treść wiadomości: "+indexes.get("Treść wiadomości"));
                            Comment commentObj = new Comment();
                            commentObj.setProcessId(idProcesu);
                            commentObj.setActivityId(activityId);
                            commentObj.setUserId("admin");
                            commentObj.setComment(trescKomentarza);
                            commentObj.setTimestamp(lTime);
                            CommentService commentService = ServiceFactory.getCommentService();
                            // The status loop runs once per open activity, so each open activity
                            // gets its own copy of the comment and the row is rewritten with the
                            // same value.
                            commentService.createComment(commentObj);
                        }
					}
                    
                    //Serializacja tabeli ze statusami
                    String newStatus = "";
                    
					// Rejoins the rows with ';', e.g. ["X", "Odpowiedź nie wymagana", "Otrzymano
					// odpowiedź"] becomes "X;Odpowiedź nie wymagana;Otrzymano odpowiedź", and "X"
					// there keeps acceptActivity false.
					for(int l = 0; l<arrayOfStatuses.length; l++) {
						if(newStatus.length() == 0){
                            newStatus = arrayOfStatuses[l];
                        }else{
                            newStatus += ";" + arrayOfStatuses[l];
                        }
						// Any other value, including an empty row from ";;", blocks acceptance.
						if(arrayOfStatuses[l].compareTo("Otrzymano odpowiedź") != 0 && arrayOfStatuses[l].compareTo("Odpowiedź nie wymagana") != 0){
                            acceptActivity = false;
                        }
					}
                    
                    // The shared process context map is updated in memory and saved after the
                    // loop; the activity context is saved now.
                    processContext.put("status_wiadomosci", newStatus);
                    activityContext.put("status_wiadomosci", newStatus);
                    activityService.setActivityContext(idProcesu, activityId, activityContext);
                    
                    //Przypisanie dokumentu do zadania
                    documentService.attachDocumentToProcess(newDocument, "admin", idProcesu, activityId);
                    
                    //Gdy wszystkie statusy na tak, to akceptacja zadania
                    if(activity.getActivityDefinitionId().compareTo("oczekiwanie_na_odpowiedzi_w_sprawie_faktur") == 0 && acceptActivity){
                        log.debug("Akceptacja zadania - start.");
                        // The process context is saved before acceptance so the next step sees the
                        // final statuses.
                        processService.setProcessContext(idProcesu, processContext);
                        AssignmentService assignmentService = (AssignmentService)SpringContext.getBean(AssignmentService.class);
                        String approverLogin = SystemProperties.getString("Bufor.username");
                        // The activity is assigned to the configured buffer user, and ownership is
                        // ignored, so acceptance does not depend on who currently holds it.
                        assignmentService.assignActivityToUser(idProcesu, activity.getActivityId(), approverLogin);
                        AcceptationDefinition acceptationDefinition = new AcceptationDefinition(idProcesu, activity.getActivityId(), approverLogin, "akceptuj");
                        acceptationDefinition.setIgnoreOwnerShip(true);
                        activityService.acceptActivity(acceptationDefinition);
                        log.debug("Akceptacja zadania - koniec.");
                    }
                }
                
                log.debug("Pętla po otwartych zadaniach - stop");
                
                //Zapisanie kontekstu
                processService.setProcessContext(idProcesu, processContext);
            }
            else{
                log.debug("Brak procesu dla id: "+idProcesu);
            } 
        }catch (Exception e) {
            // Exceptions are logged and not rethrown; whether a fallback document is made depends
            // only on changeDocumentClass at that point.
            log.error(e.getMessage(), e);
        }finally{
			// Runs after early returns, after failures and when no process or no open activity was
			// found.
			if(changeDocumentClass){
                try{
                    FileInputStream inputstream = new FileInputStream(file.getAbsolutePath());
                    DocumentDefinition definition = new DocumentDefinition();
                    definition.setDocumentClassId(documentClass2.getId());
                    definition.setFileName(file.getName());
                    definition.setDescription(sDescription);
                    definition.setUserName("admin");
                    definition.setInputStream(inputstream);
                    WfDocument newDocument = documentService.addDocument(definition);
                    

                    IndexInfo newDataWiadomosci = newDocument.getIndexByName("Data wiadomości");
                    newDataWiadomosci.setValue(indexes.get("Data wiadomości"));
                    IndexInfo newAdresNadawcy = newDocument.getIndexByName("Adres nadawcy");
                    newAdresNadawcy.setValue(indexes.get("Adres nadawcy"));
                    IndexInfo newTematWiadomosci = newDocument.getIndexByName("Temat wiadomości");
                    newTematWiadomosci.setValue(indexes.get("Temat wiadomości"));
                    IndexInfo newTrescWiadomości = newDocument.getIndexByName("Treść wiadomości");
                    newTrescWiadomości.setValue(this.getMessageContent(indexes.get("Treść wiadomości")));
                    IndexInfo newStatusWiadomosci = newDocument.getIndexByName("Status wiadomości");
                    // Only the fallback document gets this status index, marking the reply as not
                    // used by a process.
                    newStatusWiadomosci.setValue("Niewykorzystany");
                    IndexInfo newIdWiadomosciEmail = newDocument.getIndexByName("Id wiadomości email");
                    newIdWiadomosciEmail.setValue(indexes.get("Id wiadomości email"));

                    newDocument.addIndex(newDataWiadomosci);
                    newDocument.addIndex(newAdresNadawcy);
                    newDocument.addIndex(newTematWiadomosci);
                    newDocument.addIndex(newTrescWiadomości);
                    newDocument.addIndex(newStatusWiadomosci);
                    newDocument.addIndex(newIdWiadomosciEmail);

                    documentService.updateDocument(newDocument);
                } catch (Exception e) {
                    // A failure while filing the fallback document is logged only, so the method
                    // still returns "false".
                    log.error(e.getMessage(), e);
                }
            }
        }
        
        //W żadnym z przypadków maile nie będą przenoszone
        return "false";
    }
    
    /**
     * In this method you can set more indexes for analyzed file. 
     * These indexes will be attached to analyzed file.
     * 
     * @param message - message to analyze
     * @param setOfIndexesForInvoice - set of indexes set by Faktury - setIndexes() method
     * @param file - cached file to analyze, use file.getName() and file.getAbsolutePath() methods
     * @return setOfIndexesForInvoice - new indexes
     */
    public Set<String> setMoreIndexesForFile(
            Message message, 
            Set<String> setOfIndexesForInvoice, 
            File file) throws MessagingException{
        // Adds nothing; the index set goes back to the caller unchanged.
        log.debug("Wtyczka: 'CheckMails', setMoreIndexesForFile");
        return setOfIndexesForInvoice;
    }

    /**
     * Odciecie sygnatur z tresci wiadomosci.
     * 
     * @param message
     */
    private String getMessageContent(String message){

        // Cuts the body at the first configured signature symbol, in the order returned by
        // getSpltSymbols; with no match the full text is returned.
        String trescWiadomosci = message;
        
        log.debug("Pełna treść wiadomości: " + trescWiadomosci);
        
        try {

            // If the symbol query fails, the catch below cuts at "From:" instead.
            List<Map<String, Object>> data = getSpltSymbols();            
            log.debug("Ilość symboli: " + data.size());

            String[] pelnaTrescWiadomosciSplitted;
            String symbol;
            
            for(int i = 0; i < data.size(); i++){
                symbol = data.get(i).get("symbol").toString();
                log.debug("Sprawdzenie symbolu: " + symbol);
                // Symbols are used as regular expressions in split, so "|" is escaped to match
                // literally; other symbols are used unescaped.
                if(symbol.compareTo("|") == 0){
                    symbol = "\\" + symbol;
                }
                
                // More than one part means the symbol occurs; e.g. "Thanks\n--\nsignature" with
                // symbol "--" keeps "Thanks\n" and stops checking later symbols.
                if(trescWiadomosci.split(symbol, -1).length > 1){
                    log.debug("Znaleziono symbol: " + symbol);
                    pelnaTrescWiadomosciSplitted = trescWiadomosci.split(symbol, -1);
                    trescWiadomosci = pelnaTrescWiadomosciSplitted[0];
                    break;
                }
            }
            
            log.debug("Okrojona treść wiadomości 1: " + trescWiadomosci);
            return trescWiadomosci;
        } 
        catch (Exception e) {
            log.error(e.getMessage(), e);
            
            // Fallback cut: everything before the first "From:", or the whole text if it is
            // absent.
            String[] pelnaTrescWiadomosciSplitted = trescWiadomosci.split("From:", -1);
            trescWiadomosci = pelnaTrescWiadomosciSplitted[0];

            log.debug("Okrojona treść wiadomości 2: " + trescWiadomosci);
        }
        
        return trescWiadomosci;
    }

    /**
     * Funkcja pobierająca dla jakich symboli ma usunąć stopkę z tekstu podanego przez użytkowika.
     */
    private static List<Map<String, Object>> getSpltSymbols(){
        
        //Serwisy
        SQLFinder finder = FinderFactory.getSQLFinder();
        
        //Sql query
        SQLBuilder builder = new SQLBuilder();
        // Sorting by symbol_order decides which symbol is tried first in getMessageContent.
        builder.addSorter(new Sorter("symbol_order", SortDirection.ASC));
        builder.setQuery("select symbol from pm_cust_split_symbols");
        // Declares symbol as a string scalar so each row map holds its value under the "symbol"
        // key.
        builder.addScalar("symbol", StandardBasicTypes.STRING);

        //Zwrócenie listy
        List<Map<String, Object>> data = finder.find(builder);

        return data;
    }


}
