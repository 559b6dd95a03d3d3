/*
 * Scheduled task that stamps a template format version into the XML file of every stored template.
 * execute resolves the "version" parameter, accepts only the two PDFBox versions, and calls
 * setVersionToAll. That method loops over all templates and calls setVersion for each one, which
 * loads the template's archive file, sets the root element's version attribute and writes the file
 * back. Failures for single templates are logged and skipped, and execute itself never rethrows,
 * so the run time is always logged.
 */
package com.valdador.plugin.efaktura.scheduledtask;

import com.valdador.plugin.efaktura.model.template.Template;
import com.valdador.plugin.efaktura.service.template.TemplateService;
import com.valdador.plugin.efaktura.service.xml.XmlAnalyzerService;
import com.valdador.plugin.efaktura.util.PlusEFakturaTools;
import com.valdador.plugin.efaktura.util.TemplateVersion;
import com.valdador.plugin.efaktura.util.exception.PlusEFakturaException;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.Date;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.springframework.beans.factory.annotation.Autowired;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@ScheduledTask
public class SetTemplateVersionScheduledTask {

	public static Logger log = Logger.getLogger(SetTemplateVersionScheduledTask.class);
	public static Logger clientLog = Logger.getLogger("PlusEFakturaClientLog");

	@Autowired
	private TemplateService templateService;

	@Autowired
	private XmlAnalyzerService xmlAnalyzerService;

	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder
				.id("efaktura-set-template-version-scheduled-task")
				.name("efaktura.scheduled-task.set-template-version.name")
				.description("efaktura.scheduled-task.set-template-version.description")
				.parameter()
					.id("version")
					.name("efaktura.scheduled-task.set-template-version.parameters.version.name")
					.type(Types.STRING)
					.create();
	}

	public void execute(@Param String version) {
		log.info("**************** setTemplateVersionToAllTemplates(templateVersion=" + version + ") *****************");
		long startTime = new Date().getTime();

		try {
			TemplateVersion templateVersion = TemplateVersion.getTemplateVersionByName(version);
			// Only PDFBOX_0_7_3 and PDFBOX_1_7_1 proceed. Any other constant throws
			// PlusEFakturaException, which is caught just below and logged as a warning without a
			// stack trace.
			switch (templateVersion) {
				case PDFBOX_0_7_3:
				case PDFBOX_1_7_1:
					setVersionToAll(templateVersion);
					break;
				default:
					throw new PlusEFakturaException("Nierozpoznana wersja szablonow: " + version);
			}
		} catch (PlusEFakturaException exception) {
			log.warn(exception.getMessage());
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
		}

		// The elapsed time is measured in milliseconds and passed to formatDuration.
		long stopTime = new Date().getTime();
		log.info("Czas wykonania zadania ustawiania wersji dla szablonow: " + PlusEFakturaTools.formatDuration(stopTime - startTime));
	}

	private void setVersionToAll(TemplateVersion templateVersion) throws HibernateException, Exception {
		List<Template> templates = templateService.getAll();
		if (CollectionUtils.isNotEmpty(templates)) {
			log.info("Znaleziono " + templates.size() + " szablonow");
			for (Template template : templates) {
				// The try is per template, so one bad file is logged with its template id and the
				// loop moves on to the next template.
				try {
					setVersion(template, templateVersion);
				} catch (Exception exception) {
					log.error("Wystapil blad podczas ustawiania wersji dla szablonu o id " + template.getId());
					log.error(exception.getMessage(), exception);
				}
			}
		} else {
			log.info("Nie znaleziono szablonow");
		}
	}

	private void setVersion(Template template, TemplateVersion templateVersion) throws TransformerException {
		long fileId = template.getTemplateDefinition().getFileId();
		FileService fileService = ServiceFactory.getFileService();
		WfFile file = fileService.getFile(fileId);
		// A template whose file is not found is skipped silently, with nothing logged.
		if (file != null) {
			String path = file.getFullPath();
			Document doc = xmlAnalyzerService.getXmlFile(path);
			// Normalizing merges adjacent text nodes before the tree is edited and saved.
			doc.getDocumentElement().normalize();

			Element root = doc.getDocumentElement();
			// setAttribute adds the attribute or overwrites an existing value with the version
			// name.
			root.setAttribute("version", templateVersion.getName());
			// The document is written back to the same path, replacing the original file in place.
			xmlAnalyzerService.saveXml(doc, path);
		}
	}

}
