/*
 * Scheduled task that moves each entry listed in an SMB directory to a local directory, using NTLM
 * credentials passed in as task parameters. definition registers the task and five string
 * parameters. The scheduler passes their values into execute by id through @Param. execute lists
 * the source directory and hands each entry to moveFile, which streams the bytes into a local file
 * and then deletes the source.
 */
package com.valdador.plugin.scheduledTask.pau;

import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

import org.apache.log4j.Logger;

@ScheduledTask
public class MoveFilesFromOneDirectoryToAnother {
	public static Logger log = Logger.getLogger(MoveFilesFromOneDirectoryToAnother.class);
 
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		// The parameter ids param1 to param5 must match the @Param values in execute: source
		// directory, destination directory, domain, user name and password, in that order.
		builder.id("move-files-from-one-directory-to-another")
		.name("move-files-from-one-directory-to-another.name")
		.description("move-files-from-one-directory-to-another.desc")
		.cancelable()
		.parameter()
		.id("param1")
		.name("move-files-from-one-directory-to-another-fisrt-directory.name")
		.type(Types.STRING)
		.create()
		
		.parameter()
		.id("param2")
		.name("move-files-from-one-directory-to-another-second-directory.name")
		.type(Types.STRING)
		.create()
		
		.parameter()
		.id("param3")
		.name("move-files-from-one-directory-to-another-domain.name")
		.type(Types.STRING)
		.create()
		
		.parameter()
		.id("param4")
		.name("move-files-from-one-directory-to-another-username.name")
		.type(Types.STRING)
		.create()

		.parameter()
		.id("param5")
		.name("move-files-from-one-directory-to-another-password.name")
		.type(Types.STRING)
		.create();
	}
	
	public void execute(@Param("param1") String miejsceZrodlowe,
			@Param("param2") String miejsceDocelowe,
			@Param("param3") String domain,
			@Param("param4") String userName,
			@Param("param5") String password) throws Exception {

		String path = "smb://"+miejsceZrodlowe;
		NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(domain, userName, password);
		SmbFile smbFile = new SmbFile(path, auth);
	    // Entries are moved one at a time. An exception from moveFile propagates out of execute,
	    // ends the loop and leaves the later entries in the source.
	    for (SmbFile file : smbFile.listFiles()) {
	        log.debug("Source file name is: "+file.getName());
	        // The creation time and the current time are only written to the debug log. Neither
	        // one affects whether the entry is moved.
	        long createFileTime = file.createTime();
	        Date date = new Date();
	    	long timeMilli = date.getTime();
	    	log.debug("Create file time: "+createFileTime+", actual time: "+timeMilli);
            moveFile(file, miejsceDocelowe);
	    }
	}
	
	// Copies the SMB file into the local destination directory, then deletes the source
	private boolean moveFile(SmbFile file, String miejsceDocelowe) throws Exception {
		// moveFile rethrows every exception, so a normal return always yields true.
		boolean fileMoved = true;
		try {
			// The destination is plain concatenation, so miejsceDocelowe must end with a
			// separator: C:/out/ plus a.txt gives C:/out/a.txt.
			String destFilename = miejsceDocelowe+file.getName();
			InputStream fileInputStream = file.getInputStream();
			FileOutputStream fileOutputStream = new FileOutputStream(destFilename);
			byte[] buf = new byte[16777216];
			int len;
		   	// read returns -1 at end of stream. Each pass writes only the len bytes actually read
		   	// into buf.
		   	while ((len = fileInputStream.read(buf)) > 0){
		   		fileOutputStream.write(buf, 0, len);
		    }
		   	fileInputStream.close();
		   	fileOutputStream.close();
		   	// The source is deleted only after both streams have closed. A copy that fails leaves
		   	// the SMB file in place.
		   	file.delete();
		} catch (Exception e) {
			fileMoved = false;
			log.error(e.getMessage(), e);
			throw e;
		}
		return fileMoved;
	}
	
}
