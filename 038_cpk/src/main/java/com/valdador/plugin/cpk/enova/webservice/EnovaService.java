/*
 * Declares the operations the plugin uses against the enova web service: one configuration call,
 * then one request per remote function. Each request method takes a params DTO and returns a typed
 * result DTO. In the shown implementation, setConfiguration has to run before any request method.
 * getWebServiceInfo takes no argument, and updateDokumentKosztowy returns an UpdateResult instead
 * of a Get… result type.
 */
package com.valdador.plugin.cpk.enova.webservice;

import com.valdador.plugin.cpk.enova.webservice.accounting.dto.GetKsiegowanieParams;
import com.valdador.plugin.cpk.enova.webservice.accounting.dto.GetResultKsiegowanie;
import com.valdador.plugin.cpk.enova.webservice.accountingrecords.dto.GetKontaKsiegoweParams;
import com.valdador.plugin.cpk.enova.webservice.accountingrecords.dto.GetResultKontaKsiegowe;
import com.valdador.plugin.cpk.enova.webservice.clearanceofpayments.dto.GetResultRozliczenie;
import com.valdador.plugin.cpk.enova.webservice.clearanceofpayments.dto.GetRozliczenieParams;
import com.valdador.plugin.cpk.enova.webservice.contracotrs.dto.GetListaKontrahentowParams;
import com.valdador.plugin.cpk.enova.webservice.contracotrs.dto.GetResultListaKontrahentow;
import com.valdador.plugin.cpk.enova.webservice.costdocuments.dto.DokumentKosztowyDTO;
import com.valdador.plugin.cpk.enova.webservice.costdocuments.dto.UpdateResult;
import com.valdador.plugin.cpk.enova.webservice.dictionary.dto.GetResultSlownikElementow;
import com.valdador.plugin.cpk.enova.webservice.dictionary.dto.GetSlownikElementowParams;
import com.valdador.plugin.cpk.enova.webservice.paymentmethods.dto.GetResultSposobyZaplaty;
import com.valdador.plugin.cpk.enova.webservice.paymentmethods.dto.GetSposobyZaplatyParams;
import com.valdador.plugin.cpk.enova.webservice.payments.dto.GetPlatnosciParams;
import com.valdador.plugin.cpk.enova.webservice.payments.dto.GetResultPlatnosc;
import com.valdador.plugin.cpk.enova.webservice.vatdefinitions.dto.GetDefinicjaObowiazkuVATParams;
import com.valdador.plugin.cpk.enova.webservice.vatdefinitions.dto.GetResultDefinicjaObowiazkuVAT;
import com.valdador.plugin.cpk.enova.webservice.vatrates.dto.GetResultSlownikStawekVat;
import com.valdador.plugin.cpk.enova.webservice.vatrates.dto.GetSlownikStawekVatParams;
import com.valdador.plugin.cpk.enova.webservice.webserviceinfo.dto.GetResultWebServiceInfo;

import java.io.IOException;

public interface EnovaService {

    /**
     * Takes a configuration reference and may throw IOException while reading it;
     * EnovaServiceJsonImpl builds its request invoker here, so a call to any other method before
     * this one has no invoker to use.
     */
    void setConfiguration(String configure) throws IOException;

    GetResultSlownikStawekVat getVatRates(GetSlownikStawekVatParams params);

    GetResultListaKontrahentow getContractors(GetListaKontrahentowParams params);

    GetResultSposobyZaplaty getPaymentMethods(GetSposobyZaplatyParams params);

    GetResultDefinicjaObowiazkuVAT getDefinicjaPowstaniaObowiazkuVat(GetDefinicjaObowiazkuVATParams params);

    GetResultKontaKsiegowe getAccountingRecords(GetKontaKsiegoweParams params);

    GetResultSlownikElementow getDictionary(GetSlownikElementowParams params);

    /**
     * The only method without an argument; the implementation builds and sends its own
     * WebServiceInfoParam.
     */
    GetResultWebServiceInfo getWebServiceInfo();

    /**
     * Sends a whole DokumentKosztowyDTO and reports the outcome as an UpdateResult.
     */
    UpdateResult updateDokumentKosztowy(DokumentKosztowyDTO dokumentKosztowy);

    GetResultKsiegowanie getKsiegowanie(GetKsiegowanieParams param);

    GetResultPlatnosc getPlatnosci(GetPlatnosciParams param);

    /**
     * Written fully qualified because the dictionary package's classes with the same simple names
     * are imported; the implementation calls the same remote method as getDictionary, with only
     * the DTO classes differing.
     */
    com.valdador.plugin.cpk.enova.webservice.dictionaryfilter.dto.GetResultSlownikElementow getDictionaryWithFilter(com.valdador.plugin.cpk.enova.webservice.dictionaryfilter.dto.GetSlownikElementowParams params);

    GetResultRozliczenie getRozliczenieMethods(GetRozliczenieParams param);
}
