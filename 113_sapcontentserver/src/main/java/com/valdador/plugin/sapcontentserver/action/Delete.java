/*
 * Handles the delete action for one document of a SAP Content Server request. It checks the query
 * parameters and maps the SAP repository name to a document class. It then finds the single
 * document whose docId index equals the requested id, deletes all its versions and runs the
 * class's archive actions for the delete event. Every outcome is reported only through the HTTP
 * status and a Server header; no body is written.
 */
package com.valdador.plugin.sapcontentserver.action;

import com.talrarex.util.documents.DocumentEventTypes;
import com.valdador.plugin.sapcontentserver.util.SapContentServerTools;
import com.valdador.plugin.sapcontentserver.util.enumeration.ServletMethod;
import com.valdador.plugin.sapcontentserver.util.exception.SapContentServerException;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassActionService;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.util.CoreServiceFactory;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * The whole action runs inside execute with local variables only, so nothing is kept between
 * requests apart from the shared logger.
 */
public class Delete implements ActionExecutor {

	public static Logger log = Logger.getLogger(Delete.class);
	
	//Nazwa indeksu identyfikatora dokumentu
	private static final String DOC_ID_INDEX_NAME = "docId";
	
	/**
	 * Metoda wykonywująca akcję usunięcia pojedynczego dokumentu z Content Server
	 * 
	 * @param request - żądanie HTTP
	 * @param response - HTTP odpowiedź
	 * @param servletMethod - metoda żądania HTTP
	 */
	@Override
	public void execute(HttpServletRequest request, HttpServletResponse response, ServletMethod servletMethod) {
		log.info("****************** SAPContentServer - delete (" + servletMethod + ")******************");		

		//Domyślny kod statusu
		int statusCode = 500;
		
		//Opis błędu - w przypadku niepowodzenia
		String errorDescr = "";

		// Every validation branch below sets its own status before throwing, except the blank
		// translation case, which keeps the 500 default; 200 is set only at the very end of the
		// happy path.
		try {
			
			//Pobieranie obowiązkowych i nieobowiązkowych parametrów z żądania
			String pVersion = request.getParameter("pVersion");
			String contRep = request.getParameter("contRep");
			String docId = request.getParameter("docId");
			String accessMode = request.getParameter("accessMode");
			String authId = request.getParameter("authId");
			String expiration = request.getParameter("expiration");
			String secKey = request.getParameter("secKey");

			log.debug("pVersion: " + pVersion);
			log.debug("contRep: " + contRep);
			log.debug("docId: " + docId);
			log.debug("accessMode: " + accessMode);
			log.debug("authId: " + authId);
			log.debug("expiration: " + expiration);
			log.debug("secKey: " + secKey);

			// When secKey is present, accessMode, authId and expiration must all be non-blank,
			// otherwise the result is 401. Without secKey these three are not checked. This test
			// runs before the 400 check, so a request failing both checks gets 401.
			if (StringUtils.isNotBlank(secKey) && (StringUtils.isBlank(accessMode) || StringUtils.isBlank(authId) || StringUtils.isBlank(expiration))) {
				//Blad 401
				statusCode = 401;
				errorDescr = "Nieautoryzowany dostep";
				throw new SapContentServerException(errorDescr);
			}

			// pVersion, contRep and docId are mandatory; a null, empty or whitespace-only value
			// gives 400.
			if (StringUtils.isBlank(pVersion) || StringUtils.isBlank(contRep) || StringUtils.isBlank(docId)) {
				//Blad 400
				statusCode = 400;
				errorDescr = "URL nie definiuje poprawnie wszystkich obowiazkowych parametrow dla akcji delete";
				throw new SapContentServerException(errorDescr);
			}
			
			log.info("Translacja repozytorium " + contRep + " z SAP na repozytorium systemu PlusWorkflow");
			
			// A blank translation result throws without touching statusCode, so the client
			// receives 500.
			String docClassName = SapContentServerTools.getPlusWorkflowRepositoryName(contRep);
			
			if(StringUtils.isBlank(docClassName)){
				//Blad 500 - nastapil problem z translacja repozytorium z SAP na PlusWorkflow
				errorDescr = "Niepoprawna translacja repozytirum SAP na repozytorium PlusWorkflow";
				throw new SapContentServerException(errorDescr);
			}
			
			log.info("Repozytorium po translacji: " + docClassName);
			
			//Pobieranie klasy dokumentu o przekazanej nazwie
			DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
			DocumentClass documentClass = documentClassService.getDocumentClass(docClassName);
			
			if(documentClass == null){
				//Blad 404 - klasa dokumentu o przekazanej nazwie nie istnieje w systemie
				statusCode = 404;
				errorDescr = "Repozytorium " + contRep + " nie istnieje w systemie"; 
				throw new SapContentServerException(errorDescr);
			} 
			
			log.debug("W Content Server istnieje repozytorium " + contRep);
			
			//Pobieranie indeksów klasy dokumentu
			DocumentClassIndexFinder documentClassIndexFinder = FinderFactory.getDocumentClassIndexFinder();
			// The index definitions of the class supply the numeric id of the docId index, which
			// becomes the only key of the search map, so the search matches on that one index
			// value.
			List<DocumentClassIndex> documentClassIndexes = documentClassIndexFinder.findByDocumentClass(documentClass.getId());

			Map<Long, Object> searchIndexes = new HashMap<Long, Object>();
			
			//Szukanie dokumentu o danym indeksie i przekazanej wartości indeksu
			searchIndexes.put(SapContentServerTools.getIndexIdByName(documentClassIndexes, DOC_ID_INDEX_NAME), docId);
		
			//Szukanie dokumentów o podanych indeksach
			DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
			// Only a total of exactly 1 is accepted below, so both no match and several documents
			// sharing the same docId give 404 and nothing is deleted.
			CountedResult<WfDocument> documents = documentFinder.findByIndexes(documentClass.getId(), searchIndexes, new ArrayList<String>(), 0, 1);
		
			//Jeśli nie zwrócono dokładnie jednego wyniku
			if(documents.getTotal() != 1){
				//Błąd 404 - nie znaleziono dokumentu o podanym identyfikatorze
				statusCode = 404;
				errorDescr = "Nie znaleziono dokumentu o identyfikatorze " + docId; 
				throw new SapContentServerException(errorDescr);
			}

			//Pobieranie pierwszego dokumentu z listy zwróconych dokumentów
			WfDocument document = documents.getData().get(0);
			DocumentService documentService = ServiceFactory.getDocumentService();
		
			//Usuwanie dokumentu (wszystkich jego wersji)
			documentService.deleteAllDocumentVersions(document);

			// The archive actions run after the versions are already deleted, inside their own
			// try. A failure there is logged and never reaches the outer handlers, and statusCode
			// stays 500 because the 200 assignment is skipped.
			try {
			    DocumentClassActionService documentClassActionService = CoreServiceFactory.getDocumentClassActionService();
			    documentClassActionService.executeArchiveActions(document, DocumentEventTypes.DELETE_DOCUMENT_FROM_ARCHIVE);
			    statusCode = 200;
			} catch (Exception exception) {
			    log.error("Błąd podczas wykonwyania akcji usunięcia dokumentu z archiwum");
			    log.error(exception.getMessage(), exception);
			}

		}catch (SapContentServerException exception) {
			// Validation failures set their status before throwing, so only the message is logged;
			// any other exception forces 500.
			log.warn(exception.getMessage());
		} catch (Exception exception) {
			statusCode = 500;
			log.error(exception.getMessage(), exception);
		}
		
		// Status and Server header are written in a separate try so they are applied on every
		// path; errorDescr is only used for logging and never reaches the client.
		try {
			
			//Ustawianie statusu odpowiedzi
			log.debug("Ustawianie kodu statusu odpowiedzi na " + statusCode);
			response.setStatus(statusCode);

			//Ustawianie nagłówka Server
			response.setHeader("Server", "SAP Content Server");

		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
		}
	}
	
}
