/*
 * Servlet that exports a JSON-posted table to an Excel workbook over two requests that share a
 * temp file. In write mode (mode absent or "write") it parses header mappings and row data, looks
 * up workflow variable types for the mapped keys, turns date columns into Date objects, renders
 * the sheet in memory and saves it to a temp file. It then replies with JSON holding path,
 * extension, size, title and checksum. Any other mode streams that file back, but only if its path
 * resolves inside the temp directory; the file is deleted after sending. Every exception in either
 * mode ends in a 403 response.
 */
package com.talrarex.servlet.extension.CUF;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrarex.CUF.util.extension.JsonMessage;
import com.talrarex.CUF.util.extension.SharkClientFunctions;
import com.talrarex.util.SharkFunctions;
import com.valdador.cuf.io.office.ExcelWriter;
import com.valdador.cuf.io.office.model.ExcelFormat;
import com.valdador.cuf.io.office.model.ExportSheetDefinition;
import com.valdador.cuf.io.office.model.writer.ValueWriter;
import com.valdador.cuf.io.office.model.writer.ValueWriterResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.Shark;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;

public class ExportDTToExcel extends HttpServlet {
	
	public static Logger log = Logger.getLogger(ExportDTToExcel.class);

	private static final long serialVersionUID = 1L;

	/**
	 * POST is handled exactly like GET, so both modes accept either method.
	 */
	public void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

	public void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		log.debug("************************* ExportTable Servlet ****************************");
		
		FileOutputStream fileStream = null;
		FileInputStream fileInputStream = null;
		try {
			String mode = request.getParameter("mode");
			String extension = request.getParameter("extension");
			String title = request.getParameter("title");
			if (StringUtils.isEmpty(title)) {
				title = "Eksport tabeli dynamicznej";
			}
			if (StringUtils.isEmpty(mode) || mode.equals("write")) {
				log.debug("Params:");
				log.debug("Title: " + title);
				log.debug("Extension: " + extension);
				
				Map<String, String> headerMappings = readHeaderMappings(request.getParameter("headerMappings"));
				List<Map<String, Object>> data = readData(request.getParameter("data"));
				// Returns an empty map when the process id cannot be resolved; then no column is
				// parsed as a date and no typed value writer is set.
				Map<String, String> types = getVariableTypes(headerMappings.keySet(), request.getParameter("processId"));
				
				
				// Must run before the workbook is built so date columns already hold Date objects
				// for the Date.class value writer.
				convertDatesToStrings(data, headerMappings, types);
				
				ByteArrayOutputStream excelData = createOutputExcelData(data, headerMappings, types, extension);

				// May be null; File.createTempFile then falls back to the JVM default temp
				// directory, and isInsideDirectory uses the same fallback, so the download check
				// still matches.
				File tempDirectory = getTempServerDirectory(request);
				//Create temp file on server and save data to it
				File tempFile = File.createTempFile("excel", "." + extension,
						tempDirectory);
				log.debug("Utworzyłem plik tymczasowy: " + tempFile);
				String path = tempFile.getAbsolutePath();
				fileStream = new FileOutputStream(tempFile);
				excelData.writeTo(fileStream);

				JsonMessage jsonResponse = new JsonMessage();
				// The client must send back path, size and checksum from this array to download
				// the file.
				Object content[] = new Object[] { 
						path, 
						extension,
						getFileSize(path),
						title,
						getChecksum(path)
				};
				jsonResponse.setData(content);

				ObjectMapper mapper = new ObjectMapper();
				response.getWriter().print(
						mapper.writeValueAsString(jsonResponse));
				response.getWriter().close();
			} else {
				ServletOutputStream servletOutputStream = response
						.getOutputStream();
				// The download name is built from the title, so the default title applies when
				// none is sent.
				String filename = title + "." + extension;
				String size = request.getParameter("size");
				String path = request.getParameter("path");
				String checksum = request.getParameter("checksum");
				// Rejects any path that, once canonical, is outside the temp directory or is the
				// directory itself.
				if (!isInsideDirectory(getTempServerDirectory(request), path)) {
					throw new IllegalArgumentException("Nieprawidłowa ścieżka pliku: " + path);
				}
				// The checksum is compared only when the file exists; a missing file makes the
				// FileInputStream below throw, which also ends in 403.
				if (checkIfFileExists(path) && !checksum.equals(getChecksum(path))) {
					throw new IllegalArgumentException("Niezgodna suma kontrolna pliku lub plik nie istnieje: " + path);
				}
				fileInputStream = new FileInputStream(path);

				response.setHeader("Content-Disposition",
						getContentDisposition(filename));
				// Length comes from the client's size parameter; a non-numeric value throws
				// NumberFormatException and is caught below.
				response.setContentLength(Integer.valueOf(size));
				response.setContentType(getContentType(extension));

				IOUtils.copy(fileInputStream, servletOutputStream);
				
				servletOutputStream.flush();
				
				IOUtils.closeQuietly(fileInputStream);
				
				log.debug("Usuwam plik: " + path);
				// Deleting after streaming means each exported file can be downloaded only once.
				Files.delete(Paths.get(path));
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		} finally {
			// closeQuietly ignores null, so both streams can be closed whichever branch ran.
			IOUtils.closeQuietly(fileStream);
			IOUtils.closeQuietly(fileInputStream);
		}
	}

