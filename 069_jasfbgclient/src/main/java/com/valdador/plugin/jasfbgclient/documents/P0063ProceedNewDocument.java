/*
 * Indexes newly archived customs documents. For one document it reads its index row from the
 * class-specific table pm_idx000<class> and normalizes the registration number read from its
 * barcode. It then asks the JasFbg web service for the declaration's details, assigns a yearly
 * sequential id and writes the new index values back. handleEvent runs this for each document
 * event with attempt 1, and proceedPendingDocuments re-runs it for rows queued in
 * pm_cust_documents with status 'To proceed'. Each run may send a notification, and documents with
 * no number or duplicating a main document are deleted.
 */
package com.valdador.plugin.jasfbgclient.documents;

import com.talrarex.CUF.util.extension.InternalDataBase;
import com.talrarex.database.DBManagement;
import com.talrarex.enhydra.shark.transaction.WfActivityTransaction;
import com.talrarex.util.DocumentData;
import com.talrarex.util.documents.DocumentEvent;
import com.talrarex.util.documents.handlers.DocumentEventHandler;
import com.valdador.plugin.jasfbgclient.documents.util.extensions.DocTools;
import com.valdador.plugin.jasfbgclient.documents.util.extensions.P0063Tools;
import com.valdador.plugin.jasfbgclient.documents.util.extensions.services.JasFbgServiceStub;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.database.sequence.SequenceService;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

/**
 * Proces przetwarzajacy nowe dokumenty
 */
public class P0063ProceedNewDocument implements DocumentEventHandler{
	
	/**
	 * The name argument is not stored; instances hold no state, as all processing lives in static
	 * methods.
	 */
	public P0063ProceedNewDocument(String name) {
		
	}

	private static Logger log = Logger.getLogger(P0063ProceedNewDocument.class);
	
	/**
	 * Retries queued documents by selecting every pm_cust_documents row with status 'To proceed',
	 * loading each document by class and file id, marking the row 'Proceeded' and processing it
	 * with the stored attempt plus one. One connection serves all rows and is released in the
	 * finally block.
	 */
	public static void proceedPendingDocuments() {
		Connection conn = null;
		try {
			conn = InternalDataBase.connect();
			String selectQuery = "SELECT * FROM pm_cust_documents WHERE status=:status";
			SQLFinder finder = FinderFactory.getSQLFinder();
			SQLBuilder builder = new SQLBuilder();
			builder.setQuery(selectQuery);
			builder.addScalar("id", StandardBasicTypes.STRING);
			builder.addScalar("file_id", StandardBasicTypes.STRING);
			builder.addScalar("doc_class_id", StandardBasicTypes.STRING);
			builder.addScalar("attempt", StandardBasicTypes.STRING);
			builder.addScalar("status", StandardBasicTypes.STRING);
			builder.setParameter("status", "To proceed");
			List<Map<String, Object>> listOfResults = finder.find(builder);
			
			for(Map<String, Object> oneResults : listOfResults){
				String id = (String)oneResults.get("id");
				String file_id = (String) oneResults.get("file_id");
				String doc_class_id = (String)oneResults.get("doc_class_id");
				// attempt arrives as a string scalar and is parsed here; a non-numeric value
				// throws NumberFormatException, which ends the loop through the outer catch.
				Integer attempt = Integer.valueOf((String)oneResults.get("attempt"));
				
				DocumentData dd = DBManagement.GetDocumentByFileId(doc_class_id, file_id);
				
				// The row is marked before processing, so a failed run never retries this row; a
				// further retry exists only if proceedNewDocument inserts a new row.
				String updateQuery = "UPDATE pm_cust_documents SET status='Proceeded' WHERE id="+id;
				InternalDataBase.executeNoResultQuery(conn, updateQuery);
				// Code run inside that looks up classes or resources through the thread's context
				// class loader sees this plugin's loader; the finally block restores the caller's
				// loader even on failure.
				ClassLoader previous = Thread.currentThread().getContextClassLoader();
				try {
					Thread.currentThread().setContextClassLoader(
							P0063ProceedNewDocument.class.getClassLoader());
					proceedNewDocument(dd, true, conn, attempt+1);
				} finally {
					Thread.currentThread().setContextClassLoader(previous);
				}
			}			
		}
		catch(Exception e){
			log.warn("Przetwarzanie pliku zakończyło się błędem, z powodu wcześniejszego usunięcia pliku. Plik nie będzie więcej przetwarzany.");
			log.error(e.getMessage(), e);
		}
		finally { 	
			if (conn != null) {
                try {
                    InternalDataBase.distconnect(conn);
                } catch (Exception ex) {
                    log.error(ex.getMessage(), ex);
                }
			}
		}
	}
	
	
	
