/*
 * Files a reply e-mail as an archive document and uses it to update a workflow process.
 * analyzeMailContent turns the incoming "id;value" entries into a map from index name to value. It
 * then reads a process number and a row number from the subject after '#'. When that process has
 * open activities, it stores the file in the first document class, marks that row of the
 * ';'-separated status_wiadomosci context value as answered, and comments on and attaches the
 * document for each open activity. It accepts the waiting activity once every row is settled;
 * whenever no open activity was reached, the finally block stores the file in the second class
 * instead. getMessageContent trims the body at the first split symbol read from the
 * pm_cust_split_symbols table.
 */
package com.valdador.plugin.util.extension.P0039.raportWydatkow.plusmail;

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
 * Holds no state besides the shared logger; each call fetches its services from the factories
 * again.
 */
public class CheckMailsRW  {
	
	public static Logger log = Logger.getLogger(CheckMailsRW.class);

	/**
	 * Always returns "false"; the work is done through side effects on the archive and the
	 * process, and exceptions raised inside the try block are logged, not passed to the caller.
	 */
	public String analyzeMailContent(Message message, Set<String> setOfIndexesForInvoice, File file) throws MessagingException{
		log.debug("Wtyczka: 'CheckMailsRW', analyzeMailContent");
    	// Cleared only once open activities are found. So any exception thrown before that point
    	// still leads to the fallback document in finally, while one thrown after it does not.
    	boolean changeDocumentClass = true;
    	
    	//Służy do utworzenia nowego obiektu typu WfDocument, który może zostać przypisany do zadania
    	DocumentService documentService = ServiceFactory.getDocumentService();
    	//Służy do pobrania odpowiedniej klasy dokumentu
    	DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
    	//Służy do pobrania nazwy indeksu
	    DocumentClassIndexFinder documentClassIndexFinder = FinderFactory.getDocumentClassIndexFinder();	
			
		//Pobranie klasy dokumentu
    	DocumentClass documentClass1 = documentClassService.getDocumentClass("Odpowiedzi mailowe - raport wydatk\u00f3w", new String[0]);
    	// The fallback class, used only in the finally block for messages that could not be
    	// matched to an open activity.
    	DocumentClass documentClass2 = documentClassService.getDocumentClass("Odpowiedzi mailowe bez tematu - raport wydatk\u00f3w", new String[0]);
    	
    	// Maps index name to value. If two entries resolve to the same name, the one iterated last
    	// wins, and the order of a Set is not defined.
    	HashMap<String, String> indexes = new HashMap<String, String>();
	    
		try{
			
			log.debug("Przypisywanie indeks\u00f3w - start");
			log.debug("Ilo\u015b\u0107 indeks\u00f3w: " + setOfIndexesForInvoice.size());
			for(String index : setOfIndexesForInvoice ) {
				log.debug("index: " + index);
				// An entry "15;Re: #123_2" gives id "15" and value "Re: #123_2", and "15;a;b"
				// keeps only "a". split always returns at least one element, so the length check
				// passes, and an entry without ';' throws on arrayOfIndex[1]; the catch logs it
				// and the fallback document follows.
				String[] arrayOfIndex = index.split(";", -1);
				if(arrayOfIndex.length > 0) {
					String indexId = arrayOfIndex[0];
					log.debug("indexId: " + indexId);
					//Pobranie obiektu indeksu
					DocumentClassIndex indexDef = documentClassIndexFinder.findById(Long.valueOf(indexId));
					//Pobranie nazwy indeksu
					String indexName = indexDef.getName();
					//Pobranie wartości indeksu
					String indexValue = arrayOfIndex[1];
					//Dodanie do listy indeksów 
					indexes.put(indexName, indexValue);
				}
			}
			log.debug("Przypisywanie indeks\u00f3w - stop");
			
			//Sprawdzenie czy temat posiada znak '#'
			if(indexes.get("Temat wiadomo\u015bci").contains("#")) {
				// A subject index missing from the map makes the contains call throw a
				// NullPointerException, which is logged and ends in the fallback document.
				log.debug("Temat wiadomo\u015bci posiada znak #");
				// "Re: raport #123_2" splits into "Re: raport " and "123_2". split without a limit
				// drops trailing empty strings, so "abc#" yields one piece, and a subject with two
				// '#' yields three; both are rejected.
				String[] arraySubject = indexes.get("Temat wiadomo\u015bci").split("#");
				//Sprawdzenie czy po rozdzieleniu mamy dwie wartości
				if(arraySubject.length == 2 && arraySubject[1].contains("_")) {
					log.debug("Rozdzielono temat wiadomo\u015bci przez znak #");
					//Rozdzielenie tematu ze znaku _
					String numbers[] = arraySubject[1].split("_");
					
					// "123_2" gives process number "123" and row "2"; "123_2_x" gives three pieces
					// and is rejected.
					if(numbers.length == 2) {
						log.debug("Rozdzielono temat wiadomo\u015bci przez znak _");
						//Pobranie idProcesu i rowNumber
		            	String processIdNumber = numbers[0];
		            	// rowNumber stays text and is parsed inside the status loop. A non-numeric
		            	// value throws there after the document was already stored, so no fallback
		            	// document is made.
		            	String rowNumber = numbers[1];
		            	
		            	//Pobranie id procesu
			            String idProcesu = processIdNumber +"_raport_wyda_raport_wyda";
			            
			            //Służy do pobrania zadania
					    ActivityService activityService = ServiceFactory.getActivityService();
					    ProcessService processService = ServiceFactory.getProcessService();
					    
					    //Pobranie procesu
					    com.valdador.pwfl.workflow.process.Process process = processService.getProcess(idProcesu, new String[0]);
			            // Number "123" looks up process "123_raport_wyda_raport_wyda". A null
			            // result only logs, and since no open activity was reached, the fallback
			            // document is stored.
			            if (process!= null){
			            	log.debug("Znaleziono proces");
		            		//Służy do przechowywania dokumentu
						    WfDocument newDocument = new WfDocument();
			    			 
			    			//Pobranie otwartych zadań z systemu dla aktualnego id procesu
			    			ActivityFinder activityFinder = FinderFactory.getActivityFinder();
			    			// When no activity is open, newDocument stays an empty WfDocument, but
			    			// then the activity loop below never runs, so it is never attached.
			    			List<Activity> openedActivities = activityFinder.findOpenedActivities(idProcesu);
			    			
			    			//Sprawdzenie czy istnieją jakieś otwarte zadania dla procesu
			            	if(openedActivities.size() > 0) {
			            		log.debug("Znaleziono otwarte zadania");
                            // Cleared before anything is stored, so a failure while storing the
                            // document or updating the process also skips the fallback document.
                            changeDocumentClass = false;
			    				//Otwarcie strumienia pliku
					            FileInputStream inputstream = new FileInputStream(file.getAbsolutePath());
		
								//Utworzenie definicji dokumentu
					            DocumentDefinition definition = new DocumentDefinition();
					            // The reply goes to the first class with admin as owner. The index
					            // values are set on the returned document and saved by the
					            // updateDocument call.
					            definition.setDocumentClassId(documentClass1.getId());
					            definition.setFileName(file.getName());
					            definition.setDescription("Dokument pobrany ze skrzynki e-mail");
					            definition.setUserName("admin");
					            definition.setInputStream(inputstream);
					            
					            //Utworzenie nowego dokumentu
							    newDocument = documentService.addDocument(definition);	 
							    
							    //Przypisanie indeksów do dokumentu
							 	IndexInfo newDataWiadomosci = newDocument.getIndexByName("Data wiadomo\u015bci");
							 	// Four values are copied as received, while the body is trimmed
							 	// through getMessageContent before it is stored.
							 	newDataWiadomosci.setValue(indexes.get("Data wiadomo\u015bci"));
							 	
							 	IndexInfo newAdresNadawcy = newDocument.getIndexByName("Adres nadawcy");
							 	newAdresNadawcy.setValue(indexes.get("Adres nadawcy"));
							 	
							 	IndexInfo newTematWiadomosci = newDocument.getIndexByName("Temat wiadomo\u015bci");
							 	newTematWiadomosci.setValue(indexes.get("Temat wiadomo\u015bci"));
							 	
							 	IndexInfo newTrescWiadomosci = newDocument.getIndexByName("Tre\u015b\u0107 wiadomo\u015bci");
							 	newTrescWiadomosci.setValue(getMessageContent(indexes.get("Tre\u015b\u0107 wiadomo\u015bci")));
							 	
							 	IndexInfo newIdWiadomosciEmail = newDocument.getIndexByName("Id wiadomo\u015bci email");
							 	newIdWiadomosciEmail.setValue(indexes.get("Id wiadomo\u015bci email"));
							 	
							 	//Dodanie indeksów do dokumentu
							 	newDocument.addIndex(newDataWiadomosci);
							 	newDocument.addIndex(newAdresNadawcy);
							 	newDocument.addIndex(newTematWiadomosci);
							 	newDocument.addIndex(newTrescWiadomosci);
							 	newDocument.addIndex(newIdWiadomosciEmail);
							 	//Aktualizacja dokumentu
							 	documentService.updateDocument(newDocument);
							}
			    				
			    			//Pobranie kontekstu procesu
		            		Map<String, Object> processContext = processService.getProcessContext(idProcesu);
		            		
		        	    	//Pobranie statusu wiadomości
					    	String statusWiadomosciTabela = processContext.get("status_wiadomosci").toString();
			    	    	//Rozdzielenie statusów z tabeli
			    	    	String[] arrayOfStatuses = statusWiadomosciTabela.split(";",-1);
			            	// The limit -1 keeps empty entries, so "A;B;" gives three entries and
			            	// row positions stay aligned. A missing status_wiadomosci value throws
			            	// on toString after the document exists, so no fallback is stored.
			            	log.debug("P\u0119tla po otwartych zadaniach - start");
			            	//Pętla po otwartych zadaniach
						    for(int j = 0; j < openedActivities.size(); j++) {
						    	//Określenie czy zadanie można zaakceptować
						    	boolean acceptActivity = true;
						    	
						    	//Pobranie bieżącego zadania
						    	Activity activity = openedActivities.get(j);
						    	//Pobranie id aktywności
						    	String activityId = activity.getActivityId();
						    	
						    	//Pobranie kontekstu zadania
						    	Map<String, Object> activityContext = activityService.getActivityContext(idProcesu, activityId);
						    	
			    	    		//Dodanie komentarza
					        	for(int i = 0; i < arrayOfStatuses.length; i++) {
					    			//Sprawdzenie czy numer w tytule odpowiada aktualnemu wierszowi w tabeli
					    			if(i == Integer.parseInt(rowNumber)) {
					    				// Rows are zero-based, so subject "#123_2" marks the third
					    				// entry. The status array is shared across activities, so
					    				// this branch runs for every open activity and each one
					    				// gets its own comment. A row number at or beyond the
					    				// entry count matches nothing, so no status changes and no
					    				// comment is made.
					    				arrayOfStatuses[i] = "Otrzymano odpowied\u017a";
					    				//Pobranie aktualnej daty
					    				Date dDate = new Date();
					    				Long lTime = dDate.getTime();
					    				
					    				String adresNadawcy = indexes.get("Adres nadawcy").toString();
					    				//Ustawienie treści komentarza
					    				String trescKomentarza = (getMessageContent(indexes.get("Tre\u015b\u0107 wiadomo\u015bci")).isEmpty() ? "Brak tre\u015bci wiadomo\u015bci." : getMessageContent(indexes.get("Tre\u015b\u0107 wiadomo\u015bci")));
					    				trescKomentarza = adresNadawcy + ": " + trescKomentarza;
					    						
					    				log.debug("idProcesu: "+idProcesu  + ", activityId: " + activityId);
					    				log.debug("Tre\u015b\u0107 wiadomo\u015bci: " + indexes.get("Tre\u015b\u0107 wiadomo\u015bci"));
					    				
					    				//Utworzenie rekordu o dodaniu komentarza
					    				Comment commentObj = new Comment();
					    				commentObj.setProcessId(idProcesu);
					    				commentObj.setActivityId(activityId);
				    					commentObj.setUserId("admin");
				    					commentObj.setComment(trescKomentarza);
				    					// The timestamp is the current time in milliseconds since
				    					// the epoch.
				    					commentObj.setTimestamp(lTime);
				    					
				    					//Służy do pobrania obiektu serwisu odpowiedzialnego za request do API komentarzy
				    					CommentService commentService = ServiceFactory.getCommentService();
				    					//Metoda użyta do utworzenia komentarza
				    					commentService.createComment(commentObj);
					    			}
					    		}
					        	String newStatus = "";
					        	
					        	// Rejoins the entries with ';' and clears acceptActivity when any
					        	// entry is neither of the two final statuses. For example,
					        	// "Otrzymano odpowiedź;Odpowiedź nie wymagana" keeps it true,
					        	// while an added "X" makes it false.
					        	for(int l = 0; l < arrayOfStatuses.length; l++) {
							        //Utworzenie statusu wiadomości
							        if(newStatus.length() == 0)
							        	newStatus = arrayOfStatuses[l];
					        		else
					        			newStatus = newStatus + ";" + arrayOfStatuses[l];
							        
					        		if(arrayOfStatuses[l].compareTo("Otrzymano odpowied\u017a") != 0  && arrayOfStatuses[l].compareTo("Odpowied\u017a nie wymagana") != 0) {
					        			acceptActivity = false;
					        		}
					        	}
			        		    //Ustawienie statusu wiadomości w kontekście procesu i zadania
					        	processContext.put("status_wiadomosci", newStatus);
					        	// Both contexts get the same string. The activity context is saved
					        	// at once and the same document is attached to every open
					        	// activity, while the process context is written after the loop or
					        	// just before an acceptance.
					        	activityContext.put("status_wiadomosci", newStatus);
					        	
					        	//Ustawienie kontekstu zadania
		                		activityService.setActivityContext(idProcesu, activityId, activityContext);
					        	
					        	//Przypisanie utworzonego dokumentu do procesu
		                		documentService.attachDocumentToProcess(newDocument, "admin", idProcesu, activityId);
		                		
		                		//Sprawdzenie czy lista statusów wiadomości zawiera tylko statusy 'Otrzymano odpowiedź' lub 'Odpowiedź nie wymagana'
					        	if(activity.getActivityDefinitionId().compareTo("oczekiwanie_na_odpowiedzi_w_sprawie_raportu_wydatkow") == 0 && acceptActivity) {
					        		// Only an activity of the waiting definition is accepted, and
					        		// only when every row is final. The process context is saved
					        		// first so the new statuses are stored before the activity
					        		// moves on.
					        		log.debug("Akceptacja zadania - start.");
					        		//Zapisanie kontekstu procesu
		                    		processService.setProcessContext(idProcesu, processContext);
		                    		
		                    		//Służy do przypisania zadania
		                    		AssignmentService assignmentService = (AssignmentService) SpringContext.getBean(AssignmentService.class);
		                    		// The activity is assigned to the login from the
		                    		// Bufor.username property, then accepted with decision
		                    		// "akceptuj". Ownership is ignored so the acceptance does not
		                    		// depend on who held the activity.
		                    		String approverLogin = SystemProperties.getString("Bufor.username");
		                    		assignmentService.assignActivityToUser(idProcesu, activity.getActivityId(), approverLogin);
		                    		
		                    		//Accept activity 
		                    		AcceptationDefinition acceptationDefinition = new AcceptationDefinition(idProcesu, activity.getActivityId(), approverLogin, "akceptuj");
		                    		acceptationDefinition.setIgnoreOwnerShip(true);
		                    		activityService.acceptActivity(acceptationDefinition);
		                    		   
		        					log.debug("Akceptacja zadania - koniec.");
					        	}
						    }
						    // The process context is saved again after the loop, which also covers
						    // activities that were not accepted.
						    log.debug("P\u0119tla po otwartych zadaniach - stop");
		                	//Ustawienie kontekstu procesu
		                	processService.setProcessContext(idProcesu, processContext);
			            } else {
			            	log.debug("Brak procesu dla id: " + idProcesu);
			        	}
					} else {
						log.debug("Nieprawid\u0142owy numer.");	
					}
				} else {
					log.debug("Brak znaku '_' w temacie wiadomo\u015bci.");
				}
			} else {
				log.debug("Brak znaku '#' w temacie wiadomo\u015bci.");
			}	
		} catch (Exception e) {
        	log.error(e.getMessage(), e);
        } finally {
        	// Runs after both success and failure of the main path. Its own errors are logged
        	// separately, and if the map was only partly built, missing names give null index
        	// values.
        	if(changeDocumentClass) {
                try {
	            	//Otwarcie strumienia pliku
		            FileInputStream inputstream = new FileInputStream(file.getAbsolutePath());

					//Utworzenie definicji dokumentu
		            DocumentDefinition definition = new DocumentDefinition();
		            definition.setDocumentClassId(documentClass2.getId());
		            definition.setFileName(file.getName());
		            definition.setDescription("Dokument z nieprawid\u0142owym numerem w temacie");
		            definition.setUserName("admin");
		            definition.setInputStream(inputstream);
		            
		            //Utworzenie nowego dokumentu
				    WfDocument newDocument = documentService.addDocument(definition);	 
				    
				    //Przypisanie indeksów do dokumentu
				 	IndexInfo newDataWiadomosci = newDocument.getIndexByName("Data wiadomo\u015bci");
				 	newDataWiadomosci.setValue(indexes.get("Data wiadomo\u015bci"));
				 	
				 	IndexInfo newAdresNadawcy = newDocument.getIndexByName("Adres nadawcy");
				 	newAdresNadawcy.setValue(indexes.get("Adres nadawcy"));
				 	
				 	IndexInfo newTematWiadomosci = newDocument.getIndexByName("Temat wiadomo\u015bci");
				 	newTematWiadomosci.setValue(indexes.get("Temat wiadomo\u015bci"));
				 	
				 	IndexInfo newTrescWiadomosci = newDocument.getIndexByName("Tre\u015b\u0107 wiadomo\u015bci");
				 	newTrescWiadomosci.setValue(getMessageContent(indexes.get("Tre\u015b\u0107 wiadomo\u015bci")));
				 	
				 	IndexInfo newStatusWiadomosci = newDocument.getIndexByName("Status wiadomo\u015bci");
				 	// Unlike the main path, the fallback also sets the status index, with the
				 	// value "Niewykorzystany".
				 	newStatusWiadomosci.setValue("Niewykorzystany");
				 	
				 	IndexInfo newIdWiadomosciEmail = newDocument.getIndexByName("Id wiadomo\u015bci email");
				 	newIdWiadomosciEmail.setValue(indexes.get("Id wiadomo\u015bci email"));

				 	//Dodanie indeksów do dokumentu
				 	newDocument.addIndex(newDataWiadomosci);
				 	newDocument.addIndex(newAdresNadawcy);
				 	newDocument.addIndex(newTematWiadomosci);
				 	newDocument.addIndex(newTrescWiadomosci);
				 	newDocument.addIndex(newStatusWiadomosci);
				 	newDocument.addIndex(newIdWiadomosciEmail);

				 	//Aktualizacja dokumentu
				 	documentService.updateDocument(newDocument);
                } catch (Exception e) {
                	log.error(e.getMessage(), e);
                }
        	}
        }
		
		// The same constant is returned on every path, whether or not anything was stored.
		return "false";
	}

