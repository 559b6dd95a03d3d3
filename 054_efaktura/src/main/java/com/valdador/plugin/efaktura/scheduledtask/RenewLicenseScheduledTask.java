/*
 * Scheduled task whose definition gives the scheduler an id, a name and a description, and whose
 * execute method does no license work. It logs a start marker, then logs a warning that the task
 * is inactive and returns that same text as its result.
 */
package com.valdador.plugin.efaktura.scheduledtask;

import com.valdador.plugin.efaktura.service.license.LicenseService;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Klasa-komponent dla Workflow, zadanie odnawiania licencji modulu
 */
@ScheduledTask
public class RenewLicenseScheduledTask {

	public static Logger log = Logger.getLogger(RenewLicenseScheduledTask.class);
	public static Logger clientLog = Logger.getLogger("PlusEFakturaClientLog");

	@Autowired
	private LicenseService licenseService;

	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("efaktura-renew-license-scheduled-task").name("efaktura.scheduled-task.renew-license.name")
				.description("efaktura.scheduled-task.renew-license.description");
	}

	/**
	 * Zadanie jest nieaktywne - metoda jedynie loguje i zwraca informacje o
	 * jego nieaktywnosci
	 */
	public String execute() {
		// Nothing else runs between these log calls; no service is called.
		log.info("************ renewLicense() ************");

		log.warn("Zadanie zaplanowane odnawiania licencji modu\u0142u E-Faktura jest nieaktywne");
		// The returned string is identical to the warning logged above.
		return "Zadanie zaplanowane odnawiania licencji modu\u0142u E-Faktura jest nieaktywne";
	}
}
