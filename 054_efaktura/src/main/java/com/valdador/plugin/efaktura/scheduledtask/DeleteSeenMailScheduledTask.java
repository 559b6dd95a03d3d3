/*
 * A scheduled task that removes the stored seen-mail entries for each given mailbox address
 * through SeenMailService. Progress is written to both the technical log and the client log. A
 * null or empty address list ends with a warning. Timing and a completion message are logged on
 * every run.
 */
package com.valdador.plugin.efaktura.scheduledtask;

import com.valdador.plugin.efaktura.service.seenmail.SeenMailService;
import com.valdador.plugin.efaktura.util.PlusEFakturaTools;
import com.valdador.plugin.efaktura.util.exception.PlusEFakturaException;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import java.util.Arrays;
import java.util.Date;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class DeleteSeenMailScheduledTask {

    public static Logger log = Logger.getLogger(DeleteSeenMailScheduledTask.class);
    public static Logger clientLog = Logger.getLogger("PlusEFakturaClientLog");

    @Autowired
    private SeenMailService seenMailService;

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder.id("efaktura-delete-seen-mail-scheduled-task")
                .name("efaktura.scheduled-task.delete-seen-mail.name")
                .description("efaktura.scheduled-task.delete-seen-mail.description")
                .parameter()
                .id("emailsFrom")
                .name("efaktura.scheduled-task.delete-seen-mail.parameters.emails-from.name")
                .type(Types.STRING_ARRAY)
                .create();
    }

    public void execute(
            @Param String[] emailsFrom) {
        log.info("**************** deleteSeenMails(emailsFrom=" + Arrays.toString(emailsFrom) + ") *****************");
        clientLog.info("Usuwanie z bazy danych przeczytanych wiadomosci ze skrzynek: " + Arrays.toString(emailsFrom));

        long startTime = new Date().getTime();

        try {
            // ArrayUtils.isEmpty is true for both null and a zero-length array, so both cases take
            // the warning path.
            if (ArrayUtils.isEmpty(emailsFrom)) {
                throw new PlusEFakturaException("Brak adres\u00f3w e-mail nadawcy");
            }
            // Addresses are handled in array order, and a duplicate address is passed to the
            // service twice. An exception on one address leaves the loop, so the addresses after
            // it are not handled, while those before it have already been passed to the service.
            for (String emailFrom : emailsFrom) {
                seenMailService.deleteAllByEmail(emailFrom);
                log.info("Przeczytane wiadomosci dla skrzynki " + emailFrom + " usuniete z bazy danych z tabeli pm_efaktura_seen_mail");
                clientLog.info("Przeczytane wiadomosci dla skrzynki " + emailFrom + " usuniete z bazy danych z tabeli pm_efaktura_seen_mail");
            }

        } catch (PlusEFakturaException exception) {
            // A missing-parameter warning goes to both logs with its stack trace. Any other
            // failure reaches only the technical log.
            log.warn(exception.getMessage(), exception);
            clientLog.warn(exception.getMessage(), exception);
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
        }

        long stopTime = new Date().getTime();
        String durationTime = PlusEFakturaTools.formatDuration(stopTime - startTime);
        log.info("Czas usuwania wiadomosci przeczytanych z tabeli pm_plusefaktura_seenmails: " + durationTime);
        // These closing client-log lines are written after a failure as well as after success, so
        // the completion message does not mean the deletions succeeded.
        clientLog.info("Czas usuwania wiadomosci przeczytanych z tabeli pm_plusefaktura_seenmails: " + durationTime);
        clientLog.info("Zakonczono proces usuwania wiadomosci przeczytanych");

    }

}
