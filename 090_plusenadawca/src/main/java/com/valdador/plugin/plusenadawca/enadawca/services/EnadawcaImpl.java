/*
 * Wraps the generated SOAP client for the electronic sender service and turns its calls and Holder
 * out-parameters into the plugin's response DTOs. setConfiguration builds a client port, stores it
 * in a field, and sets the endpoint and credentials from a stored connection configuration. Every
 * other method uses that field, so calling them before setConfiguration throws
 * NullPointerException. Each operation copies the service errors into Error DTOs tagged with the
 * MethodName of the call. The field is shared by every caller of this bean, so a later
 * setConfiguration switches the connection for all of them.
 */
package com.valdador.plugin.plusenadawca.enadawca.services;

import com.valdador.plugin.plusenadawca.enadawca.dtos.AddShipmentResponse;
import com.valdador.plugin.plusenadawca.enadawca.dtos.ClearEnvelopeResponse;
import com.valdador.plugin.plusenadawca.enadawca.dtos.Label;
import com.valdador.plugin.plusenadawca.enadawca.dtos.OriginOffice;
import com.valdador.plugin.plusenadawca.enadawca.dtos.PrintLabelResponse;
import com.valdador.plugin.plusenadawca.enadawca.dtos.SendEnvelopeResponse;
import com.valdador.plugin.plusenadawca.enadawca.enums.MethodName;
import com.valdador.plugin.plusenadawca.enadawca.stubs.AddShipmentResponseItemType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca_Service;
import com.valdador.plugin.plusenadawca.enadawca.stubs.EnvelopeStatusType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ErrorType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrintFormatEnum;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrintKindEnum;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrintMethodEnum;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrintResolutionEnum;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrintResultType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrintType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrzesylkaType;
import com.valdador.plugin.plusenadawca.pluginconfigurationmanager.dtos.ConnectionConfiguration;
import com.valdador.plugin.plusenadawca.pluginconfigurationmanager.services.ConfigurationService;

import jakarta.xml.ws.BindingProvider;
import jakarta.xml.ws.Holder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("enadawcaService")
public class EnadawcaImpl implements Enadawca {

    private static final Logger log = LoggerFactory.getLogger(EnadawcaImpl.class);

    /**
     * Client port for the service; it is null until setConfiguration runs and is replaced on each
     * call to it.
     */
    private ElektronicznyNadawca nadawca;

    @Autowired
    private ConfigurationService configurationService;

