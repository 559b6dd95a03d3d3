/*
 * Workflow application that deletes the current process's document from the remote OCR service.
 * execute loads the OcrData record by process id and, unless the record is flagged deleted,
 * authorises with the system-property credentials. It then asks the service to delete the record's
 * docId. A refused login or a false delete result raises an AcceptanceException. The local OcrData
 * record itself is left unchanged.
 */
package com.valdador.plugin.plusocrsaasteacher.applications;

import com.valdador.plusocr.Categories;
import com.valdador.plusocr.domain.OcrData;
import com.valdador.plusocr.rest.SkanujToConnection;
import com.valdador.plusocr.services.OcrDataService;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Removes document from OCR system
 * 
 */
@Component
@Application
public class RemoveDocument {

    private static final Logger log = LoggerFactory.getLogger(RemoveDocument.class);

    @Autowired
    private OcrDataService ocrDataService;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // Takes no parameters, because the document comes from the process's OcrData record.
        builder.id("plusocrsaasteacher.applications.RemoveDocument")
               .name("plusocrsaasteacher.applications.RemoveDocument.name")
               .description("plusocrsaasteacher.applications.RemoveDocument.desc")
               .icon(SilkIconPack.APPLICATION_FORM)
               .category(Categories.SCANNING)
               .create();
    }

    public void execute(ApplicationContext applicationContext) throws Exception {
        String apiUrl = SystemProperties.getString("ApiUrl");
        String username = SystemProperties.getString("Login");
        String password = SystemProperties.getPassword("Password");

        OcrData ocrData = ocrDataService.get(applicationContext.getProcessId());
        // A record already flagged deleted is skipped with only a debug log, so the step finishes
        // without contacting the service.
        if (ocrData.getIsDeleted() == false) {
            SkanujToConnection skanujToConnectionObject = new SkanujToConnection(apiUrl);
            if (skanujToConnectionObject.authorizeUser(username, password)) {
                // A false result covers both an unknown id and missing rights, and the thrown
                // message does not tell them apart.
                boolean result = skanujToConnectionObject.deleteDocument(ocrData.getDocId());
                if (!result) {
                    throw new AcceptanceException("Document ID not found in OCR system or user has no rights to the document.");
                }
            } else {
                throw new AcceptanceException("Skanuj.to authorization failed! Check skanuj.to credentials.");
            }
        } else {
            log.debug("Requested data does not exist in OCR system");
        }
    }

}