	private Long getFileSize(String path) throws IOException {
		return Files.size(Paths.get(path));
	}

	private boolean checkIfFileExists(String path) {
		return Files.exists(Paths.get(path));
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the prefix test. For example, with
	 * base /tmp/ctx, the path /tmp/ctx/../x becomes /tmp/x, fails startsWith and returns false.
	 */
	private boolean isInsideDirectory(File directory, String path) throws IOException {
		if (path == null) {
			return false;
		}
		File base = directory != null ? directory : new File(System.getProperty("java.io.tmpdir"));
		Path basePath = base.getCanonicalFile().toPath();
		Path filePath = new File(path).getCanonicalFile().toPath();
		return filePath.startsWith(basePath) && !filePath.equals(basePath);
	}

	/**
	 * Reads the whole file and returns its MD2 digest as hex; try-with-resources closes the stream
	 * even if reading fails.
	 */
	private String getChecksum(String path) throws FileNotFoundException, IOException {
		try (FileInputStream stream = new FileInputStream(path)) {
			return DigestUtils.md2Hex(stream);
		}
	}

	private ByteArrayOutputStream createOutputExcelData(
			final List<Map<String, Object>> data, final Map<String, String> headerMappings,
			Map<String, String> types, String extension) throws IOException {
		
		ExportSheetDefinition sheet = new ExportSheetDefinition("Arkusz 1", data);
		
		sheet.setMappings(headerMappings);
		sheet.setKeysSource(ExportSheetDefinition.KeysSource.MAPPING);
		
		Map<String, Class<?>> classes = convertTypes(types);
		// Assigns each typed column a value writer resolved from the Java class that convertTypes
		// chose for it.
		for (String type : types.keySet()) {
			ValueWriter valueWriter = ValueWriterResolver.getInstance().resolve(classes.get(type));
			
		    sheet.setValueWriter(type, valueWriter);
		}
		
		ExcelWriter writer = new ExcelWriter();
		// Only the exact value "xls" gives the older format; any other extension produces XLSX.
		if (extension.equals("xls")) {
			writer.setFormat(ExcelFormat.XLS);
		} else {
			writer.setFormat(ExcelFormat.XLSX);
		}
		
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		writer.write(sheet, outputStream);
		
		return outputStream;		
	}

	/**
	 * Reads the servlet container's per-context temp directory attribute; getSession() creates a
	 * session if the request has none.
	 */
	private File getTempServerDirectory(HttpServletRequest req) {
		return (File) req.getSession().getServletContext()
				.getAttribute("javax.servlet.context.tempdir");
	}
	
	/**
	 * Despite the name, replaces "yyyy-MM-dd" strings in date-typed columns with parsed Date
	 * objects, in place. A non-string value throws ClassCastException, and a wrong format throws
	 * ParseException; both end in 403.
	 */
	private void convertDatesToStrings(List<Map<String, Object>> data,
			Map<String, String> headerMappings, Map<String, String> types) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
		for (Map<String, Object> map : data) {
			for (String key : headerMappings.keySet()) {
				if ("date".equals(types.get(key)) && map.get(key) != null) {
					Date value = (Date)sdf.parse((String)map.get(key));
					map.put(key, value);
				}
			}
		}
	}