    /**
     * Returns the given set unchanged; the message and the file are not read.
     */
    public Set<String> setMoreIndexesForFile(Message message, Set<String> setOfIndexesForInvoice, File file) throws MessagingException{
    	log.debug("Wtyczka: 'CheckMailsRW', setMoreIndexesForFile");
        return setOfIndexesForInvoice;
    }
    
   /*
    * Funkcja obcina treść wiadomości do pierwszego znalezionego symbolu podziału
    */
	private String getMessageContent(String message) {
		String trescWiadomosci = message;
		log.debug("Pe\u0142na tre\u015b\u0107 wiadomo\u015bci: " + trescWiadomosci);
		//Sprawdzenie interesujących symboli w treści wiadomości
		try {
			// Symbols come in ascending symbol_order, and the first symbol that occurs anywhere in
			// the body wins, even if a later symbol appears earlier in the text.
			List<Map<String, Object>> data = getSpltSymbols();
			log.debug("Ilo\u015b\u0107 symboli: " + data.size());
			for(int i = 0; i < data.size() ; i++) {
				String symbol = data.get(i).get("symbol").toString();
				log.debug("Sprawdzenie symbolu: " + symbol);
				// String.split takes a regular expression, and a lone "|" matches the empty
				// string, which would split any non-empty text. Only this symbol is escaped; every
				// other symbol is used as a pattern as written.
				if(symbol.compareTo("|") == 0)
					symbol = "\\" + symbol;
				// With limit -1 a symbol at the very end still gives two pieces and counts as
				// found. With symbol "-----", the body "Dzięki\n-----\nFrom: x" is cut to
				// "Dzięki\n".
				if(  trescWiadomosci.split(symbol, -1).length > 1) {
					log.debug("Znaleziono symbol: " + symbol);
					String[] pelnaTrescWiadomosciSplitted = trescWiadomosci.split(symbol,-1);
					trescWiadomosci = pelnaTrescWiadomosciSplitted[0];
					break;
				}
			}
			log.debug("Okrojona tre\u015b\u0107 wiadomo\u015bci 1: " + trescWiadomosci);
			return trescWiadomosci;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			// When the symbol lookup fails, the body is cut at the first "From:" instead; text
			// without it is returned whole.
			String[] pelnaTrescWiadomosciSplitted = trescWiadomosci.split("From:",-1);
			trescWiadomosci = pelnaTrescWiadomosciSplitted[0];
			log.debug("Okrojona tre\u015b\u0107 wiadomo\u015bci 2: " + trescWiadomosci);
		}
		return trescWiadomosci;
	}
    
    
    //Pobranie wszystkich wpisów z tabeli z symbolami
	private static List<Map<String, Object>> getSpltSymbols() {
        SQLFinder finder = FinderFactory.getSQLFinder();
        SQLBuilder builder = new SQLBuilder();
        // Sorting by symbol_order sets the order in which getMessageContent tries the symbols.
        // Only the symbol column is returned, typed as a string, and the query runs on every call.
        builder.addSorter(new Sorter("symbol_order", SortDirection.ASC));
        String query = "select symbol from pm_cust_split_symbols";
        builder.setQuery(query);
        builder.addScalar("symbol", StandardBasicTypes.STRING);
        List<Map<String, Object>> data = finder.find(builder);
        return data;
    }
}
