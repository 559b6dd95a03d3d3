/*
 * A diagnostic scheduled task that parses an .eml file as a MIME message and logs how many
 * attachments it has and their names. Each top-level body part is expanded with deepPartSearch. A
 * part counts as an attachment when its disposition is attachment, or when its disposition is
 * inline or absent and it has a file name. The walk over parts has no normal exit, so the report
 * is written from the catch block that ends it.
 */
package com.valdador.plugin.efaktura.scheduledtask;

import com.valdador.plugin.efaktura.util.PlusEFakturaTools;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.poi.util.IOUtils;

@ScheduledTask
public class CheckEmlScheduledTask {

    public static Logger log = Logger.getLogger(SaveTemplateDocumentClassScheduledTask.class);
    public static Logger clientLog = Logger.getLogger("PlusEFakturaClientLog");

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder.id("efaktura-check-eml-scheduled-task")
                .name("efaktura.scheduled-task.check-eml.name")
                .description("efaktura.scheduled-task.check-eml.description")
                .parameter()
                .id("emlPath")
                .name("efaktura.scheduled-task.check-eml.parameters.eml-path.name")
                .type(Types.STRING)
                .create();
    }

    public void execute(
            @Param String emlPath) {

        long startTime = new Date().getTime();
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(emlPath);
            // The message is parsed from the file stream without a mail session.
            Message message = new MimeMessage(null, inputStream);
            Object object = PlusEFakturaTools.getPartContent(message);
            // Only multipart content is inspected. A single-part message just produces a warning.
            if (object instanceof Multipart) {
                List<Part> attachmentParts = new ArrayList<Part>();
                Multipart multipart = (Multipart) object;
                int multipartCounter = 0;
                int attachmentsToInvestigate = 0;

                // the loop ends when getBodyPart throws past the last part
                try {
                    // Any Throwable raised mid-walk, for example from deepPartSearch, also ends
                    // the loop and jumps to the report. The count then covers only the parts seen
                    // so far.
                    while (true) {
                        Part partFromMultipart = multipart.getBodyPart(multipartCounter);
                        List<Part> partDecomposition = PlusEFakturaTools.deepPartSearch(partFromMultipart);
                        if ((partDecomposition != null)
                                && (partDecomposition.size() > 0)) {
                            for (Part part : partDecomposition) {
                                String disposition = PlusEFakturaTools.getPartDisposition(part);
                                if (disposition != null) {
                                    // Example: a part with disposition "inline" and no file name
                                    // is skipped, while a part with no disposition but the file
                                    // name "f.pdf" is counted.
                                    if (disposition.equalsIgnoreCase(Part.ATTACHMENT)) {
                                        attachmentParts.add(part);
                                        // attachmentsToInvestigate rises together with every add,
                                        // so it always equals attachmentParts.size().
                                        attachmentsToInvestigate++;
                                    } else if (disposition.equalsIgnoreCase(Part.INLINE)) {
                                        String fileName = PlusEFakturaTools.getPartFileName(part);
                                        if (fileName != null) {
                                            attachmentParts.add(part);
                                            attachmentsToInvestigate++;
                                        }
                                    }
                                } else {
                                    String fileName = PlusEFakturaTools.getPartFileName(part);
                                    if (fileName != null) {
                                        attachmentParts.add(part);
                                        attachmentsToInvestigate++;
                                    }
                                }
                            }   // end - for (Part part : partDecomposition)
                        }   // end - if ((partDecomposition != null) && (partDecomposition.size() > 0))
                        multipartCounter++;
                    }
                } catch (Throwable t) {
                    // This catch is the only place the result is reported, because the while(true)
                    // loop never finishes normally.
                    log.info("Ilosc zalacznikow: " + attachmentsToInvestigate);
                    for (Part part : attachmentParts) {
                        String name = PlusEFakturaTools.getPartFileName(part);
                        // The attachment names are written at error level, so they appear even
                        // when info output is filtered out.
                        log.error("Nazwa zalacznika: " + name);
                    }
                }

            } else {
                log.warn("Wiadomosc eml nie jest typu Multipart");
            }
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
        } finally {
            // The stream is closed whether or not parsing succeeded.
            IOUtils.closeQuietly(inputStream);
        }

        long stopTime = new Date().getTime();
        log.info("Czas sprawdzania wiadomosci eml: " + PlusEFakturaTools.formatDuration(stopTime - startTime));
    }

}
