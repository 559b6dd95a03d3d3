/*
 * Scheduled task that, for each template returned by TemplateService, reads the template's XML
 * file from the archive and logs the version attribute of its PlusEFakturaTemplate root element.
 * execute times the whole run and passes each template to logTemplateVersion. That method resolves
 * the file id to a path through the platform FileService, parses the file with XmlAnalyzerService,
 * checks the root element's name and writes the version to both the caller's logger and the class
 * logger. A per-template PlusEFakturaException is logged and the loop goes on; any other exception
 * leaves the loop and is caught once in execute.
 */
package com.valdador.plugin.efaktura.scheduledtask;

import com.valdador.plugin.efaktura.model.template.Template;
import com.valdador.plugin.efaktura.service.template.TemplateService;
import com.valdador.plugin.efaktura.service.xml.XmlAnalyzerService;
import com.valdador.plugin.efaktura.util.PlusEFakturaTools;
import com.valdador.plugin.efaktura.util.exception.PlusEFakturaException;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Klasa-komponent dla Workflow, odpowiedzialna za logowanie informacji o
 * wersjach szablonow wykorzystywanych przez modul
 */
@ScheduledTask
public class LogTemplateVersionScheduledTask {

	public static Logger log = Logger.getLogger(LogTemplateVersionScheduledTask.class);
	public static Logger clientLog = Logger.getLogger("PlusEFakturaClientLog");

	@Autowired
	private TemplateService templateService;
	@Autowired
	private XmlAnalyzerService xmlAnalyzerService;

	/**
	 * Registers the task with the scheduler under a fixed id, name and description, with no
	 * parameters; create() completes the definition.
	 */
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("efaktura-log-template-version-scheduled-task")
				.name("efaktura.scheduled-task.log-template-version.name")
				.description("efaktura.scheduled-task.log-template-version.description") //
				.create();
	}
	
	/**
	 * Metoda loguje informacje o wersjach szablonow wykorzystywanych przez modul
	 * 
	 * @param logger
	 */
	public void execute(Logger logger) {
		log.info("**************** logTemplateVersionToAllTemplates *****************");
		long startTime = new Date().getTime();

		// The try wraps the whole loop, so an exception other than PlusEFakturaException from one
		// template stops the templates after it; the elapsed time below is logged either way.
		try {
			templateService.getAll().forEach(template -> logTemplateVersion(template, logger));
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
		}

		long stopTime = new Date().getTime();
		log.info("Czas wykonania zadania logowania wersji szablonow: " + PlusEFakturaTools.formatDuration((stopTime - startTime)));
	}

	/**
	 * Metoda loguje informacje o wersji szablonu
	 * 
	 * @param template
	 * @param logger
	 */
	private void logTemplateVersion(Template template, Logger logger) {
		try {
			// Templates whose definition carries file id -1 are skipped with no log entry.
			long fileId = template.getTemplateDefinition().getFileId();

			if (fileId == -1) {
				return;
			}
			
			FileService fileService = ServiceFactory.getFileService(); 
			WfFile wfFile = fileService.getFile(fileId);
			// A missing file record or a blank path becomes a PlusEFakturaException, so it is
			// reported for this template without aborting the run.
			if (wfFile == null || StringUtils.isBlank(wfFile.getFullPath())) { 
				throw new PlusEFakturaException("Brak sciezki do szablonu o identyfikatorze " + template.getId()); 
			}
			String templatePath = wfFile.getFullPath();

			// The file is read into a string and then parsed; a null Document from parsing is
			// reported as a per-template error.
			String xmlFileContent = xmlAnalyzerService.convertXMLFileToStringFromFilePath(templatePath);
			Document xmlTemplate = xmlAnalyzerService.convertStringToXMLFile(xmlFileContent);

			if (xmlTemplate == null) {
				throw new PlusEFakturaException("Nie udalo sie pobrac szablonu XML faktur o identyfikatorze " + template.getId());
			}

			// normalize() merges adjacent text nodes under the root before it is inspected.
			xmlTemplate.getDocumentElement().normalize();
			Element root = xmlTemplate.getDocumentElement();
			String rootName = root.getNodeName();

			// Only a root element named exactly PlusEFakturaTemplate is accepted; any other root
			// is reported as an error and no version is logged.
			if (!rootName.equals("PlusEFakturaTemplate")) {
				throw new PlusEFakturaException("Szablon o identyfikatorze " + template.getId() + " nie jest szablonem modulu Plus E-faktura");
			}

			// Under the DOM API an absent attribute yields an empty string, so the version line is
			// still logged but ends after the colon.
			String version = root.getAttribute("version");

			// Written to the logger passed in by the scheduler and to the class logger, so the
			// entry appears in both.
			logger.info("Wersja szablonu o identyfikatorze " + template.getId() + " w lokalizacji " + templatePath + ": " + version);
			log.info("Wersja szablonu o identyfikatorze " + template.getId() + " w lokalizacji " + templatePath + ": " + version);

		} catch (PlusEFakturaException exception) {
			// Only the message is logged, without a stack trace; exceptions of other types are not
			// caught here and propagate to execute.
			logger.error(exception.getMessage());
			log.error(exception.getMessage());
		}
	}
}
