/*
 * Spring service that renders a named document template into a given file for a workflow process
 * or a single activity. All four public overloads delegate to generate; they differ only in
 * whether they pass an activity id and extra mappings. generate looks up the template by name and
 * builds the variable context from the activity or the process. It then overlays any caller
 * mappings and hands everything to PrepeareDoc.prepareDocument, asking for PDF conversion only
 * when the PDF format is chosen.
 */
package com.valdador.cuf.template;

import com.talrarex.CUF.util.extension.DocTemplates2Pdf.PrepeareDoc;
import com.talrarex.database.DocumentTemplateTable;
import com.valdador.pwfl.archive.DocumentTemplateService;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.io.File;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WordTemplateService {

	@Autowired
	private ProcessService processService;

	@Autowired
	private ActivityService activityService;

	@Autowired
	private DocumentTemplateService templateService;

	public enum OutputFormat {
		PDF, DOCX
	}

	private void generate(File output, String templateName, String processId, String activityId,
			Map<String, Object> mappings, OutputFormat format) {

		DocumentTemplateTable template = templateService.getByName(templateName);
		// An unknown template name fails fast instead of passing a null path on.
		if (template == null) {
			throw new IllegalArgumentException("Document template with name [" + templateName + "] not found");
		}
		String templatePath = template.getTemplatePath();
		String outputPath = output.getAbsolutePath();

		Map<String, Object> context = null;
		// The activity context is used whenever an activity id is given; otherwise the
		// process-level context is used.
		if (activityId != null) {
			context = activityService.getActivityContext(processId, activityId);
		} else {
			context = processService.getProcessContext(processId);
		}
		// Caller mappings override context entries with the same key; putAll changes the map
		// returned by the context service.
		if (mappings != null && !mappings.isEmpty()) {
			context.putAll(mappings);
		}
		// The final flag is true only for PDF; for DOCX the filled template is written without
		// conversion.
		PrepeareDoc.prepareDocument(templatePath, outputPath, context, null, "@", processId, null, null,
				format == OutputFormat.PDF);

	}

	public void generateForProcess(File output, String templateName, String processId, OutputFormat format) {
		generate(output, templateName, processId, null, null, format);
	}

	public void generateForProcess(File output, String templateName, String processId, Map<String, Object> mappings,
			OutputFormat format) {
		generate(output, templateName, processId, null, mappings, format);
	}

	public void generateForActivity(File output, String templateName, String processId, String activityId,
			OutputFormat format) {
		generate(output, templateName, processId, activityId, null, format);
	}

	public void generateForActivity(File output, String templateName, String processId, String activityId,
			Map<String, Object> mappings, OutputFormat format) {
		generate(output, templateName, processId, activityId, mappings, format);
	}

}