	/**
	 * Synchronized on the class, so the duplicate check, the sequence number and the index update
	 * of calls from both entry points run one at a time within this JVM. conn is used for the
	 * writes and stays owned by the caller, while the index row is read through the SQLFinder.
	 * attempt counts runs for this document, starting at 1.
	 */
	public static synchronized void proceedNewDocument(DocumentData dd, boolean sendEmail, Connection conn, Integer attempt) throws Exception{
				
		// The same format is reused for the declaration date from the service, so both dates are
		// yyyy-MM-dd.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = sdf.format(new Date());
		
		String originalFileId = String.valueOf(dd.getLFileId());
		String originalFileClassId = String.valueOf(dd.getLDocClassId());
		
		
		SQLFinder finder = FinderFactory.getSQLFinder();
		SQLBuilder builder = new SQLBuilder();
		HashMap<String,String> listOfIndexes = new HashMap<String,String>();
		String klasa = "";
		
		// Maps each logical index name to the numeric suffix of its column for this document
		// class; classes 1, 2, 3 and 5 each have their own columns, and klasa names the class for
		// the type lookup and the notification. For any other class id the map stays empty and
		// klasa stays blank.
		if (originalFileClassId.compareTo("1") == 0){
			//DOKUMENTY WYWÓZ
			//klasa = pm_doc_class.id=1
			listOfIndexes.put("id_dokumentu","1");
			listOfIndexes.put("placowka","2");
			listOfIndexes.put("typ_dokumentu","3");
			listOfIndexes.put("numer_ewidencyjny_zgloszenia","4");
			listOfIndexes.put("data_zgloszenia","5");
			listOfIndexes.put("numer_wlasny","6");
			listOfIndexes.put("nip_kontrahenta","7");
			listOfIndexes.put("data_archiwizacji","8");
			listOfIndexes.put("status_dokumentu","25");
			klasa = "Dokumenty WYW\u00d3Z";
			
		}else if (originalFileClassId.compareTo("2") == 0) {
			//DOKUMENTY PRZYWÓZ
			//klasa = pm_doc_class.id=2
			listOfIndexes.put("id_dokumentu","9");
			listOfIndexes.put("placowka","10");
			listOfIndexes.put("typ_dokumentu","11");
			listOfIndexes.put("numer_ewidencyjny_zgloszenia","12");
			listOfIndexes.put("data_zgloszenia","13");
			listOfIndexes.put("numer_wlasny","14");
			listOfIndexes.put("nip_kontrahenta","15");
			listOfIndexes.put("data_archiwizacji","16");
			listOfIndexes.put("status_dokumentu","26");
			klasa = "Dokumenty PRZYW\u00d3Z";
		
		}else if (originalFileClassId.compareTo("3") == 0) {
			//DOKUMENTY TRANZYT
			//klasa = pm_doc_class.id=3
			listOfIndexes.put("id_dokumentu","17");
			listOfIndexes.put("placowka","18");
			listOfIndexes.put("typ_dokumentu","19");
			listOfIndexes.put("numer_ewidencyjny_zgloszenia","20");
			listOfIndexes.put("data_zgloszenia","21");
			listOfIndexes.put("numer_wlasny","22");
			listOfIndexes.put("nip_kontrahenta","23");
			listOfIndexes.put("data_archiwizacji","24");
			listOfIndexes.put("status_dokumentu","27");
			klasa = "Dokumenty TRANZYT";
		
		}else if (originalFileClassId.compareTo("5") == 0) {
			//DOKUMENTY INNE
			//klasa = pm_doc_class.id=5
			listOfIndexes.put("id_dokumentu","28");
			listOfIndexes.put("placowka","29");
			listOfIndexes.put("typ_dokumentu","30");
			listOfIndexes.put("numer_ewidencyjny_zgloszenia","31");
			listOfIndexes.put("data_zgloszenia","32");
			listOfIndexes.put("numer_wlasny","33");
			listOfIndexes.put("nip_kontrahenta","34");
			listOfIndexes.put("data_archiwizacji","35");
			listOfIndexes.put("status_dokumentu","36");
			klasa = "Dokumenty INNE";
		}
		
		// Column names are 'idx000' plus the suffix, so suffix 4 gives idx0004 for class 1 and
		// suffix 12 gives idx00012 for class 2.
		String idx_numer_ewidencyjny = "idx000" + listOfIndexes.get("numer_ewidencyjny_zgloszenia");
		String idx_placowka = "idx000" + listOfIndexes.get("placowka");
		String idx_typ_dokumentu = "idx000" + listOfIndexes.get("typ_dokumentu");
		
		
		String query = "SELECT DISTINCT * FROM pm_idx000@docClassId@ WHERE fileid = '@fileId@'"; //Dane indeksowe dokumentu do przetwarzania
		// Table name and file id are spliced into the text; class 1 and file 77 give FROM
		// pm_idx0001 WHERE fileid = '77'.
		query = query.replace("@docClassId@", originalFileClassId).replace("@fileId@", originalFileId);
		builder.setQuery(query);
		builder.addScalar("idx000" + listOfIndexes.get("id_dokumentu"), StandardBasicTypes.STRING);
		builder.addScalar(idx_placowka , StandardBasicTypes.STRING);
		builder.addScalar(idx_typ_dokumentu , StandardBasicTypes.STRING);
		builder.addScalar(idx_numer_ewidencyjny,StandardBasicTypes.STRING);
		builder.addScalar("idx000" + listOfIndexes.get("data_zgloszenia") , StandardBasicTypes.STRING); //Data zgloszenia
		builder.addScalar("idx000" + listOfIndexes.get("numer_wlasny") , StandardBasicTypes.STRING); //Numer wlasny
		builder.addScalar("idx000" + listOfIndexes.get("nip_kontrahenta") , StandardBasicTypes.STRING); //NIP Kontrahenta
		builder.addScalar("idx000" + listOfIndexes.get("data_archiwizacji") , StandardBasicTypes.STRING); //Data archiwizacji
		builder.addScalar("idx000" + listOfIndexes.get("status_dokumentu") , StandardBasicTypes.STRING); //Status Dokumentu
		List<Map<String, Object>> listOfResults = finder.find(builder);
		
		HashMap<String,Object> currentIndexes = null;
		// Only the first row is used; an empty result throws IndexOutOfBoundsException, which both
		// callers catch and log.
		currentIndexes = (HashMap<String, Object>) listOfResults.get(0);
		
		HashMap<String, String> newIndexes = new HashMap<String, String>();
		

		boolean barcodeRead = false;
		boolean dataFound = false;
		String numer_ewidencyjny = (String) currentIndexes.get(idx_numer_ewidencyjny);
		String placowka = (String) currentIndexes.get(idx_placowka);
		String kod_typu_dokumentu = "";
		String typ_dokumentu = (String) currentIndexes.get(idx_typ_dokumentu);
		
		// An empty number lets split and the length checks run, and later leaves barcodeRead
		// false.
		if(numer_ewidencyjny == null)
			numer_ewidencyjny = "";
		
		log.debug("Numer ewidencyjny: '" + numer_ewidencyjny + "'");

		// Only a value with exactly one dash is split: "ABC-X" gives number "ABC" and code "X",
		// while "A-B-C" stays whole and the code stays empty.
		String[] numer_ewidencyjny_splitted = numer_ewidencyjny.split("-");
	        
        if (numer_ewidencyjny_splitted.length == 2){
        	 numer_ewidencyjny = numer_ewidencyjny_splitted[0];
        	 kod_typu_dokumentu =  numer_ewidencyjny_splitted[1];
        }
        
        // An empty type index is filled from the class name and the code after the dash.
        if (typ_dokumentu == null || typ_dokumentu.length() == 0){
        	typ_dokumentu = P0063Tools.getDocumentTypeForCodeSuffix(klasa, kod_typu_dokumentu);
        }
        
        //Zmiana numeru JAS-FBG dla przywozu, poniewaz brakuje ukosnikow w numerze JAS-FBG z kodu kreskowego
        if (originalFileClassId.equals("2")){
	        // A 21-character import number gets slashes after characters 3, 9, 11 and 17, so
	        // OGL123456AB1234567890 becomes OGL/123456/AB/123456/7890.
	        if ((numer_ewidencyjny.startsWith("OGL") || numer_ewidencyjny.startsWith("OGU")) && numer_ewidencyjny.length() ==21){
	        	
	        	String nowu_numer = numer_ewidencyjny.substring(0,3) + "/" + numer_ewidencyjny.substring(3,9) + "/" + numer_ewidencyjny.substring(9,11) + "/" + numer_ewidencyjny.substring(11,17) + "/" + numer_ewidencyjny.substring(17);
	        	numer_ewidencyjny = nowu_numer;
	        	
	        }
        }
        else if (originalFileClassId.equals("5")){
        	//grupowanie kodu kresowego (inne)
        	numer_ewidencyjny =  DocTools.zmienKodKresowyZgrupuj(numer_ewidencyjny, "^(JAS)([0-9]{5})([A][0-9]{3})([0-9]{4})(CRC)([WPTI])([-]?[A-Z]?)$", "$1/$2/$3/$4/$5/$6");
        }
        
        // For class 5 the number went through DocTools.zmienKodKresowyZgrupuj with a pattern whose
        // replacement joins six groups with slashes; classes 1 and 3 keep the number as read.
        log.debug("Numer ewidencyjny po zmianach: " + numer_ewidencyjny);
        
        // Keys are the logical names of listOfIndexes, which the update below turns back into
        // columns; data_archiwizacji is today's date and status_dokumentu is always Aktywny.
        newIndexes.put("placowka",placowka);
				
        newIndexes.put("numer_ewidencyjny_zgloszenia", numer_ewidencyjny);
        newIndexes.put("typ_dokumentu", typ_dokumentu);	
        newIndexes.put("data_archiwizacji", currentDate);
        newIndexes.put("status_dokumentu", "Aktywny");
		
		// A non-empty number counts as a read barcode even if the service call below fails.
		if (numer_ewidencyjny != null && numer_ewidencyjny.length() != 0){// zaindeksowane byly dane kodu CRC
			log.debug("numer_ewidencyjny nie jest pusty. barcodeRead = true");
			barcodeRead = true;
			try{
				log.debug("Uruchomienie WebService");
				JasFbgServiceStub stub = new JasFbgServiceStub();
				log.debug("Utworzony STUB");

				// Double quote characters are stripped from both property values before logging
				// on.
				String username = SystemProperties.getString("JASFBGSERVICE.LOGIN").replace("\"", "");
				String pass = SystemProperties.getString("JASFBGSERVICE.PASS").replace("\"", "");

				// 1. LogOn
				JasFbgServiceStub.LogOn logOn = new JasFbgServiceStub.LogOn();
				logOn.setUserName(username);
				logOn.setPassword(pass);
				JasFbgServiceStub.LogOnResponse logOnResponse = stub.logOn(logOn);
				// The key returned by logOn is the ticket getMrnInfo needs, so logOn must run
				// first.
				String authenticationKey = logOnResponse.getLogOnResult();
				
				log.trace("NUMBER: " + numer_ewidencyjny);

				// 2. getMrnInfo
				JasFbgServiceStub.GetMrnInfo getMrnInfo = new JasFbgServiceStub.GetMrnInfo();
				getMrnInfo.setTicket(authenticationKey);
				getMrnInfo.setMrn(numer_ewidencyjny);
				JasFbgServiceStub.GetMrnInfoResponse mrnInfoResponse = stub.getMrnInfo(getMrnInfo);
				JasFbgServiceStub.MRNInfo mrnInfo = mrnInfoResponse.getGetMrnInfoResult();
				

				// A null result leaves dataFound false, so the three declaration indexes are not
				// set.
				if(mrnInfo != null){
					String data_zgloszenia = sdf.format(mrnInfo.getDataZgloszenia().getTime());
					String nip_kontrahenta = mrnInfo.getKontrahent_NIP();
					String numer_wlasny = String.valueOf(mrnInfo.getNrWlasny());
					log.debug("DZ: " + data_zgloszenia + ", NIP: " + nip_kontrahenta + ", NRW: " + numer_wlasny);
					// The branch code from the service is used only when the index held no
					// placowka.
					if (placowka == null || placowka.compareTo("") == 0)
						newIndexes.put("placowka", mrnInfo.getKodFilii());
					
			        newIndexes.put("data_zgloszenia", data_zgloszenia);
			        newIndexes.put("numer_wlasny", numer_wlasny);
			        newIndexes.put("nip_kontrahenta", nip_kontrahenta);
			        dataFound = true;
				}else{
					log.info("Brak danych o zgloszeniu numer: " + numer_ewidencyjny);
				}
			}catch (Throwable e) {
				// Any Throwable from the stub is only logged, so a service failure is treated like
				// missing data: the document is still indexed and queued for another attempt.
				log.error(e.getMessage(), e);
			}
		}
				
		log.debug("Typ dokumentu: " + typ_dokumentu);
		
		//Sprawdzenie, czy dokument dla danego zgloszenia celnego juz istnieje.
		boolean duplicate = false;
		// Only documents typed as the main document are checked; other types never count as
		// duplicates.
		if (typ_dokumentu.equals("Dokument g\u0142\u00f3wny")) 
			duplicate =	DocTools.checkDuplicate(numer_ewidencyjny, dd.getLDocClassId(), dd.getLFileId(), idx_numer_ewidencyjny, idx_typ_dokumentu);
		
		
		String id_dokumentu="";
		// Numbering uses one sequence per calendar year, created starting at 1 the first time that
		// year is seen.
		if (barcodeRead && !duplicate){
			//pobranie i inkrementacja sekwencji
			
			DecimalFormat df = new DecimalFormat("0000000");
			
			SimpleDateFormat yeardf = new SimpleDateFormat("yyyy");
			String year = yeardf.format(new Date());
			
			SequenceService sequs = ServiceFactory.getSequenceService();
			String sequenceName="seq_id_dok_cel_".concat(year);
	
			if (!sequs.sequenceExist(sequenceName)){
				sequs.createSequence(sequenceName, 1, 1);
			}
			long number = sequs.getNextSequenceValue(sequenceName);
			// The value is padded to seven digits, so value 42 gives the year followed by
			// /0000042.
			id_dokumentu = year.concat("/").concat(df.format(number));
		}
			
		// The empty id only reaches the log and the notification, since the update below runs only
		// when a number was assigned.
		newIndexes.put("id_dokumentu", id_dokumentu);
		
		//Zalogowanie indeksow
		DocTools.wyprintujIndeksyDoLoga(newIndexes);
		
		// Placeholders and their values are built in the same pass over newIndexes, so the i-th ?
		// gets the i-th value whatever order the map yields.
		if (barcodeRead && !duplicate){
						
			String updateQuery = "UPDATE pm_idx000@docClassId@ SET @values@ WHERE fileid = '@fileId@'";
			String values="";
			List<String> valueParams = new ArrayList<String>();
			Iterator<String> iter = newIndexes.keySet().iterator();
			while (iter.hasNext()){
				String key = iter.next();
				String value = newIndexes.get(key);
				
				// Each logical key goes back to its column suffix for this class.
				String indexColumn = "idx000" + listOfIndexes.get(key); 
				
				if (values.length() == 0){
					values = indexColumn + "=?";
				}
				else{
					values += ", " + indexColumn + "=?";
				}	
				valueParams.add(String.valueOf(value));
			}
			updateQuery = updateQuery.replace("@docClassId@", originalFileClassId).replace("@fileId@", originalFileId).replace("@values@", values);
			// The statement is closed in the finally block even when binding or the update fails.
			PreparedStatement updateStatement = conn.prepareStatement(updateQuery);
			try {
				int paramIndex = 1;
				for (String param : valueParams) {
					updateStatement.setString(paramIndex++, param);
				}
				updateStatement.executeUpdate();
			} finally {
				updateStatement.close();
			}
			
			//Zaindeksowano dokument
			
			//jesli nie bylo odczytane dane, zapisuje w celu ponowienia proby przetworzenia dokumentu
			if (!dataFound && attempt < 4){
				// The row keeps the attempt of this run and proceedPendingDocuments adds one, so
				// runs 1, 2 and 3 queue another try while run 4 does not: at most four runs per
				// document.
				String insertQuery = "INSERT INTO pm_cust_documents (id, file_id, doc_class_id, attempt, status) VALUES (default, '"+originalFileId+"','"+originalFileClassId+"',"+attempt+",'To proceed')";
				InternalDataBase.executeNoResultQuery(conn, insertQuery);
			}
		}
		
		if(sendEmail){
			
			// The first failing check wins, so a document lacking both service data and uniqueness
			// is reported as missing data.
			String reason  = "";
			if (!barcodeRead){//brak kodu
				reason="ARCHIWIZACJA_BRAK_KODU";
			}else if (!dataFound){//brak danych
				reason="ARCHIWIZACJA_BRAK_DANYCH";
			}else if(duplicate){//zgloszenie juz istnieje
				reason="ARCHIWIZACJA_DUPLIKAT";
			}else{//poprawne zgloszenie
				reason="ARCHIWIZACJA_POPRAWNA";
			}

			// placowka here is the value from the index row, not a branch code filled in from the
			// service.
			DocTools.wyslijPowiadomienie("ZGL_CELNE", dd.getLFileId(), placowka, reason, newIndexes, klasa);
		}
			
		// Documents that were neither numbered nor updated are deleted from the database and disk
		// after the notification.
		if (!barcodeRead || duplicate){
			//Usuniecie dokumentu z bazy, jesli nie ma kodu crc i jesli jest duplikat
			DocTools.usunDokumentZBazyIDysku(dd);
		}
	}

	/**
	 * Handles a document event by processing that document as its first attempt on a connection of
	 * its own, released in the finally block.
	 */
	public void handleEvent(WfActivityTransaction st, DocumentEvent de) throws Exception {
		DocumentData dd = de.getDocument();  
		Connection conn = null;
		
		try {
			conn = InternalDataBase.connect();
			ClassLoader previous = Thread.currentThread().getContextClassLoader();
			try {
				Thread.currentThread().setContextClassLoader(
						this.getClass().getClassLoader());
				proceedNewDocument(dd, true, conn, 1);
			} finally {
				Thread.currentThread().setContextClassLoader(previous);
			}
		}
		catch(Exception e){
		  // The exception is logged and not rethrown, so a processing failure does not reach the
		  // workflow transaction.
		  log.error(e.getMessage(), e);
		}
		finally { 	
			if (conn != null) {
                try {
                    InternalDataBase.distconnect(conn);
                } catch (Exception ex) {
                    log.error(ex.getMessage(), ex);
                }
			}
		}
	}
}
