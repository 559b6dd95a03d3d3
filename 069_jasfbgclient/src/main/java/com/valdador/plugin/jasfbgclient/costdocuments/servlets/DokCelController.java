/*
 * Fills in data for a document form from an MRN lookup. The lookup runs only for a main document
 * being added with a non-empty numer_ewidencyjny. It logs on to the JasFbg web service with
 * credentials from system properties and asks for that number's MRN info. It then replaces
 * data_zgloszenia, nip_kontrahenta and numer_wlasny with the service's values. Otherwise, or when
 * the service fails or returns nothing, the request's values are echoed back under the same keys.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.servlets;

import com.valdador.plugin.jasfbgclient.documents.util.extensions.services.JasFbgServiceStub;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Kontroler do obslugi zapytan z dokcel
 */
@Controller
@RequestMapping("/custom/dokcel")
public class DokCelController {

    public static Logger log = Logger.getLogger(DokCelController.class);

    /**
     * Metoda pobierajaca dane zgloszenia z uslugi JasFbg dla dodawanego dokumentu glownego;
     * w pozostalych przypadkach zwraca przekazane wartosci
     */
    @RequestMapping("getDocumentData")
    @ResponseBody
    public Map <String, Object> detDocumentData(@RequestParam String numer_ewidencyjny,
                                                @RequestParam String data_zgloszenia,
                                                @RequestParam String numer_wlasny,
                                                @RequestParam String nip_kontrahenta,
                                                @RequestParam String typ_operacji,
                                                @RequestParam String typ_czynnosci,
                                                @RequestParam String typ_dokumentu) {

        // Created on each request, so the formatter is never shared between calls; dates are
        // written with the year-month-day pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Map <String, Object> response = new HashMap <String, Object>();

        // All three conditions must hold, and typ_czynnosci takes no part in the decision.
        if (typ_operacji.compareTo("Dodanie dokumentu") == 0 &&
                typ_dokumentu.compareTo("Dokument główny") == 0 &&
                numer_ewidencyjny.length() > 0) {

            log.debug("Uruchomienie WebService");

            try {
                JasFbgServiceStub stub = new JasFbgServiceStub();
                log.debug("Utworzony STUB");

                // Double quote characters are removed from both stored property values before they
                // are used.
                String username = SystemProperties.getString("JASFBGSERVICE.LOGIN").replace("\"", "");
                String pass = SystemProperties.getString("JASFBGSERVICE.PASS").replace("\"", "");
                log.trace("U:" + username);

                JasFbgServiceStub.LogOn logOn = new JasFbgServiceStub.LogOn();
                logOn.setUserName(username);
                logOn.setPassword(pass);

                // The log-on result is the ticket for the getMrnInfo call that follows, so the
                // log-on must happen first.
                JasFbgServiceStub.LogOnResponse logOnResponse = stub.logOn(logOn);
                String authenticationKey = logOnResponse.getLogOnResult();

                log.trace("NUMBER:" + numer_ewidencyjny);

                JasFbgServiceStub.GetMrnInfo getMrnInfo = new JasFbgServiceStub.GetMrnInfo();
                getMrnInfo.setTicket(authenticationKey);
                getMrnInfo.setMrn(numer_ewidencyjny);

                JasFbgServiceStub.GetMrnInfoResponse mrnInfoResponse = stub.getMrnInfo(getMrnInfo);
                JasFbgServiceStub.MRNInfo mrnInfo = mrnInfoResponse.getGetMrnInfoResult();

                if (mrnInfo != null) {
                    // Only these three outputs are overwritten, and numer_wlasny is turned into
                    // text with String.valueOf.
                    data_zgloszenia = sdf.format(mrnInfo.getDataZgloszenia().getTime());
                    nip_kontrahenta = mrnInfo.getKontrahent_NIP();
                    numer_wlasny = String.valueOf(mrnInfo.getNrWlasny());

                    log.trace("DZ: " + data_zgloszenia + "; NIP: " + nip_kontrahenta + ";NRW: " + numer_wlasny);

                } else {
                    log.info("Brak danych o zgloszeniu numer: " + numer_ewidencyjny);
                }


            } catch (Exception e) {
                // Service errors are logged at debug level only. Whatever values were assigned
                // before the failure are returned, so an error part-way through the assignments
                // above can mix service and request values.
                log.debug(e.getMessage());
            }
        }

        // All three keys are always present, holding either service values or the request's own
        // values.
        response.put("data_zgloszenia", data_zgloszenia);
        response.put("nip_kontrahenta", nip_kontrahenta);
        response.put("numer_wlasny", numer_wlasny);

        return response;
    }

}
