// Stands in for the server's report generator: fills a document template with a data source and adds the result to the process.
package com.talrarex.util.PlusReportGenerator;

import com.valdador.pwfl.archive.util.DocumentDefinition;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.util.ServiceFactory;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.enhydra.shark.api.SharkTransaction;
import org.springframework.jdbc.core.JdbcTemplate;

public class ReportGenerator {

	private boolean attachToProcess;

	public void setAttachToProcess(boolean attachToProcess) {
		this.attachToProcess = attachToProcess;
	}

	/**
	 * Each ${set.field} of the template (the file of template templateId) takes the value of the field in
	 * that data set; the filled text becomes a new document of the class, added to the activity when the
	 * generator attaches to the process.
	 */
	public void addFileFromXMLTemplate(SharkTransaction transaction, String processId, String activityId, Long documentClassId,
			Long templateId, String description, Map<String, Map<String, Object>> dataSource, String userName,
			boolean horizontalOrientation) throws Exception {
		String templatePath = new JdbcTemplate(HostDatabase.dataSource())
				.queryForObject("SELECT templatepath FROM documenttemplates WHERE id = ?", String.class, templateId);
		String text = new String(Files.readAllBytes(Paths.get(templatePath)), StandardCharsets.UTF_8);
		for (Map.Entry<String, Map<String, Object>> set : dataSource.entrySet()) {
			for (Map.Entry<String, Object> field : set.getValue().entrySet()) {
				text = text.replace("${" + set.getKey() + "." + field.getKey() + "}", String.valueOf(field.getValue()));
			}
		}
		DocumentDefinition definition = new DocumentDefinition();
		definition.setDocumentClassId(documentClassId);
		definition.setFileName(Paths.get(templatePath).getFileName().toString());
		definition.setDescription(description);
		definition.setUserName(userName);
		definition.setInputStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
		if (attachToProcess) {
			definition.setProcessId(processId);
			definition.setActivityId(activityId);
		}
		ServiceFactory.getDocumentService().addDocument(definition);
	}
}