	/**
	 * The fully percent-encoded name goes in both the plain filename and the RFC 5987 filename*
	 * parameter.
	 */
	private String getContentDisposition(String filename) throws URIException {
		String filenameEncoding = URIUtil.encodeAll(filename);
		StringBuilder contentDisposition = new StringBuilder();
		contentDisposition.append("attachment;");
		contentDisposition.append(" filename=");
		contentDisposition.append(filenameEncoding);
		contentDisposition.append("; filename*=UTF-8''");
		contentDisposition.append(filenameEncoding);
		return contentDisposition.toString();
	}
	
	/**
	 * Maps workflow type names to classes: "integer" to Integer, "float" to Double, "date" to
	 * Date, and every other name to String.
	 */
	private Map<String, Class<?>> convertTypes(Map<String, String> types) {
		Map<String, Class<?>> exTypes = new HashMap<>();
		for (String key : types.keySet()) {
			if (types.get(key).equals("integer")) {
				exTypes.put(key, Integer.class);
			} else if (types.get(key).equals("float")) {
				exTypes.put(key, Double.class);
			} else if (types.get(key).equals("date")) {
				exTypes.put(key, Date.class);
			} else {
				exTypes.put(key, String.class);
			}
		}
		return exTypes;
	}

	/**
	 * Resolves the process definition through Shark and looks up the declared type of each
	 * variable id; any failure to get the definition id returns an empty map.
	 */
	private Map<String, String> getVariableTypes(Iterable<String> keySet, String processId) {
		Map<String, String> types = new HashMap<>();
		String processDefId = null;
		try {
			processDefId = Shark.getInstance().getAdminInterface().getAdminMisc().getProcessDefinitionId(processId);
		} catch (Exception e) {
			return types;
		}
		org.enhydra.shark.xpdl.elements.Package pack = SharkFunctions.getPackageManager()
				.getPackageByProcessDefinitionId(processDefId);
		WorkflowProcess wp = pack.getWorkflowProcess(processDefId);
		for (String varId : keySet) {
			String type = SharkClientFunctions.getVarTypeForVarId(wp, varId);
			types.put(varId, type);
		}
		return types;
	}

	/**
	 * Expects a JSON array of objects; each object is one row keyed by variable id.
	 */
	private List<Map<String, Object>> readData(String sData)
			throws JsonParseException, JsonMappingException, IOException {
		log.debug("sData: " + sData);
		ObjectMapper om = new ObjectMapper();
		List<Map<String, Object>> data = om.readValue(sData,
			new TypeReference<List<Map<String, Object>>>() {});
		return data;
	}
	
	/**
	 * Expects a JSON object whose keys are the variable ids used in the rows and in the type
	 * lookup.
	 */
	private Map<String, String> readHeaderMappings(String sHeaderMappings)
			throws JsonParseException, JsonMappingException, IOException {
		log.debug("headerMappings: " + sHeaderMappings);
		ObjectMapper om = new ObjectMapper();
		Map<String, String> map = om.readValue(sHeaderMappings,
			new TypeReference<Map<String, String>>() {});
		return map;
	}

	/**
	 * "xls" gets the classic Excel MIME type; every other extension gets the one returned below.
	 */
	private String getContentType(String extension) {
		if (extension.equals("xls")) {
			return "application/vnd.ms-excel";
		} else {
			return "application/vnd.ms-excel.12";
		}
	}

	private List<String> readHeaders(String sHeaders)
			throws JsonParseException, JsonMappingException, IOException {
		log.debug("headers: " + sHeaders);
		ObjectMapper om = new ObjectMapper();
		List<String> list = om.readValue(sHeaders,
			new TypeReference<List<String>>() {});
		return list;
	}

}
