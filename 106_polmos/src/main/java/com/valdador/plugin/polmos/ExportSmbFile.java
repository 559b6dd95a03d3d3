/*
 * Registers a workflow application that appends text lines to a file on an SMB share. definition
 * declares six string parameters, and execute receives them. execute expands the line template
 * once per comma-separated value and hands each line to smbExport, which opens the file in append
 * mode and writes it. Before each write, Tools.isSmbEmpty decides whether a CRLF separator is
 * needed, so separators fall only between entries and never before the first entry of an empty
 * file.
 */
package com.valdador.plugin.polmos;

import com.valdador.plugin.polmos.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

import org.apache.log4j.Logger;

@Application
public class ExportSmbFile {

	public static Logger log = Logger.getLogger(ExportSmbFile.class);
	
	/**
	 * CRLF is written before an entry rather than after it, so the file never ends with a trailing
	 * separator.
	 */
	private static String _lineSeparator  = "\r\n";
	
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder.id("exportSmbFile")
		.name("Eksport danych do pliku (SMB)")
		.description("Eksport danych do pliku (SMB)")
		.icon(SilkIconPack.APPLICATION_CASCADE)
		.category(Categories.POLMOS)
			
		.parameter()
		.id("exportFilePath")
		.name("Ścieżka eksportu")
		.description("")
		.type(Types.STRING)
		.create()
		
		.parameter()
		.id("exportFileName")
		.name("Nazwa pliku")
		.description("")
		.type(Types.STRING)
		.create()
		
		.parameter()
		.id("login")
		.name("Login SMB")
		.description("")
		.type(Types.STRING)
		.create()
		
		.parameter()
		.id("password")
		.name("Hasło SMB")
		.description("")
		.type(Types.STRING)
		.create()
		
		.parameter()
		.id("fileEntryString")
		.name("Wartość linii")
		.description("Wartość jaką chcemy wprowadzić do pliku, każda kolejna będzie oddzielana nową linią. Mapowanie wartości tablicowej przy pomocy @value@")
		.type(Types.STRING)
		.create()
		
		.parameter()
		.id("fileEntryTab")
		.name("Wartość tablicowa")
		.description("Lista wartości oddzielona przecinkiem")
		.type(Types.STRING)
		.create();
	}
	
	public static void execute (
			@Param(value = "exportFilePath") String exportFilePath, 
			@Param(value = "exportFileName") String exportFileName, 
			@Param(value = "login") String login, 
			@Param(value = "password") String password, 
			@Param(value = "fileEntryString") String fileEntryString,
			@Param(value = "fileEntryTab") String fileEntryTab,
			ActivityContextMap activityCtxMap)
			throws Exception {
		
		log.debug("Starting ExportSmbFile...");
		try {
			log.debug("UtworzPlik start");
			ServiceFactory.getProcessService();
			activityCtxMap.getVariables();
			
			// String.split drops trailing empty pieces, so "A,B," yields two values. An empty
			// fileEntryTab yields one empty value and still writes one line. Example: the template
			// "id=@value@" with the tab "A,B" produces "id=A" and then "id=B".
			String[] tabValues = fileEntryTab.split(","); 
			String entry = "";
			
			for (String value : tabValues) {
				entry = fileEntryString.replaceAll("@value@", value);
				log.debug("Dodaje rekord dla wartosci: "+value);
				
				// This is the login:password user-info string that NtlmPasswordAuthentication
				// accepts.
				String loginData = login.concat(":").concat(password);
				
				smbExport(exportFilePath, exportFileName, loginData, entry);
				
			}
			
			log.debug("Zakonczenie tworzenia pliku...");
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			throw e;
		}
		log.debug("Finished ExportSmbFile.");
	}

	/**
	 * Exceptions here are logged and not propagated, so execute goes on with the next value even
	 * after a failed write.
	 */
	private static void smbExport(String exportFilePath, String exportFileName, String loginData, String fileEntryString){
		try {

			NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(loginData);
			// The file name is appended directly to the path, so exportFilePath must already end
			// with a slash, as in host/share/dir/.
			String path = "smb://".concat(exportFilePath).concat(exportFileName);

			log.debug("New file: "+path);
			
			SmbFile sFile = new SmbFile(path, auth);
			
			boolean isSmbEmpty = Tools.isSmbEmpty(path);

			log.debug("Is empty: "+isSmbEmpty);
			
			// The true flag opens the file in append mode, so existing content is kept.
			SmbFileOutputStream sfos = new SmbFileOutputStream(sFile, true);

			// Emptiness is checked before writing. On an empty file the first entry goes in
			// without a leading CRLF, and each later entry gets one, so writing A and then B gives
			// "A\r\nB".
			if(isSmbEmpty == false){
				fileEntryString = _lineSeparator.concat(fileEntryString);
			}
			
			// getBytes encodes with the platform default charset.
			sfos.write(fileEntryString.getBytes());
			
			sfos.close();
			
		} catch (Exception e) {
			log.error("Error when exportin file...");
			log.error(e.getMessage(),e);
		} 
	}
	

}