    @Override
    @SneakyThrows
    public void setConfiguration(String configurationId) {

        // A blank id, including null, falls back to the id that the configuration service reports
        // as its default.
        if (StringUtils.isBlank(configurationId)) {
            configurationId = configurationService.getDefaultConfiguration();
        }
        // A new service and port are made on every call, so the endpoint and credentials from an
        // earlier configuration do not carry over.
        ElektronicznyNadawca_Service service = new ElektronicznyNadawca_Service();
        this.nadawca = service.getENSoap();
        ConnectionConfiguration connectionConfiguration = configurationService.readConfigurationFile(configurationId);
        // If no configuration is found, the port keeps its default endpoint and gets no username
        // or password.
        if (connectionConfiguration != null) {
            BindingProvider bp = (BindingProvider) nadawca;
            // The endpoint address and the HTTP basic credentials go into the request context,
            // which JAX-WS applies to every later request on this port.
            bp.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, connectionConfiguration.getWsdlURL());
            bp.getRequestContext().put(BindingProvider.USERNAME_PROPERTY, connectionConfiguration.getUsername());
            bp.getRequestContext().put(BindingProvider.PASSWORD_PROPERTY, connectionConfiguration.getPassword());
        }
    }

    /**
     * Maps each office returned by the service: the getUrzadNadania value becomes the id,
     * getNazwaWydruk becomes the name and getOpis becomes the description.
     */
    @Override
    public List<OriginOffice> getOriginOfficeList() {
        List<OriginOffice> response = new ArrayList<>();
        nadawca.getUrzedyNadania().forEach(o -> {
            OriginOffice origin = new OriginOffice();
            origin.setId(o.getUrzadNadania());
            origin.setName(o.getNazwaWydruk());
            origin.setDescription(o.getOpis());
            response.add(origin);
        });
        return response;
    }

    @Override
    public AddShipmentResponse addSingleShipment(PrzesylkaType parcel) {
        // The service takes a list, so the single parcel is wrapped in a one-element list; the
        // second argument is passed as null.
        List<AddShipmentResponseItemType> webServiceResponse = nadawca.addShipment(Collections.singletonList(parcel), null);
        AddShipmentResponse response = new AddShipmentResponse();
        // Each item overwrites the response fields and resets errors, so the result reflects only
        // the last item. An empty list leaves every field, errors included, at null.
        webServiceResponse.forEach(resp -> {
            response.setShipmentNumber(resp.getNumerNadania());
            response.setGuid(resp.getGuid());
            response.setErrors(new ArrayList<>());
            resp.getError().forEach(err ->
                    response.getErrors().add(new com.valdador.plugin.plusenadawca.enadawca.dtos.Error(err.getErrorNumber(), err.getErrorDesc(), err.getGuid(), MethodName.ADDSINGLESHIPMENT))
            );
        });
        return response;
    }

    @Override
    public ClearEnvelopeResponse clearEnvelope() {
        ClearEnvelopeResponse response = new ClearEnvelopeResponse();
        Holder<Boolean> status = new Holder<>();
        Holder<List<ErrorType>> errors = new Holder<>();
        // The service fills status and errors through the holders' value fields, which are read
        // only after the call returns.
        nadawca.clearEnvelope(null, status, errors);
        response.setSuccess(status.value);
        response.setErrors(new ArrayList<>());
        // Requires the call to have set the error list, even if it is empty; errors from clearing
        // carry no GUID.
        errors.value.forEach(err ->
                response.getErrors().add(new com.valdador.plugin.plusenadawca.enadawca.dtos.Error(err.getErrorNumber(), err.getErrorDesc(), null, MethodName.CLEARENVELOPE))
        );
        return response;
    }

    @Override
    public SendEnvelopeResponse sendEnvelope(Integer originOfficeId) {
        SendEnvelopeResponse response = new SendEnvelopeResponse();
        Holder<Integer> idEnvelope = new Holder<>();
        Holder<EnvelopeStatusType> envelopeStatus = new Holder<>();
        Holder<List<ErrorType>> errors = new Holder<>();
        Holder<String> envelopeFilename = new Holder<>();
        // Sends the current envelope for the given origin office, passing an empty list and two
        // nulls for the remaining inputs. The four holders receive the envelope id, its status,
        // the errors and the envelope file name.
        nadawca.sendEnvelope(originOfficeId, Collections.emptyList(), null, null,
                idEnvelope, envelopeStatus, errors, envelopeFilename);
        response.setStatus(envelopeStatus.value);
        response.setEnvelopeId(idEnvelope.value);
        response.setEnvelopeFilename(envelopeFilename.value);
        response.setErrors(new ArrayList<>());
        errors.value.forEach(err ->
                response.getErrors().add(new com.valdador.plugin.plusenadawca.enadawca.dtos.Error(err.getErrorNumber(), err.getErrorDesc(), err.getGuid(), MethodName.SENDENVELOPE))
        );
        return response;
    }

    /**
     * valueOf matches case exactly. A value such as "address_label" throws
     * IllegalArgumentException before the service is called, and null throws NullPointerException.
     */
    @Override
    public PrintLabelResponse getPrintLabels(List<String> guids, String methodName, String kindName) {
        PrintType printType = new PrintType();
        // Labels are always requested as 300 DPI PDF; only the method and the kind vary between
        // calls.
        printType.setFormat(PrintFormatEnum.PDF_FORMAT);
        printType.setResolution(PrintResolutionEnum.DPI_300);
        printType.setMethod(PrintMethodEnum.valueOf(methodName));
        printType.setKind(PrintKindEnum.valueOf(kindName));

        PrintLabelResponse response = new PrintLabelResponse();
        Holder<List<PrintResultType>> printResult = new Holder<>();
        Holder<List<ErrorType>> errors = new Holder<>();
        // Fills printResult and errors through the holders. Errors are mapped first, then each
        // print is copied as returned and keyed by its GUID.
        nadawca.getPrintForParcel(guids, printType, printResult, errors);
        response.setLabels(new ArrayList<>());
        response.setErrors(new ArrayList<>());
        errors.value.forEach(err ->
                response.getErrors().add(new com.valdador.plugin.plusenadawca.enadawca.dtos.Error(err.getErrorNumber(), err.getErrorDesc(), err.getGuid(), MethodName.GETPRINTLABELS))
        );
        printResult.value.forEach(res ->
            response.getLabels().add(new Label(res.getGuid(), res.getPrint()))
        );
        return response;
    }
}
