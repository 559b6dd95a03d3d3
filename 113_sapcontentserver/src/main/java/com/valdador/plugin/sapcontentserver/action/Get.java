/*
 * Serves a get request for one component of an archived document. It checks the URL parameters,
 * maps the SAP repository name to a document class, finds the file whose docId and pVersion
 * indexes match, and builds the reply body from one of three components. The content component
 * (compId blank, "data" or an integer) is the decrypted file after the read and view event
 * managers; "descr" lists the file's index values; "note" is the file description. Each failure
 * sets the shared statusCode and errorDescr before throwing, and the final block turns them, or
 * buf and headerInfo, into the response.
 */
package com.valdador.plugin.sapcontentserver.action;

import com.valdador.plugin.sapcontentserver.util.SapContentServerTools;
import com.valdador.plugin.sapcontentserver.util.enumeration.ServletMethod;
import com.valdador.plugin.sapcontentserver.util.exception.SapContentServerException;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.FileFinder;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.WfFileVersion;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.workflow.cipher.CipherManager;
import com.valdador.pwfl.workflow.support.OpenedFileContext;
import com.valdador.pwfl.workflow.support.ReadFileEventManager;
import com.valdador.pwfl.workflow.support.ViewFileEventManager;

import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Akcja Get zwraca komponent lub komponenty dokumentu o podanym docId
 */
public class Get implements ActionExecutor {

	public static Logger log = Logger.getLogger(Get.class);
	private static final String NEW_LINE = "\r\n";

