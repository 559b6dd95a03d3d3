/*
 * A parameterless scheduled task that asks LicenseService to delete the stored license and logs
 * how long the call took. Any exception from the service is logged as an error with its stack
 * trace and is not rethrown, so the duration is always logged.
 */
package com.valdador.plugin.efaktura.scheduledtask;

import com.valdador.plugin.efaktura.service.license.LicenseService;
import com.valdador.plugin.efaktura.util.PlusEFakturaTools;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;

import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class DeleteLicenseScheduledTask {

    public static Logger log = Logger.getLogger(DeleteLicenseScheduledTask.class);
    public static Logger clientLog = Logger.getLogger("PlusEFakturaClientLog");

    @Autowired
    private LicenseService licenseService;
    
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder.id("efaktura-delete-license-scheduled-task")
                .name("efaktura.scheduled-task.delete-license.name")
                .description("efaktura.scheduled-task.delete-license.description");
    }

    public void execute() {
        log.info("************ deleteLicense() ************");
        long startTime = new Date().getTime();
        
        try {
            // Whatever the service removes, such as the stored record or the zip archive, is
            // decided by LicenseService alone. The task does not check afterwards whether a
            // license existed.
            licenseService.delete();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        long stopTime = new Date().getTime();
        log.info("Czas trwania procesu usuwania licencji modulu Plus E-faktura: " + PlusEFakturaTools.formatDuration(stopTime - startTime));
    }

}
