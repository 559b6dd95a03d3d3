/*
 * Converts a process map image string to bytes with ImageUtils.getBase64EncodedBytes and writes an
 * audit entry carrying the file name and a success flag. An exception thrown by the conversion or
 * by the success audit is logged, swapped for an empty array, and followed by a failure audit.
 */
package com.valdador.plugin.pwe.service.processmapimage;

import com.valdador.plugin.pwe.documentation.util.ImageUtils;
import com.valdador.plugin.pwe.util.AuditType;
import com.valdador.pwfl.audit.builder.ManualAuditBuilder;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class ProcessMapImageService {

	public static Logger log = Logger.getLogger(ProcessMapImageService.class);
	
	public byte[] generate(String userId, String fileName, String processMapImage) {
		// Taken before the conversion, so the audited time span covers the conversion itself.
		Date started = new Date();
		
		byte[] bytes = null;
		
		try {
			bytes = ImageUtils.getBase64EncodedBytes(processMapImage);
			// Runs after the conversion succeeds; if this audit call throws, the catch block
			// writes a second audit entry for the same call, marked failed.
			logGenerateProcessMapImageAudit(userId, started, true, fileName);
		} catch(Exception e) {
			log.error(e.getMessage(),e);
			// A zero-length array rather than null, so callers always get an array back after a
			// caught failure.
			bytes = new byte[0];
			logGenerateProcessMapImageAudit(userId, started, false, fileName);
		}
		
		return bytes;
		
	}
	
	/**
	 * Builds one audit record whose stop time is taken here, so the span runs from the caller's
	 * start time to this call; the insertion-ordered map holds the single file-name parameter.
	 */
	private void logGenerateProcessMapImageAudit(String userId, Date started, boolean success, String fileName) {
		Map<String, Object> parameters = new LinkedHashMap<>();
		parameters.put("pwe.audit.generate.processmapimage.param.filename", fileName);
		
		ManualAuditBuilder.getInstance()
	        .type(AuditType.AUDIT_GENERATE_PROCESS_MAP_IMAGE.getValue())
	        .username(userId)
	        .success(success)
	        .params(parameters)
	        .started(started)
	        .stopped(new Date())
	        .build()
	        .log();			
	}	

}
