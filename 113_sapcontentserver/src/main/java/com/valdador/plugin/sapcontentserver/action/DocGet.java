/*
 * Serves the docGet action by finding, in the document class translated from contRep, the file
 * whose docId and pVersion indexes match the request, and returning it as a multipart response.
 * Document-level values fill the first nine slots of a string table. Each component (file data,
 * index description, file note) then adds a ten-slot header group plus one byte buffer, in the
 * same order. A second phase computes the content length from that table and those buffers, sets
 * the document headers and writes each header group followed by its bytes between boundary lines.
 * On failure, the error text is sent as the body and as an X-ErrorDescription header instead.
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
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.util.SpringContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class DocGet implements ActionExecutor {

	public static Logger log = Logger.getLogger(DocGet.class);
	
    // Nowa linia (znak nowej linii)
    private static final String NEW_LINE = "\r\n";
    //Podwójny znak myślnika (dwa myślniki)
    private static final String DOUBLE_DASH = "--";
	
	/**
	 * Metoda wykonywująca akcję pobierania pojedynczego dokumentu z Content Server
	 * 
	 * @param request - żądanie HTTP
	 * @param response - HTTP odpowiedź
	 * @param servletMethod - metoda żądania HTTP
	 */
	@Override
	public void execute(HttpServletRequest request, HttpServletResponse response, ServletMethod servletMethod) {
		log.info("****************** SAPContentServer - docGet (" + servletMethod + ")******************");		

		// Each validation branch sets its own code before throwing, and 200 is set only after all
		// components are prepared, so an unexpected exception anywhere leaves 500.
		int statusCode = 500;

		String serverName = "SAP Content Server";
		String errorDescr = "";
		
		// One byte array per component, added in the same order as the header groups in
		// bodyResults, so the writer pairs the group at 9 + 10k with buffers.get(k).
		ArrayList<byte[]> buffers = null;
		byte[] buf = null;
		
		String[] bodyResults = null;
		
		int sizeOfBodyResults = 0;
		int nrOfComps = 0;
		
	    // Fixed multipart boundary; its length is counted once for each component's opening line
	    // and once for the closing line.
	    String boundary = "A495ukjfasdfddrg4hztzu898aA0jklmAxcvla12319981147528895";
		
		String XdateC = "";
		String XtimeC = "";
		String XdateM = "";
		String XtimeM = "";
		String XnumberComps = "";
		
		String XcontentRep = "";
		String XdocId = "";
		String XdocStatus = "";
		
		String XpVersion = "";
		
		String docVersion = "";
		
		
		String compContentType = "";
		String compCharset = "";
		String compVersion = "";
		String compContentLength = "";
		String XcompId = "";
		String XcontentLength = "";
		String XcompDateC = "";
		String XcompTimeC = "";
		String XcompDateM = "";
		String XcompTimeM = "";		
		String XcompStatus = "";

		
		// Labels for the ten lines of a component header, written in order 0 to 9 before each
		// component body. The length loop uses i % 10 for groups starting at 9, 19, 29 and so on.
		// Over any such group this still covers each label exactly once, so the summed length
		// matches what is printed.
		String [] compLinesTable = new String[10];
		
		compLinesTable[0] = "Content-Type: ";
		compLinesTable[1] = "Content-Length: ";
		compLinesTable[2] = "X-compId: ";
		compLinesTable[3] = "X-Content-Length: ";
		compLinesTable[4] = "X-compDateC: ";
		compLinesTable[5] = "X-compTimeC: ";
		compLinesTable[6] = "X-compDateM: "; 
		compLinesTable[7] = "X-compTimeM: ";
		compLinesTable[8] = "X-compStatus: ";			
		compLinesTable[9] = "X-pVersion: ";
		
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

			if (StringUtils.isNotBlank(secKey) && (StringUtils.isBlank(accessMode) || StringUtils.isBlank(authId) || StringUtils.isBlank(expiration))) {
				//Blad 401
				statusCode = 401;
				errorDescr = "Nieautoryzowany dostep";
				throw new SapContentServerException(errorDescr);
			}

			// Besides the three mandatory parameters, an accessMode that is present must be r in
			// any case. For example, accessMode=w gives 400, while an absent accessMode passes.
			if (StringUtils.isBlank(pVersion) || StringUtils.isBlank(contRep) || StringUtils.isBlank(docId) || (accessMode != null && !accessMode.equalsIgnoreCase("r"))) {
				//Blad 400
				statusCode = 400;
				errorDescr = "URL nie definiuje poprawnie wszystkich obowiazkowych parametrow dla akcji docGet";
				throw new SapContentServerException(errorDescr);
			}
			
			log.info("Translacja repozytorium " + contRep + " z SAP na repozytorium systemu PlusWorkflow");
			
			String docClassName = SapContentServerTools.getPlusWorkflowRepositoryName(contRep);
			
			if(StringUtils.isBlank(docClassName)){
				//Blad 500 - nastapil problem z translacja repozytorium z SAP na PlusWorkflow
				statusCode = 500;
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
			
			//Pobieranie identyfikatora klasy dokumentu
			Long documentClassId = documentClass.getId();
			
			//Pobieram indeksy z klasy dokumentu
			DocumentClassIndexFinder documentClassIndexFinder = FinderFactory.getDocumentClassIndexFinder();
			List<DocumentClassIndex> docClassIndexes = documentClassIndexFinder.findByDocumentClass(documentClassId);
			
			Map<Long, Object> indexes = new HashMap<Long, Object>();
			
			//Określam identyfikatory indeksów na podstawie indeksów pobranych z klasy dokumentu
			indexes.put(SapContentServerTools.getIndexIdByName(docClassIndexes, "docId"), docId);
			// Both the docId and the pVersion index must match, so the same docId under another
			// pVersion is not found.
			indexes.put(SapContentServerTools.getIndexIdByName(docClassIndexes, "pVersion"), pVersion);

			FileFinder fileFinder = FinderFactory.getFileFinder();
			
			List<WfFile> files;
			
			//Wyszukiwanie dokumentu o podanym identefikatorze
			
			files = fileFinder.findByIndexes(indexes, documentClass.getId());
			
			// A null or empty list gives 404; when several files match, only the first is used.
			if (CollectionUtils.isEmpty(files)) {
				//Blad 404 - nie znaleziono dokumentu o podanym identyfikatorze
				statusCode = 404;
				errorDescr = "Blad podczas importu fizycznego dokumentu (" + contRep + " " + documentClass.getDescription() + ","	+ docId + ")";
				throw new SapContentServerException(errorDescr);				
			}
			
			WfFile file = files.get(0);
			
			log.debug("Ustawianie informacji o dokumencie");

			String[] fileDate = null;
			Date dFileDate = file.getFileDate();
			
			// The first space-separated token of the date text is taken as the date, and the
			// second, cut at its first dot, as the time. Text such as yyyy-mm-dd hh:mm:ss.f gives
			// yyyy-mm-dd and hh:mm:ss, used for both the creation and the modification values.
			if(dFileDate != null)
				fileDate = dFileDate.toString().split(" ");
			
			if(fileDate != null){
				XdateC = fileDate[0];
				XtimeC = fileDate[1].split("[.]")[0];
				
				XdateM = fileDate[0];
				XtimeM = fileDate[1].split("[.]")[0];
			}
			
			
			XcontentRep = documentClass.getName();
			
			XdocId = docId;
			
			XdocStatus = "online";
			
			XpVersion = pVersion;
			
			// Each flag marks one component that gets a header group. position is the table slot
			// where the next group starts, right after the nine document slots.
			boolean dataOn = false;
			boolean descrOn = false;
			boolean noteOn = false;
			
			int position = 9;
			
			buffers = new ArrayList<byte[]>();

			boolean isDataAvailable = false;
			int availableBytes = 0;
			
			//Pobieranie nazwy pliku
			String name = file.getFileName();
			
			File document = null;
			FileInputStream inStream = null;
			
			document = new File(file.getFullPath());
			
			// A file missing on disk produces no data component rather than an error.
			// availableBytes is read once from the fresh stream and later reported as the
			// component's Content-Length.
			if (document.exists()) {
				inStream = new FileInputStream(document)
				;
				isDataAvailable = true;
				availableBytes = inStream.available();
			}
			
			// Only a non-empty file becomes the data component; its whole content is read into a
			// single buffer before the stream is closed.
			if (isDataAvailable && availableBytes > 0) {
				nrOfComps++;
				dataOn = true;
				
				buf = IOUtils.toByteArray(inStream);
				buffers.add(buf);
				
				inStream.close();
			}
			
			String fileDescr = file.getDescription();
			
			// A non-blank file description adds a note component; its bytes are produced further
			// down.
			if(StringUtils.isNotBlank(fileDescr)) {
				noteOn = true;
				nrOfComps++;		
			}
			
			log.debug("Pobieranie dokumentu i jego komponentow");

			// Example: a file with content and a description gives nrOfComps 2, a table of 9 + 2 ×
			// 10 = 29 slots, and header groups at slots 9 and 19.
			sizeOfBodyResults = 9 + (nrOfComps * 10);
			
			XnumberComps = String.valueOf(nrOfComps);
			
			// Slots 0 to 8 receive the document values; slot 5 holds the component count, which
			// the length calculation reads back.
			bodyResults = SapContentServerTools.putDocHeaderToTable(sizeOfBodyResults, XdateC, XtimeC, XdateM, XtimeM, XcontentRep, XnumberComps, XdocId, XdocStatus, XpVersion);
			
			if(dataOn){
				
				String sExt = "";
				// Only the part after the last dot selects the MIME type. For example,
				// report.final.pdf yields pdf, while a name without a dot is labelled
				// multipart/form-data.
				String[] dotSplit = name.split("[.]");
				
				//Sprawdź czy nazwa pliku zawiera rozszerzenie
				if (dotSplit.length > 1) {
					
					//Ustal rozszerzenie pliku
					sExt = dotSplit[dotSplit.length - 1];
					
					//Ustal rodzaj typu zawartości
					compContentType = SapContentServerTools.getMIMETypeFromExt(sExt);
				}
				else 
					compContentType = "multipart/form-data";
				
				InputStreamReader r = new InputStreamReader(new FileInputStream(document));
				
				// A reader built without a charset reports the JVM default charset, so this names
				// the platform encoding, not one detected from the file's bytes.
				compCharset = r.getEncoding();
				
				r.close();

				compVersion = "1";
				
				compContentLength = String.valueOf(availableBytes);
				
				XcompId = "data";
				XcontentLength = compContentLength;
				
				//Ustawianie dat
				if(fileDate != null){
					XcompDateC = fileDate[0];
					XcompTimeC = fileDate[1].split("[.]")[0];				
					
					XcompDateM = fileDate[0];
					XcompTimeM = fileDate[1].split("[.]")[0];
				}
				
				XcompStatus = "online";
				
				// Fills slots position to position + 9 with this component's values; position then
				// moves by 10 so the next component cannot overwrite them.
				bodyResults = SapContentServerTools.putCompHeaderToTable(sizeOfBodyResults, position, bodyResults, compContentType, compCharset, compVersion, compContentLength, XcompId, XcontentLength, XcompDateC, XcompTimeC, XcompDateM, XcompTimeM, XcompStatus, XpVersion);
				
				position += 10;
			}
			
			if(descrOn){
				FileService fileService = SpringContext.getBean(FileService.class);
				Map<String, Object> indexData = fileService.getIndexData(file.getId(), documentClassId);
				
				String[] descrTable = new String[0];
				int counter = 0;
				if (MapUtils.isNotEmpty(indexData)) {
					descrTable = new String[indexData.size()];
					for (String key : indexData.keySet()) {
						// Index data keys carry the index id after the idx000 prefix. For example,
						// idx00042 yields id 42, whose index name labels the value as a name:
						// value line.
						Long indexId = Long.valueOf(StringUtils.substringAfter(key, "idx000"));
						DocumentClassIndex index = documentClassIndexFinder.get(indexId);
						Object value = indexData.get(key);
						descrTable[counter] = index.getName() + ": " + value;
						counter++;
					}
				}
				
				//Sortuj tablicę opisu
				descrTable = SapContentServerTools.sortDescrTable(descrTable);
				
				//Określam długość buffera
				int bufSize = 0;
				for (int i = 0; i < descrTable.length; i++) {
					bufSize = bufSize + descrTable[i].length();
				}
				
				buf = new byte[bufSize];
				
				int actualBufLimit = 0;
				//Do pojedynczego buffera wrzuc wszystkie wartosci indeksow
				for (int i = 0; i < descrTable.length; i++) {
					//Pobierz bajty i-tego buffera
					byte[] helpBuf = descrTable[i].getBytes();
					//Wrzuc do buffera to co w pojedynczych buferach
					for (int j = 0; j < helpBuf.length; j++) {
						buf[actualBufLimit + j] = helpBuf[j];
					}
					//Przesuwane w buforze
					actualBufLimit = actualBufLimit + helpBuf.length;
				}
				
				buffers.add(buf);
				
				compContentType = "text/plain";
				compCharset = "utf-8";
				compVersion = "";
				compContentLength = String.valueOf(buf.length);
				
				XcompId = "descr";
				XcontentLength = compContentLength;

				//Ustawianie dat
				if(fileDate != null){
					XcompDateC = fileDate[0];
					XcompTimeC = fileDate[1].split("[.]")[0];				
					
					XcompDateM = fileDate[0];
					XcompTimeM = fileDate[1].split("[.]")[0];
				}
				
				XcompStatus = "online";
				
				bodyResults = SapContentServerTools.putCompHeaderToTable(sizeOfBodyResults, position, bodyResults, compContentType, compCharset, compVersion, compContentLength, XcompId, XcontentLength, XcompDateC, XcompTimeC, XcompDateM, XcompTimeM, XcompStatus, XpVersion);

				position += 10;
			}
			
			if(noteOn){
				// The note bytes come from getBytes, which uses the platform default charset.
				buf = fileDescr.getBytes();
				buffers.add(buf);
								
				compContentType = "text/plain";
				compCharset = "utf-8";
				compVersion = "";
				compContentLength = String.valueOf(buf.length);
				
				XcompId = "note";
				XcontentLength = compContentLength;

				//Ustawianie dat
				if(fileDate != null){
					XcompDateC = fileDate[0];
					XcompTimeC = fileDate[1].split("[.]")[0];				
					
					XcompDateM = fileDate[0];
					XcompTimeM = fileDate[1].split("[.]")[0];
				}
				
				XcompStatus = "online";
				
				bodyResults = SapContentServerTools.putCompHeaderToTable(sizeOfBodyResults, position, bodyResults, compContentType, compCharset, compVersion, compContentLength, XcompId, XcontentLength, XcompDateC, XcompTimeC, XcompDateM, XcompTimeM, XcompStatus, XpVersion);
				
				position += 10;
			}
			
			// Reached only when every step above completed, so 200 always comes with a filled
			// bodyResults table.
			statusCode = 200;
			
		} catch (SapContentServerException exception) {
			// The validation branches already set statusCode and errorDescr, so only the message
			// is logged here.
			log.warn(exception.getMessage());
		} catch (Exception exception) {
			statusCode = 500;
			errorDescr = "Blad serwera";
			log.error(exception.getMessage(), exception);
		}
		
		// The second phase runs on every path, so the client always receives a status, a length
		// and a body.
		try {
			
			//Ustawianie statusu odpowiedzi i opisu błędu
			log.debug("Ustawianie parametrow odpowiedzi oraz kodu statusu odpowiedzi na " + statusCode);
			response.setStatus(statusCode);
			
			//Rozmiar wysłanych danych
			int contentLength = 0;
			
			//Jeśli kod statusu został ustawiony na błędny
			if (statusCode != 200) {
				//Ustaw ilość wysłanych danych na długość opisu błędu
				contentLength = errorDescr.length();
			} else {
				
				//Zeruj licznik komponentów
				nrOfComps = 0;
				
				// Counts the first opening boundary line. Every println adds CRLF, which matches
				// the NEW_LINE length used in these sums.
				contentLength += DOUBLE_DASH.length();
				contentLength += boundary.length();
				contentLength += NEW_LINE.length();
				
				/*
				 * Obliczanie długości (w bajtach) odpowiedzi
				 */
				
				//Obliczanie długości nagłówków
				if (bodyResults != null) {
					// Each slot from 9 on becomes one printed line: its label, its value and CRLF.
					for (int i = 9; i < bodyResults.length; i++) {
						contentLength += bodyResults[i].length();
						contentLength += compLinesTable[i % 10].length();
						contentLength += NEW_LINE.length();
					}
										
					// The first opening boundary is already counted, so a document with n
					// components adds n − 1 more. For example, 2 components add one extra boundary
					// line here.
					for (int w = Integer.valueOf(bodyResults[5]); w > 1; w--) {
						contentLength += DOUBLE_DASH.length();
						contentLength += boundary.length();
						contentLength += NEW_LINE.length();
					}					

					//Obliczanie długości treści (bufory)
					if (buffers != null && buffers.size() > 0) {
						// Each component body is written followed by NEW_LINE, which is why two
						// characters are added per buffer.
						for (byte[] b : buffers) {
							contentLength += b.length;
							contentLength += NEW_LINE.length();
						}
					}
				}
				
				// The closing line is the boundary between two double dashes.
				contentLength += 2 * DOUBLE_DASH.length();
				contentLength += boundary.length();
			}
			
			//Ustawianie długości odpowiedzi i nagłówka Server
			response.setContentLength(contentLength);
			response.setHeader("Server", serverName);
			
			//Obiekt przechowujący binarne dane, które mają trafić do ciała odpowiedzi.
			ServletOutputStream outputStream = response.getOutputStream();
			
			// Error responses carry the description both as a header and as the body.
			if (statusCode != 200) {
				response.setContentType("text/html;charset=utf-8");
				response.setHeader("X-ErrorDescription", errorDescr);
				outputStream.println(errorDescr);
			} else {

				// numer komponentu
				nrOfComps = 0;

				String reponseContentType = "";
				// A non-blank docVersion is appended as a version parameter of the multipart
				// Content-Type.
				if (StringUtils.isNotBlank(docVersion)) {
					reponseContentType = "multipart/form-data;boundary=" + boundary + ";version=" + docVersion;
				} else {
					reponseContentType = "multipart/form-data;boundary=" + boundary;
				}

				//Ustawianie nagłówka Content-Type
				response.setContentType(reponseContentType);
				//Ustawianie nagłówka Content-Length
				response.setContentLength(contentLength);

				
				/*
				 * Wysyłanie zawartości ciała odpowiedzi
				 */				
	
					//Ustawianie wartości nagłówków
					if (bodyResults != null) {

						// Slots 0 to 8 travel as response headers rather than in the body; they
						// are set before the first write, while the headers can still change.
						response.setHeader("X-dateC", bodyResults[0]);
						response.setHeader("X-timeC", bodyResults[1]);
						response.setHeader("X-dateM", bodyResults[2]);
						response.setHeader("X-timeM", bodyResults[3]);
						response.setHeader("X-contRep", bodyResults[4]);
						response.setHeader("X-numComps", bodyResults[5]);
						response.setHeader("X-docId", bodyResults[6]);
						response.setHeader("X-docStatus", bodyResults[7]);
						response.setHeader("X-pVersion", bodyResults[8]);
						
						int limit;
						
						//Dla kolejnych grup nagłówków komponentów dodaj zawartość komponentów na tej samej pozycji
						for (limit = 9; limit < bodyResults.length;) {
							outputStream.println(DOUBLE_DASH + boundary);
							
							//Nagłówki komponentów
							outputStream.println(compLinesTable[0] + bodyResults[limit]);
							outputStream.println(compLinesTable[1] + bodyResults[limit + 1]);
							outputStream.println(compLinesTable[2] + bodyResults[limit + 2]);
							outputStream.println(compLinesTable[3] + bodyResults[limit + 3]);
							outputStream.println(compLinesTable[4] + bodyResults[limit + 4]);
							outputStream.println(compLinesTable[5] + bodyResults[limit + 5]);
							outputStream.println(compLinesTable[6] + bodyResults[limit + 6]);
							outputStream.println(compLinesTable[7] + bodyResults[limit + 7]);
							outputStream.println(compLinesTable[8] + bodyResults[limit + 8]);									
							outputStream.println(compLinesTable[9] + bodyResults[limit + 9]);
							
							limit += 10;
							
							//Zawartość komponentu
							buf = buffers.get(nrOfComps);
							
							outputStream.write(buf);
							outputStream.print(NEW_LINE);
							
							nrOfComps++;
							
						}
						
					} else if ((bodyResults == null)
							|| (bodyResults != null && bodyResults.length == 9)) {
						outputStream.println(DOUBLE_DASH + boundary);
					}

					// The closing boundary ends with a double dash, matching the final term of the
					// length sum.
					outputStream.println(DOUBLE_DASH + boundary + DOUBLE_DASH);
			
			}
			
			//Opróżnij bufor wyjściowy
			outputStream.flush();
			
			//Zamknij strumień wyjściowy
			outputStream.close();
			
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
		}
	}
}
