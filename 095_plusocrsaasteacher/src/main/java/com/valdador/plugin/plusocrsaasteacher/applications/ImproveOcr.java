/*
 * Workflow application that pulls the OCR result for the current process's document from the
 * remote OCR service. It writes that result into the process's OcrData record plus one PositionRow
 * per returned position. execute reads connection settings from system properties, loads the
 * record by process id, authorises, fetches and checks the result, then hands it to
 * storeOcrDataInDB. Records flagged deleted are skipped with a debug log. A refused login or an
 * empty result stops the run with an AcceptanceException.
 */
package com.valdador.plugin.plusocrsaasteacher.applications;

import com.valdador.plugin.plusocrsaasteacher.utils.OcrDataMapper;
import com.valdador.plusocr.Categories;
import com.valdador.plusocr.domain.OcrData;
import com.valdador.plusocr.domain.PositionRow;
import com.valdador.plusocr.invoicedata.OcrResult;
import com.valdador.plusocr.invoicedata.Position;
import com.valdador.plusocr.rest.SkanujToConnection;
import com.valdador.plusocr.services.OcrDataService;
import com.valdador.plusocr.services.PositionRowService;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Fetches OCR data of the process document from skanuj.to and stores it in the database.
 * 
 */
@Component
@Application
public class ImproveOcr {

    private static final Logger log = LoggerFactory.getLogger(ImproveOcr.class);

    @Autowired
    private OcrDataService ocrDataService;
    @Autowired
    private PositionRowService positionRowService;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id("plusocrsaasteacher.applications.ImproveOcr")
               .name("plusocrsaasteacher.applications.ImproveOcr.name")
               .description("plusocrsaasteacher.applications.ImproveOcr.desc")
               .icon(SilkIconPack.APPLICATION_FORM)
               .category(Categories.SCANNING)
               .parameter()
               .id("clientId")
               .name("plusocrsaasteacher.applications.ImproveOcr.param.clientId.name")
               .description("plusocrsaasteacher.applications.ImproveOcr.param.clientId.desc")
               .type(Types.STRING)
               .optional()
               .create();
    }

    public void execute(ApplicationContext applicationContext,
                        @Param String clientId) throws Exception {
        // ApiUrl, Login and Password are read on every run. The password goes through the separate
        // password getter.
        String apiUrl = SystemProperties.getString("ApiUrl");
        String username = SystemProperties.getString("Login");
        String password = SystemProperties.getPassword("Password");

        // The record is looked up by the running workflow's process id. Its docId is what
        // identifies the document on the remote side.
        OcrData ocrData = ocrDataService.get(applicationContext.getProcessId());
        // A record flagged deleted ends the run quietly with a debug log instead of failing it.
        if (ocrData.getIsDeleted() == false) {
            SkanujToConnection skanujToConnectionObject = new SkanujToConnection(apiUrl);
            if (skanujToConnectionObject.authorizeUser(username, password)) {
                // clientId is optional, so it may be null here. The document itself is chosen by
                // the docId stored on the record.
                OcrResult ocrResult = skanujToConnectionObject.getOCRData(clientId, ocrData.getDocId());
                // Both a null result and a result of type -1 abort the run before anything is
                // written to the database.
                if (ocrResult == null || ocrResult.getType() == -1) {
                    throw new AcceptanceException("Invalid response from skanuj.to! Document may not exist in skanuj.to system.");
                }
                log.debug("OCR Result Type: " + ocrResult.getType().toString());
                storeOcrDataInDB(ocrResult, ocrData);
            } else {
                throw new AcceptanceException("Skanuj.to authorization failed! Check skanuj.to credentials.");
            }
        } else {
            log.debug("Requested data does not exist in OCR system");
        }
    }

    @Transactional
    public void storeOcrDataInDB(OcrResult data, OcrData ocrDataObject) {
        // Mapping and update run before the position loop, so each new row points at a record that
        // already holds the fetched values.
        OcrDataMapper.map(data, ocrDataObject);
        ocrDataService.update(ocrDataObject);
        // Existing position rows are not touched. Each call saves one new row per returned
        // position.
        for (Position position : data.getPositions()) {
            PositionRow row = new PositionRow();
            // Every value is stored as a string, and null becomes an empty string rather than
            // "null". For example, a position with no price gets pCena "".
            row.setpBrutto(position.getBrutto() != null ? position.getBrutto().toString() : "");
            row.setpCena(position.getCena() != null ? position.getCena().toString() : "");
            row.setpIlosc(position.getIlosc() != null ? position.getIlosc().toString() : "");
            row.setpJednostka(position.getJednostka() != null ? position.getJednostka() : "");
            row.setpNazwa(position.getNazwa() != null ? position.getNazwa() : "");
            row.setpNetto(position.getNetto() != null ? position.getNetto().toString() : "");
            row.setpStawkaVAT(position.getStawkaVAT() != null ? position.getStawkaVAT().toString() : "");
            row.setpVAT(position.getVat() != null ? position.getVat().toString() : "");
            row.setData(ocrDataObject);
            positionRowService.save(row);
        }
    }

}
