/*
 * Implements EnovaService by turning each call into one request through an EnovaRequestInvoker.
 * Each request method pairs a remote method name with a service identifier string, then passes the
 * expected result class and its argument to send and returns what send returns. setConfiguration
 * reads a connection configuration through the injected IConfigurationService and builds the
 * invoker from its server, operator, password and database handle. The invoker field is assigned
 * only there, so setConfiguration must run before any request method. Each later setConfiguration
 * call replaces the invoker for every caller of this Spring bean.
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
import com.valdador.plugin.cpk.enova.webservice.engine.EnovaRequestInvoker;
import com.valdador.plugin.cpk.enova.webservice.paymentmethods.dto.GetResultSposobyZaplaty;
import com.valdador.plugin.cpk.enova.webservice.paymentmethods.dto.GetSposobyZaplatyParams;
import com.valdador.plugin.cpk.enova.webservice.payments.dto.GetPlatnosciParams;
import com.valdador.plugin.cpk.enova.webservice.payments.dto.GetResultPlatnosc;
import com.valdador.plugin.cpk.enova.webservice.vatdefinitions.dto.GetDefinicjaObowiazkuVATParams;
import com.valdador.plugin.cpk.enova.webservice.vatdefinitions.dto.GetResultDefinicjaObowiazkuVAT;
import com.valdador.plugin.cpk.enova.webservice.vatrates.dto.GetResultSlownikStawekVat;
import com.valdador.plugin.cpk.enova.webservice.vatrates.dto.GetSlownikStawekVatParams;
import com.valdador.plugin.cpk.enova.webservice.webserviceinfo.dto.GetResultWebServiceInfo;
import com.valdador.plugin.cpk.enova.webservice.webserviceinfo.dto.WebServiceInfoParam;
import com.valdador.plugin.cpk.pcm.dtos.ConnectionConfiguration;
import com.valdador.plugin.cpk.pcm.services.IConfigurationService;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EnovaServiceJsonImpl implements EnovaService {
    private static final Logger log = LoggerFactory.getLogger(EnovaServiceJsonImpl.class);

    /**
     * Injected by Spring and used only in setConfiguration to read the connection settings.
     */
    @Autowired
    private IConfigurationService configurationService;
    /**
     * Null until setConfiguration runs; every request method dereferences it, so calling one first
     * throws a NullPointerException.
     */
    private EnovaRequestInvoker enovaRequestInvoker;

    @Override
    public void setConfiguration(String configure) throws IOException {
        // An IOException from reading the configuration propagates before the assignment below, so
        // a failed read leaves the previous invoker, or null, in place.
        ConnectionConfiguration connectionConfiguration = configurationService.readConfigurationFile(configure);
        // A new invoker is built on each call, so new settings apply only to requests made after
        // this returns.
        enovaRequestInvoker = new EnovaRequestInvoker(connectionConfiguration.getEnovaServer(),
                connectionConfiguration.getOperator(),
                connectionConfiguration.getPassword(),
                connectionConfiguration.getDatabaseHandle());
    }

    @Override
    public GetResultSlownikStawekVat getVatRates(GetSlownikStawekVatParams params) {
        String METHOD_NAME = "GetVATRates";
        // Service identifiers are written as interface name, comma, space, assembly name.
        // IOperationFunctions2 serves VAT rates, web service info, contractors and payment
        // methods. IKsiegowosc2 serves accounting records, and IKsiegowoscClient2 serves the
        // remaining methods.
        String SERVICE_NAME = "AltOne.WCF.Core.Interfaces.IOperationFunctions2, AltOne.WCF.Core";

        // The class argument tells send which result type to produce for this call.
        return enovaRequestInvoker.send(GetResultSlownikStawekVat.class, METHOD_NAME, SERVICE_NAME, params);
    }

    @Override
    public UpdateResult updateDokumentKosztowy(DokumentKosztowyDTO dokumentKosztowy) {
        // The remote name differs from the Java name: updateDokumentKosztowy calls
        // InsertDokumentKosztowy.
        String METHOD_NAME = "InsertDokumentKosztowy";
        // The literal is split over two lines; the leading space in the second part keeps the
        // joined string in the same "Interface, Assembly" form as the single-literal identifiers.
        String SERVICE_NAME = "AltOne.WebAPI.CPK.ImportDokKosztowych.Interfaces.IKsiegowoscClient2," +
                " AltOne.WebAPI.CPK.ImportDokKosztowych";

        return enovaRequestInvoker.send(UpdateResult.class, METHOD_NAME, SERVICE_NAME, dokumentKosztowy);
    }

    @Override
    public GetResultKsiegowanie getKsiegowanie(GetKsiegowanieParams param) {
        String METHOD_NAME = "GetKsiegowanie";
        String SERVICE_NAME = "AltOne.WebAPI.CPK.ImportDokKosztowych.Interfaces.IKsiegowoscClient2," +
                " AltOne.WebAPI.CPK.ImportDokKosztowych";

        return enovaRequestInvoker.send(GetResultKsiegowanie.class, METHOD_NAME, SERVICE_NAME, param);
    }

    @Override
    public GetResultWebServiceInfo getWebServiceInfo() {
        String METHOD_NAME = "GetWebServiceInfo";
        String SERVICE_NAME = "AltOne.WCF.Core.Interfaces.IOperationFunctions2, AltOne.WCF.Core";

        // No caller input reaches the request; a fresh WebServiceInfoParam is sent on every call.
        return enovaRequestInvoker.send(GetResultWebServiceInfo.class, METHOD_NAME, SERVICE_NAME, new WebServiceInfoParam());
    }

    @Override
    public GetResultSlownikElementow getDictionary(GetSlownikElementowParams params) {
        // Same remote method and service as getDictionaryWithFilter; only the params and result
        // DTO classes differ between the two.
        String METHOD_NAME = "GetDictionary";
        String SERVICE_NAME = "AltOne.WebAPI.CPK.ImportDokKosztowych.Interfaces.IKsiegowoscClient2," +
                " AltOne.WebAPI.CPK.ImportDokKosztowych";

        return enovaRequestInvoker.send(GetResultSlownikElementow.class, METHOD_NAME, SERVICE_NAME, params);
    }

    @Override
    public com.valdador.plugin.cpk.enova.webservice.dictionaryfilter.dto.GetResultSlownikElementow getDictionaryWithFilter(com.valdador.plugin.cpk.enova.webservice.dictionaryfilter.dto.GetSlownikElementowParams params) {
        String METHOD_NAME = "GetDictionary";
        String SERVICE_NAME = "AltOne.WebAPI.CPK.ImportDokKosztowych.Interfaces.IKsiegowoscClient2," +
                " AltOne.WebAPI.CPK.ImportDokKosztowych";

        // The dictionaryfilter result class is named in full because the dictionary package's
        // class with the same simple name is imported.
        return enovaRequestInvoker.send(com.valdador.plugin.cpk.enova.webservice.dictionaryfilter.dto.GetResultSlownikElementow.class, METHOD_NAME, SERVICE_NAME, params);
    }

    @Override
    public GetResultPlatnosc getPlatnosci(GetPlatnosciParams param) {
        String METHOD_NAME = "GetPlatnosci";
        String SERVICE_NAME = "AltOne.WebAPI.CPK.ImportDokKosztowych.Interfaces.IKsiegowoscClient2," +
                " AltOne.WebAPI.CPK.ImportDokKosztowych";

        return enovaRequestInvoker.send(GetResultPlatnosc.class, METHOD_NAME, SERVICE_NAME, param);
    }

    @Override
    public GetResultListaKontrahentow getContractors(GetListaKontrahentowParams params) {
        // Uses IOperationFunctions2 like getVatRates and getPaymentMethods, not the
        // IKsiegowoscClient2 service behind getPlatnosci.
        String METHOD_NAME = "GetContractors";
        String SERVICE_NAME = "AltOne.WCF.Core.Interfaces.IOperationFunctions2, AltOne.WCF.Core";

        return enovaRequestInvoker.send(GetResultListaKontrahentow.class, METHOD_NAME, SERVICE_NAME, params);
    }

    @Override
    public GetResultDefinicjaObowiazkuVAT getDefinicjaPowstaniaObowiazkuVat(GetDefinicjaObowiazkuVATParams params) {
        String METHOD_NAME = "GetDefinicjaPowstaniaObowiazkuVat";
        String SERVICE_NAME = "AltOne.WebAPI.CPK.ImportDokKosztowych.Interfaces.IKsiegowoscClient2," +
                " AltOne.WebAPI.CPK.ImportDokKosztowych";

        return enovaRequestInvoker.send(GetResultDefinicjaObowiazkuVAT.class, METHOD_NAME, SERVICE_NAME, params);
    }

    @Override
    public GetResultKontaKsiegowe getAccountingRecords(GetKontaKsiegoweParams params) {
        String METHOD_NAME = "GetAccountingRecords";
        // The only method that targets the IKsiegowosc2 interface of the AltOne.WCF.Core assembly.
        String SERVICE_NAME = "AltOne.WCF.Core.Interfaces.IKsiegowosc2, AltOne.WCF.Core";

        return enovaRequestInvoker.send(GetResultKontaKsiegowe.class, METHOD_NAME, SERVICE_NAME, params);
    }

    @Override
    public GetResultSposobyZaplaty getPaymentMethods(GetSposobyZaplatyParams params) {
        String METHOD_NAME = "GetPaymentMethods";
        String SERVICE_NAME = "AltOne.WCF.Core.Interfaces.IOperationFunctions2, AltOne.WCF.Core";

        return enovaRequestInvoker.send(GetResultSposobyZaplaty.class, METHOD_NAME, SERVICE_NAME, params);
    }

    @Override
    public GetResultRozliczenie getRozliczenieMethods(GetRozliczenieParams param) {
        // The Java name getRozliczenieMethods maps to the remote GetRozliczenie, without the
        // Methods suffix.
        String METHOD_NAME = "GetRozliczenie";
        String SERVICE_NAME = "AltOne.WebAPI.CPK.ImportDokKosztowych.Interfaces.IKsiegowoscClient2," +
                " AltOne.WebAPI.CPK.ImportDokKosztowych";

        return enovaRequestInvoker.send(GetResultRozliczenie.class, METHOD_NAME, SERVICE_NAME, param);
    }


}
