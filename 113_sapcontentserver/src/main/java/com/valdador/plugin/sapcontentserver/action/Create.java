/*
 * Stores documents sent by the create action into the document class that corresponds to the SAP
 * repository. After checking the signature and mandatory parameters and resolving the class, a
 * POST body is split as multipart and each part is added as its own document, while a PUT adds its
 * whole body as the data component. Both paths tag each stored document with docId, pVersion and
 * docProt index values and fire the archive actions for a new document. A first try block decides
 * the status and error text, and a second writes them to the response.
 */
package com.valdador.plugin.sapcontentserver.action;

import com.talrarex.util.documents.DocumentEventTypes;
import com.valdador.plugin.sapcontentserver.util.SapContentServerTools;
import com.valdador.plugin.sapcontentserver.util.enumeration.ServletMethod;
import com.valdador.plugin.sapcontentserver.util.exception.SapContentServerException;
import com.valdador.plugin.sapcontentserver.util.multipart.MultipartStream;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassActionService;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.util.CoreServiceFactory;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class Create implements ActionExecutor {
	public static Logger log = Logger.getLogger(Create.class);

	@Override
	public void execute(HttpServletRequest request, HttpServletResponse response, ServletMethod servletMethod) {
		log.info("****************** SAPContentServer - create (" + servletMethod + ") ******************");
		
		// Starts at 500; each failure branch sets its own code before throwing, and the success
		// branches set 201.
		int statusCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
		String errorDescr = "";
		
		try {
			String pVersion = request.getParameter("pVersion");
			String contRep = request.getParameter("contRep");
			String docId = request.getParameter("docId");
			String docProt = request.getParameter("docProt");
			String accessMode = request.getParameter("accessMode");
			String authId = request.getParameter("authId");
			String expiration = request.getParameter("expiration");
			String secKey = request.getParameter("secKey");
			
			int headerContentLength = request.getContentLength();
			
			log.debug("pVersion: " + pVersion);
			log.debug("contRep: " + contRep);
			log.debug("docId: " + docId);
			log.debug("docProt: " + docProt);
			log.debug("accessMode: " + accessMode);
			log.debug("authId: " + authId);
			log.debug("expiration: " + expiration);
			log.debug("secKey: " + secKey);
			log.debug("Content-Length: " + headerContentLength);
			
			// With a secKey, accessMode, authId and expiration must all be present, otherwise 401;
			// this runs before the mandatory-parameter check.
			if (StringUtils.isNotBlank(secKey) && 
				(StringUtils.isBlank(accessMode) || StringUtils.isBlank(authId) || StringUtils.isBlank(expiration))){
				statusCode = HttpServletResponse.SC_UNAUTHORIZED; // 401
				errorDescr = "Nieautoryzowany dostep";
				throw new SapContentServerException(errorDescr);
			}
			
			// accessMode is optional, but when present any value other than c, compared
			// case-insensitively, is a 400; an empty string also fails, since it is non-null and
			// not c.
			if (StringUtils.isBlank(pVersion) ||
				StringUtils.isBlank(contRep) ||
				StringUtils.isBlank(docId) ||
				(accessMode != null && !accessMode.equalsIgnoreCase("c")) ) { //accessMode jesli podane, musi miec wartosc c
				statusCode = HttpServletResponse.SC_BAD_REQUEST; // 400
				errorDescr = "URL nie definiuje poprawnie wszystkich obowiazkowych parametrow dla akcji create";
				throw new SapContentServerException(errorDescr);
			}
			
			log.info("Translacja repozytorium " + contRep + " z SAP na repozytorium systemu PlusWorkflow");
			
			String docClassName = SapContentServerTools.getPlusWorkflowRepositoryName(contRep);
			
			// A blank translation is treated as a server-side failure, 500, rather than a client
			// error.
			if (StringUtils.isBlank(docClassName)) {
				statusCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR; //blad serwera
				errorDescr = "Niepoprawna translacja repozytirum SAP na repozytorium PlusWorkflow";
				throw new SapContentServerException(errorDescr);
			}
			
			log.info("Repozytorium po translacji: " + docClassName);
			
			DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
			DocumentClass documentClass = documentClassService.getDocumentClass(docClassName);
			
			// Unlike adminContRep create, this action never creates the class; an unknown
			// repository gives 404.
			if (documentClass == null) {
				statusCode = HttpServletResponse.SC_NOT_FOUND; //404
				errorDescr = "Repozytorium " + contRep + " nie istnieje w systemie";
				throw new SapContentServerException(errorDescr);
			}
			
			log.debug("W Content Server istnieje repozytorium " + contRep);
			
			// Only POST and PUT are accepted: POST reads a multipart body, PUT reads a single
			// component named by compId.
			if (servletMethod.equals(ServletMethod.POST)) {
				// dodawanie wielu dokumentow na raz w JEDNYM multipart'cie
					String contentType = request.getContentType();
					// Example: "multipart/form-data; boundary=abc; charset=x" gives "abc;
					// charset=x" after "boundary=", then "abc" after cutting at the semicolon; the
					// space cut handles a boundary followed by a space. A Content-Type without
					// "boundary=" leaves an empty boundary.
					String boundary = StringUtils.substringAfter(contentType, "boundary=");
					
					if (StringUtils.contains(boundary, ";")){
						boundary = StringUtils.substringBefore(boundary, ";");
					}	
					
					if (StringUtils.contains(boundary, " ")){
						boundary = StringUtils.substringBefore(boundary, " ");
					}
					
					log.debug("Wywolanie metody POST");
					log.debug("Content-Type: " + contentType);
					log.debug("Boundary: " + boundary);
					
					Long documentClassId = documentClass.getId();
					// Indexes are built once and shared by every part, so all documents from one
					// POST carry the same docId, pVersion and docProt; docProt may be null here,
					// unlike in PUT.
					Map<Long, Object> indexes = buildIndexes(documentClassId, docId, pVersion, docProt);
					
					// The boundary is encoded as UTF-8; a null Content-Type leaves boundary null,
					// so getBytes throws and the request ends with 500.
					MultipartStream multipartStream = new MultipartStream(request.getInputStream(), boundary.getBytes("UTF-8"));
					
					// The loop runs while a part follows; if none follows the preamble, nothing is
					// stored but 201 is still returned.
					boolean hasNext = multipartStream.skipPreamble();
					
					while (hasNext) {
						log.debug("Dodawanie dokumentu do archiwum");
						
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						ByteArrayInputStream bais = null; 
						
						try {
							String headers = multipartStream.readHeaders();
							
							multipartStream.readBodyData(baos);
							
							// Example: headers "Content-Type: application/pdf\r\nX: y" give
							// "application/pdf\r\nX: y" after trimming, then "application/pdf"
							// after cutting at the newline and removing the carriage return. When
							// Content-Type is the last header, trim already drops the trailing
							// line break; without the header the type is empty and the extension
							// falls back to txt.
							String documentContentType = StringUtils.substringAfter(headers, "Content-Type:");
							documentContentType = StringUtils.trim(documentContentType);
							
							bais = new ByteArrayInputStream(baos.toByteArray());
							
							if (StringUtils.contains(documentContentType, "\n")) {
								documentContentType = StringUtils.substringBefore(documentContentType, "\n");
								documentContentType = StringUtils.replace(documentContentType, "\r", "");
							}
							
							log.debug("Content-type dla dokumentu: " + documentContentType);
							String ext = getFileExtension(documentContentType);
							
							log.debug("Rozszerzenie pliku dokumentu: " + ext);
							// Every part gets the same file name docId.ext and description docId;
							// only the extension differs, taken from the part's own Content-Type.
							addDocumentToArchive(documentClassId, docId + "." + ext, docId, bais, indexes); 
						} finally {
							// Both buffers are closed after each part whether or not storing it
							// succeeded; a failure propagates out of the loop and ends in 500.
							IOUtils.closeQuietly(baos);
							IOUtils.closeQuietly(bais);
						}
	
						// Moves past the separator after the part just read; the loop ends when
						// this returns false.
						hasNext = multipartStream.readBoundary();
					}
					
					statusCode = HttpServletResponse.SC_CREATED; // 201
			} else if (servletMethod.equals(ServletMethod.PUT)){
				String compId = request.getParameter("compId");
				String contentType = request.getContentType();
				
				log.debug("compId: " + compId);
				
				if (StringUtils.isBlank(compId)) {
					statusCode = HttpServletResponse.SC_BAD_REQUEST; // 400
					errorDescr = "URL nie definiuje parametru compId niezbednego w metodzie PUT";
					throw new SapContentServerException(errorDescr);
				}
				
				log.debug("Pobieranie danych komponentu " + compId);
				
				// Only the data component can be created; descr and note answer 403 and anything
				// else 400.
				if (compId.equalsIgnoreCase("data")) { //dokument, czyli data
					// A missing docProt defaults to crud on PUT only; an empty string is kept as
					// given.
					if (docProt == null) {
						docProt = "crud";
					}
					
					String ext = getFileExtension(contentType);
					Long documentClassId = documentClass.getId();
					Map<Long, Object> indexes = buildIndexes(documentClassId, docId, pVersion, docProt);
					
					// The request body is passed straight to the archive without buffering; the
					// extension comes from the request Content-Type, falling back to txt.
					addDocumentToArchive(documentClassId, docId + "." + ext, docId, request.getInputStream(), indexes); 
					
					log.debug("Komponent data w dokumencie o identyfikatorze " + docId + " poprawnie stworzony w repozytorium " + contRep);
						
					statusCode = HttpServletResponse.SC_CREATED;
				} else if (compId.equalsIgnoreCase("descr")){
					statusCode = HttpServletResponse.SC_FORBIDDEN;
					errorDescr = "Obiekt dokumentu o identyfikatorze " + docId + " nie istnieje w repozytorium " + contRep + ". Nie mozna utworzyc komponentu " + compId;
					throw new SapContentServerException(errorDescr);
				} else if (compId.equalsIgnoreCase("note")) {
					statusCode = HttpServletResponse.SC_FORBIDDEN;
					errorDescr = "Obiekt dokumentu o identyfikatorze " + docId + " nie istnieje w repozytorium " + contRep + ". Nie mozna utworzyc komponentu " + compId;
					throw new SapContentServerException(errorDescr);
				} else {
					statusCode = HttpServletResponse.SC_BAD_REQUEST;
					errorDescr = "Niepoprawna wartosc identyfikatora komponentu w URL";
					throw new SapContentServerException(errorDescr);
				}
			} else {
				// Any other method, for example GET, is rejected with 400.
				statusCode = HttpServletResponse.SC_BAD_REQUEST; // 400
				errorDescr = "Metoda " + servletMethod + " nie jest akceptowana przez akcje create";
				throw new SapContentServerException(errorDescr);
			}
		} catch (SapContentServerException er) {
			log.warn(er.getMessage());
		} catch (Exception ex) {
			statusCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR; //blad serwera
			errorDescr = "Blad serwera";
			log.error(ex.getMessage(), ex);
		}
		
		try {
			log.debug("Ustawianie parametrow odpowiedzi oraz kodu statusu odpowiedzi na " + statusCode);
			
			response.setStatus(statusCode);
			
			int contentLength = 0;
			response.setContentLength(contentLength);
			response.setHeader("Server", "SAP Content Server");
			
			// Every non-200 status takes this branch, including the 201 set on success; then
			// errorDescr is empty, so the header is empty and the body is just a line break.
			if (statusCode != HttpServletResponse.SC_OK) {
				response.setContentType("text/html;charset=utf-8");
				response.setHeader("X-ErrorDescription", errorDescr);
				
				ServletOutputStream outputStream = response.getOutputStream();			
				outputStream.println(errorDescr);
				
				outputStream.flush();
				outputStream.close();
			} 
		} catch (Exception ex) {
			// Failures while writing the response are only logged.
			log.error(ex.getMessage(), ex);
		}
	}
	
	/**
	 * Returns the first extension listed for the MIME type, splitting the semicolon-separated
	 * result of getExtFromMIME; for example a result of "jpg;jpeg" yields "jpg". A blank content
	 * type or a blank lookup result yields "txt".
	 */
	private String getFileExtension(String contentType) {
		String ext = "txt";
		
		if (StringUtils.isNotBlank(contentType)) {
			String allExts = SapContentServerTools.getExtFromMIME(contentType);
			
			if (StringUtils.isNotBlank(allExts)) {
				ext = allExts.split(";")[0];
			}
		}
		
		return ext;
	}
	
	/**
	 * Looks up the index definitions of the class and maps the ids of the indexes named docId,
	 * pVersion and docProt to the given values. The map is keyed by index id, so if two names
	 * resolve to the same id, the later put overwrites the earlier value.
	 */
	private Map<Long, Object> buildIndexes(Long documentClassId, String docId, String pVersion, String docProt) {
		DocumentClassIndexFinder documentClassIndexFinder = FinderFactory.getDocumentClassIndexFinder();
		List<DocumentClassIndex> docClassIndexes = documentClassIndexFinder.findByDocumentClass(documentClassId);
		
		Map<Long, Object> indexes = new HashMap<Long, Object>();
		
		indexes.put(SapContentServerTools.getIndexIdByName(docClassIndexes, "docId"), docId);
		indexes.put(SapContentServerTools.getIndexIdByName(docClassIndexes, "pVersion"), pVersion);
		indexes.put(SapContentServerTools.getIndexIdByName(docClassIndexes, "docProt"), docProt);
		
		return indexes;
	}
	
	/**
	 * Builds a definition owned by the fixed user admin and not saved as a new version, adds it
	 * through the document service, then runs the archive actions for the NEW_DOCUMENT_IN_ARCHIVE
	 * event on the returned document, so the actions must follow addDocument. The stream is not
	 * closed here; the caller keeps ownership of it.
	 */
	private void addDocumentToArchive(Long documentClassId, String fileName, String description, InputStream inputStream, Map<Long, Object> indexes) {
		DocumentDefinition definition = new DocumentDefinition();
		
		definition.setDocumentClassId(documentClassId);
		definition.setFileName(fileName);
		definition.setDescription(description);
		definition.setUserName("admin");
		definition.setInputStream(inputStream);
		definition.setIndexes(indexes);
		
		definition.setSaveAsNewVersion(false);
		
		DocumentService documentService = ServiceFactory.getDocumentService();
		WfDocument doc = documentService.addDocument(definition);
		
		DocumentClassActionService documentClassActionService = CoreServiceFactory.getDocumentClassActionService();
		documentClassActionService.executeArchiveActions(doc, DocumentEventTypes.NEW_DOCUMENT_IN_ARCHIVE);
		
		log.info("Dokument dodany do archiwum");
	}
}