	@Override
	public void execute(HttpServletRequest request, HttpServletResponse response, ServletMethod servletMethod) {
		
		log.info(	"****************** SAPContentServer - get (" + servletMethod + ")******************");
		
		// Stays 500 unless a step sets another code; each validation sets statusCode and
		// errorDescr before throwing SapContentServerException, whose handler leaves them as they
		// are, so the pair describes the first failure.
		int statusCode = 500;  
		String errorDescr = "";
		
		// Holds the reply body; it is set only on the success paths and read only when statusCode
		// is 200.
		byte[] buf = null;

		// Offsets default to 0 and -1, where -1 means up to the end of the component.
		int iFromOffset = 0; 
		int iToOffset = -1;
		// Each slot matches the header name at the same index in headerNames; the values are sent
		// only on a 200 reply.
		String[] headerInfo = new String[9];
		String[] headerNames = {  "X-compId", "X-Content-Length", "X-compDateC", "X-compTimeC",
							   	  "X-compDateM", "X-compTimeM", "X-compStatus", "X-pVersion", 
							   	  "X-docProt" };
		
		
		String contentType = "";
		String contentDisposition = "";
		
		try {
			// Pobranie parametrów URL
			String pVersion = request.getParameter("pVersion"); 
			String contRep = request.getParameter("contRep"); 
			String docId = request.getParameter("docId"); 
			String compId = request.getParameter("compId"); 
			String fromOffset = request.getParameter("fromOffset"); 
			String toOffset = request.getParameter("toOffset"); 
			String accessMode = request.getParameter("accessMode"); 
			String authId = request.getParameter("authId");
			String expiration = request.getParameter("expiration");
			String secKey = request.getParameter("secKey");

			log.debug("pVersion: " + pVersion);
			log.debug("contRep: " + contRep);
			log.debug("docId: " + docId);
			log.debug("compId: " + compId);
			log.debug("fromOffset: " + fromOffset);
			log.debug("toOffset: " + toOffset);
			log.debug("accessMode: " + accessMode);
			log.debug("authId: " + authId);
			log.debug("expiration: " + expiration);
			log.debug("secKey: " + (StringUtils.isNotBlank(secKey) ? "***" : secKey));

			// When a secKey is given, accessMode, authId and expiration must all be present,
			// otherwise the request gets 401; only their presence is checked here.
			if (StringUtils.isNotBlank(secKey)) {
				if (StringUtils.isBlank(accessMode)
						|| StringUtils.isBlank(authId) || StringUtils.isBlank(expiration)) {
					statusCode = 401;
					errorDescr = "Nieautoryzowany dostep";
					throw new SapContentServerException(errorDescr);
				}
			}	

			// Walidacja zgodności parametrów URL
			if (StringUtils.isBlank(pVersion)
					|| StringUtils.isBlank(contRep)
					|| StringUtils.isBlank(docId)
					|| (accessMode != null && !accessMode.equalsIgnoreCase("r"))) {
				// pVersion, contRep and docId are required; accessMode may be absent, but if
				// present it must be "r" in any case, so "R" passes and "w" gives 400.
				statusCode = 400;
				errorDescr = "URL nie definiuje poprawnie wszystkich obowiazkowych parametrow dla akcji get";				
				throw new SapContentServerException(errorDescr);
			}
			
			// Tłumaczenie nazwy repozytorium z SAP na repozytorium Plus
			log.info("Translacja repozytorium " + contRep + " z SAP na repozytorium systemu PlusWorkflow");			
			
			// A blank translation yields 500, while a name that maps to no document class yields
			// 404 below.
			String docClassName = SapContentServerTools.getPlusWorkflowRepositoryName(contRep);
			
			if (StringUtils.isBlank(docClassName)) {
				statusCode = 500;
				errorDescr = "Niepoprawna translacja repozytirum SAP na repozytorium PlusWorkflow";				
				throw new SapContentServerException(errorDescr);
			}
			
			// Ustalenie repozytorium, z którego ma nastąpić odczyt
			log.info("Repozytorium po translacji: " + docClassName);

			DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
			DocumentClass documentClass = documentClassService.getDocumentClass(docClassName);
						
			if (documentClass == null) {
				statusCode = 404;
				errorDescr = "Repozytorium " + contRep + " nie istnieje w systemie";				
				throw new SapContentServerException(errorDescr);
			}
			
			log.debug("W Content Server istnieje repozytorium " + contRep);

			Long documentClassId = documentClass.getId();
			DocumentClassIndexFinder documentClassIndexFinder = FinderFactory.getDocumentClassIndexFinder();
			
			List<DocumentClassIndex> docClassIndexes = documentClassIndexFinder.findByDocumentClass(documentClassId);
			
			// The search keys are index ids, looked up by name among the class's indexes, mapped
			// to the request's docId and pVersion values, so a file must match both.
			Map<Long, Object> indexes = new HashMap<Long, Object>();
			indexes.put(SapContentServerTools.getIndexIdByName(docClassIndexes, "docId"), docId);
			indexes.put(SapContentServerTools.getIndexIdByName(docClassIndexes, "pVersion"), pVersion);
			
			// Pobranie danych o dokumencie którego zawartość ma być zwrócona
			FileFinder fileFinder = FinderFactory.getFileFinder();
			List<WfFile> files = fileFinder.findByIndexes(indexes, documentClass.getId());
			
			// No matching file gives 409; when several match, only the first in the finder's order
			// is served.
			if (files == null || files.size() == 0) {
				statusCode = 409;
				errorDescr = "Blad podczas importu fizycznego dokumentu (" + contRep + " " + 
					           documentClass.getDescription() + "," + docId + ")";				
				throw new SapContentServerException(errorDescr);
			}
			
			WfFile file = files.get(0);
			log.debug("Pobrano dokument o identyfikatorze " + docId);

			// Obliczenie numerycznych wartości parametrów fromOffset i toOffset
			if (StringUtils.isNotBlank(fromOffset)) {
				try {
					iFromOffset = Integer.valueOf(fromOffset);
				} catch (Exception exc) {
					statusCode = 400;
					errorDescr = "Niepoprawny parametr fromOffset";				
					throw new SapContentServerException(errorDescr);
				}
			}
			if (StringUtils.isNotBlank(toOffset)) {
				try {
					iToOffset = Integer.valueOf(toOffset);
				} catch (Exception exc) {
					statusCode = 400;
					errorDescr = "Niepoprawny parametr toOffset";				
					throw new SapContentServerException(errorDescr);
				}
			}
			
			// Ustawianie nagłówków z informacji o dokumencie
			log.debug("Ustawianie wartosci naglowkow za pomoca informacji o dokumencie");
			
			// X-compId echoes the requested component, defaulting to "data" when none was named.
			if (StringUtils.isBlank(compId)) {
				headerInfo[0] = "data";
			} else {
				headerInfo[0] = compId;
			}

			String[] fileDate = null;
			Date dFileDate = file.getFileDate();
			if (dFileDate != null)
				fileDate = dFileDate.toString().split(" ");			

			// Date and time headers are filled only when the file has a date, and the creation and
			// modification headers get the same values.
			if (fileDate != null) {
				headerInfo[2] = fileDate[0];
				headerInfo[3] = fileDate[1].split("[.]")[0];
				headerInfo[4] = fileDate[0];
				headerInfo[5] = fileDate[1].split("[.]")[0];
                Calendar cal = Calendar.getInstance();
                cal.setTime(dFileDate);
                
                // Przesunięcie czasu dokumentu o stałą wartość
                cal.add(Calendar.HOUR, -2);
                cal.add(Calendar.MINUTE, 16);
                cal.add(Calendar.SECOND, 21);
                
                // The net shift is minus 1 hour 43 minutes 39 seconds, so 10:00:00 becomes
                // 08:16:21; the shifted HH:mm:ss then replaces the X-compTimeC and X-compTimeM
                // values.
                Date d = cal.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String sDat = sdf.format(d);
 
				headerInfo[3] = sDat.split(" ")[1];
				headerInfo[5] = sDat.split(" ")[1];
			}
			
			headerInfo[7] = pVersion;
			
			boolean variousDataComponents = false;
			
			// parseInt throws for null or non-numeric text, so only an integer compId such as "2"
			// sends the request to the content branch as a numbered data component.
			try {
				Integer.parseInt(compId);
				variousDataComponents = true;
			} catch (Exception exc) { 
				variousDataComponents = false;
			}
			
			if (StringUtils.isBlank(compId) || compId.equalsIgnoreCase("data") ||
					variousDataComponents) {
			
				// Obsługa komponentu zawartości dokumentu
				log.debug("Pobieranie komponentu zawartosci dokumentu");
						
				String orgFileName = file.getFileName();
				String sExt = FilenameUtils.getExtension(file.getFileName());

				// Fetched before reading so its version number can be appended to the content type
				// once the body is ready.
				WfFileVersion version = fileFinder.getVersionForFile(file.getId());				
				
				// The extension picks the first MIME type, with multipart/form-data when the file
				// name has none.
				if (StringUtils.isNotEmpty(sExt)) {
					contentType = SapContentServerTools.getMIMETypeFromExt(sExt);
				} else {
					contentType = "multipart/form-data";
				}

				// The stored file is decrypted before the read and view events see it, and the
				// view event's stream, extension and MIME type replace the earlier ones.
				InputStream inputStream = new FileInputStream(file.getFullPath());	
				inputStream = CipherManager.decryptFile(inputStream, file);

// Obsługa zdarzenia przed podglądem dokumentu

				OpenedFileContext fileContext = ReadFileEventManager.execute(
				        inputStream, file, contentType, null, null, "admin");
				OpenedFileContext viewFileContext = ViewFileEventManager.execute(fileContext);

				inputStream = viewFileContext.getInputStream();
				
				sExt = viewFileContext.getExtension();
				contentType = viewFileContext.getMimeType();
				
				// Content-Disposition is built from the original base name and the possibly
				// changed extension, and is skipped for PDF output, compared without case.
				if (!StringUtils.equalsIgnoreCase(sExt, "pdf")) {
					contentDisposition = SapContentServerTools.getContentDisposition(FilenameUtils.getBaseName(orgFileName) + "." + sExt, true);
				}				
				
				// The whole stream is read into memory; the offset checks run after the read, so a
				// bad range still returns 400.
				buf = IOUtils.toByteArray(inputStream);
	 			inputStream.close();
	 			
	 			if (iFromOffset < 0) {
					statusCode = 400;
					errorDescr = "Parametr fromOffset nie moze miec wartosci ujemnej";
					throw new SapContentServerException(errorDescr);
	 			}
	 			if (iToOffset != -1 && iFromOffset >= iToOffset) {
					statusCode = 400;
					errorDescr = "Parametr fromOffset ma wartosc wieksza lub rowna parametrowi toOffset";
					throw new SapContentServerException(errorDescr);
	 			}
	 			if (iToOffset < -1) {
					statusCode = 400;
					errorDescr = "Niepoprawna wartosc parametru toOffset";
					throw new SapContentServerException(errorDescr);
	 			}
	 			
	 			// Obsługa parametru wersji

	 			contentType += ";version=" + version.getVersion();
	 			
				// X-compStatus is "online" on every successful component.
				headerInfo[6] = "online";
				
				statusCode = 200;
				
				log.debug("Pobrano zawartosc dokumentu");
			} else if (compId.equalsIgnoreCase("descr")) {

				/*
				 *  Obsługa komponentu wartości indeksów
				 */
				
				log.debug("Pobieranie komponentu wartosci indeksow dla dokumentu");
				
				
				// Index values arrive keyed by names that carry the index id after the "idx000"
				// prefix; each becomes a line "indexName: value", and the lines are sorted before
				// encoding.
				FileService fileService = (FileService) SpringContext.getBean(FileService.class);
				
				Map<String, Object> indexData = fileService.getIndexData(file.getId(), documentClassId);
				byte[] tempBuf = null;
				String[] descrTable = new String[0];
				
				int counter = 0;
				if (MapUtils.isNotEmpty(indexData)) {
					descrTable = new String[indexData.size()];
					for (String key : indexData.keySet()) {

						// A key without the prefix gives an empty suffix, and Long.valueOf then
						// throws, which ends in a 500 reply.
						Long indexId = Long.valueOf(StringUtils.substringAfter(key, "idx000"));
						DocumentClassIndex index = documentClassIndexFinder.get(indexId);
						Object value = indexData.get(key);
						descrTable[counter] = index.getName() + ": " + value;
						counter++;
					}
				}

				descrTable = SapContentServerTools.sortDescrTable(descrTable);

				// The buffer size is the byte length of every line plus two bytes for each CRLF
				// between lines, none after the last; for "a: 1" and "b: 2" that is 4 + 2 + 4 =
				// 10.
				int bufSize = 0;
				
	            for (int i = 0; i < descrTable.length; i++) {
	            	bufSize += descrTable[i].getBytes().length;
	            	if (i != (descrTable.length - 1))
	            		bufSize += NEW_LINE.length();
	            }

	            tempBuf = new byte[bufSize];
	            int actualBufLimit = 0;
	            byte[] bufForNewLine = NEW_LINE.getBytes();
	            
	            // Copies each line's bytes, then the separator unless it is the last line, filling
	            // tempBuf exactly.
	            for (int i = 0; i < descrTable.length; i++) {

	            	byte[] helpBuf = descrTable[i].getBytes();
	            	for (int j = 0; j < helpBuf.length; j++)
	            		tempBuf[actualBufLimit + j] = helpBuf[j];
	            	actualBufLimit += helpBuf.length;

	            	// nowa linia jest tylko dla linii, które nie sa ostatnie:
	            	
	            	if (i != (descrTable.length - 1))  {
	                	for (int j = 0; j < bufForNewLine.length; j++)
	                		tempBuf[actualBufLimit + j] = bufForNewLine[j];
	                	actualBufLimit += bufForNewLine.length;
	                	
	            	}
	            }			
	            
	 			// Range rules: toOffset may equal the length but not exceed it, fromOffset must be
	 			// non-negative and below toOffset, and -1 is the only negative toOffset allowed.
	 			if (iToOffset > tempBuf.length) {
					statusCode = 400;
					errorDescr = "Parametr toOffset posiada zbyt duza wartosc dla komponentu o identyfikatorze " + compId;
					throw new SapContentServerException(errorDescr);
	 			}
	 			
	 			if (iFromOffset < 0) {
					statusCode = 400;
					errorDescr = "Parametr fromOffset nie moze miec wartosci ujemnej";
					throw new SapContentServerException(errorDescr);
	 			}
	 			
	 			if (iToOffset != -1 && iFromOffset >= iToOffset) {
					statusCode = 400;
					errorDescr = "Parametr fromOffset ma wartosc wieksza lub rowna parametrowi toOffset";
					throw new SapContentServerException(errorDescr);
	 			}
	 			
	 			if (iToOffset < -1) {
					statusCode = 400;
					errorDescr = "Niepoprawna wartosc parametru toOffset";
					throw new SapContentServerException(errorDescr);
	 			}
	 			
	 			// The slice runs from fromOffset inclusive to copyUntil exclusive; with the
	 			// 10-byte example, fromOffset 2 and toOffset 6 copy bytes 2 to 5, four bytes. With
	 			// toOffset -1, a fromOffset past the length makes the array size negative and
	 			// throws, giving 500.
	 			int copyUntil = tempBuf.length;
	 			if (iToOffset != -1)
	 				copyUntil = iToOffset;
	 			
	 			buf = new byte [copyUntil - iFromOffset];
	 			
	 			int whereInBuf = 0;
	 			for (int i = iFromOffset; i < copyUntil; i++) {
	 				buf[whereInBuf] = tempBuf[i];
	 				whereInBuf++;
	 			}
	 			
	 			contentType = "text/plain;charset=UTF-8";
	 			
				headerInfo[6] = "online";
				
				statusCode = 200;

				log.debug("Pobrano wartosci indeksow dla dokumentu");
	            				
			} else if (compId.equalsIgnoreCase("note")) {
				
				// Obsługa komponentu opisu dokumentu
				
				log.debug("Pobieranie komponentu opisu dokumentu");
				
				// The note component exists only if the file has a non-blank description;
				// otherwise the reply is 404.
				String fileDescr = file.getDescription();
				
				if (!StringUtils.isNotBlank(fileDescr)) {
					statusCode = 404;
					errorDescr = "Komponent o identyfikatorze " + compId + " nie istnieje dla dokumentu o identyfikatorze " + docId;				
					throw new SapContentServerException(errorDescr);
				}
				
	 			if (iToOffset > fileDescr.length()) {
					statusCode = 400;
					errorDescr = "Parametr toOffset posiada zbyt duza wartosc dla komponentu o identyfikatorze " + compId;
					throw new SapContentServerException(errorDescr);
	 			}
	 			
	 			if (iFromOffset < 0) {
					statusCode = 400;
					errorDescr = "Parametr fromOffset nie moze miec wartosci ujemnej";
					throw new SapContentServerException(errorDescr);
	 			}
	 			
	 			if (iToOffset != -1 && iFromOffset >= iToOffset) {
					statusCode = 400;
					errorDescr = "Parametr fromOffset ma wartosc wieksza lub rowna parametrowi toOffset";
					throw new SapContentServerException(errorDescr);
	 			}
	 			
	 			if (iToOffset < -1) {
					statusCode = 400;
					errorDescr = "Niepoprawna wartosc parametru toOffset";
					throw new SapContentServerException(errorDescr);
	 			}
	 			
	 			// Offsets here count characters of the description, not bytes; the slice is then
	 			// encoded with the platform default charset.
	 			if (iToOffset == -1)
	 				fileDescr = fileDescr.substring(iFromOffset, fileDescr.length());
	 			else
	 				fileDescr = fileDescr.substring(iFromOffset, iToOffset);

	 			buf = fileDescr.getBytes();
	 			
	 			contentType = "text/plain;charset=UTF-8";
	 			
				headerInfo[6] = "online";
				
				statusCode = 200;

				log.debug("Pobrano opis dokumentu");
	            	
	 			
			} else {
				// Any other compId, such as "xyz", is rejected with 400.
				statusCode = 400;
				errorDescr = "Niepoprawna wartosc identyfikatora komponentu w URL";				
				throw new SapContentServerException(errorDescr);
			}

		} catch (SapContentServerException ex) {
			// Expected failures keep the code and text set before the throw; anything else becomes
			// 500 with "Blad serwera".
			log.warn(ex.getMessage());
		} catch (Exception ex) {
			statusCode = 500;
			errorDescr = "Blad serwera";				
			log.error(ex.getMessage(), ex);
		}  
		
		try {
			// Zwrócenie odpowiedzi
			log.debug("Ustawianie parametrow odpowiedzi oraz kodu statusu odpowiedzi na " + statusCode);
			
			response.setStatus(statusCode);
			
			int contentLength = 0;
			
			// Non-200 replies carry no body: the content length stays 0 and the error text goes
			// into X-ErrorDescription.
			if (statusCode == 200)
				contentLength  = buf.length;
 				
			// X-Content-Length is set only once the outcome is known, so it matches the body
			// length actually written.
			headerInfo[1] = String.valueOf(contentLength);
			response.setContentLength(contentLength);
			response.setHeader("Server", "SAP Content Server");
			
			if (statusCode != 200) {
				response.setContentType("text/html;charset=UTF-8");
				response.setContentLength(contentLength);
				response.setHeader("X-ErrorDescription", errorDescr);
			} else {
				log.debug("Ustawianie response");
				response.setContentType(contentType);
				if (StringUtils.isNotBlank(contentDisposition))
					response.setHeader("Content-Disposition", contentDisposition);
				// Every name in headerNames is sent with the value at the same index of
				// headerInfo.
				for (int j = 0; j < headerNames.length; j++) {
				    response.setHeader(headerNames[j], headerInfo[j]);
					log.info(headerNames[j] + ": " + headerInfo[j]);
				}
				ServletOutputStream outputStream = response.getOutputStream();
				outputStream.write(buf);
				outputStream.flush();
				outputStream.close();
			}
		} catch (Exception ex) {
			// Failures while writing are only logged, since status and headers were set before the
			// write.
			log.error(ex.getMessage(), ex);
		}
	}
	
}
