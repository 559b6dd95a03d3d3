/*
 * Scheduled task with one string parameter, documentClassName, that stores that name as a workflow
 * process variable after checking it. execute rejects a blank name and looks up the document class
 * through a DocumentClassService taken from the Spring context. Only if the class exists does it
 * save the name through ProcessDataService, under the fixed process type pefaktur, task type
 * templatesadministration and field templatesdocclass. Validation failures are logged as warnings,
 * other exceptions are logged as errors with a stack trace, and the elapsed time is logged in
 * every case.
 */
package com.valdador.plugin.efaktura.scheduledtask;

import com.valdador.plugin.efaktura.util.PlusEFakturaTools;
import com.valdador.plugin.efaktura.util.exception.PlusEFakturaException;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.workflow.process.ProcessDataService;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Klasa-komponent dla Workflow, odpowiedzialna za zapisywanie w zmiennych
 * procesowych nazwy klasy dokumentow z szablonami faktur
 */
@ScheduledTask
public class SaveTemplateDocumentClassScheduledTask {

	public static Logger log = Logger.getLogger(SaveTemplateDocumentClassScheduledTask.class);
	public static Logger clientLog = Logger.getLogger("PlusEFakturaClientLog");

	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		// Declares the single parameter with id documentClassName and type STRING; this id is the
		// same as the name of execute's @Param argument.
		builder.id("efaktura-save-template-document-class-scheduled-task")
				.name("efaktura.scheduled-task.save-template-document-class.name")
				.description("efaktura.scheduled-task.save-template-document-class.description") //
				.parameter().id("documentClassName")
				.name("efaktura.scheduled-task.save-template-document-class.parameters.document-class-name.name")
				.type(Types.STRING).create();
	}

	/**
	 * Metoda zapisuje w zmiennych procesowych wybrana klase dokumentow z
	 * szablonami faktur
	 * 
	 * @param documentClassName
	 */
	public void execute(@Param final String documentClassName) {
		log.info("**************** saveTemplatesDocumentClass(documentClassName=" + documentClassName + ") *****************");
		long startTime = new Date().getTime();

		// These three fixed ids together select where saveProcessData stores the value.
		String sProcessTypeName = "pefaktur"; // id typu procesu workflow
		String sTaskTypeName = "templatesadministration"; // id typu zadania
															// workflow
		String sProcessFieldName = "templatesdocclass"; // id typu zmiennej
														// procesowej workflow

		try {

			log.info("Zapisywanie informacji o nazwie klasy dokumentow z szablonami faktur");

			// A null, empty or whitespace-only name fails here, before any service is looked up.
			if (StringUtils.isBlank(documentClassName)) {
				throw new PlusEFakturaException("Podaj nazwe klasy dokumentow");
			}

			// Both services are fetched from the Spring context on each run rather than injected
			// as fields.
			DocumentClassService documentClassService =
                    SpringContext.getBean(DocumentClassService.class);
            DocumentClass documentClass =
            		documentClassService.getDocumentClass(documentClassName);

            // A name with no matching class is rejected, so only names of existing classes get
            // saved.
            if (documentClass == null) {
				throw new PlusEFakturaException("Klasa dokumentow " + documentClassName + " nie istnieje w systemie");
			}

			ProcessDataService processDataService = 
					SpringContext.getBean(ProcessDataService.class);
			 processDataService.saveProcessData(sProcessTypeName, sTaskTypeName, sProcessFieldName,
					documentClassName);
		} catch (PlusEFakturaException exception) {
			// A validation failure logs only its message at warn level; any other exception is
			// logged at error level with its stack trace.
			log.warn(exception.getMessage());
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
		}

		// Reached after success and after either caught failure, so the duration is logged on
		// every run, even when documentClassName was blank.
		long stopTime = new Date().getTime();

		log.info("Czas trwania procesu dodawania informacji o klasie dokumentow dla szablonow faktur o nazwie " + documentClassName + ": "
				+ PlusEFakturaTools.formatDuration((stopTime - startTime)));
	}
}
