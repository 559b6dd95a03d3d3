/*
 * Implements the service operations by calling the ElektronicznyNadawca port directly and copying
 * its results and out-parameters into the generated response classes. Most operations that can
 * report errors pass each ErrorType to ErrorLogService, tagged with a CallMethodName and, where
 * known, a buffer or envelope id, and then return the same errors to the caller, so a failed call
 * both leaves log rows and hands the errors back. Calls with several results use JAX-WS Holder
 * objects, which the port fills during the call and which are read only after it returns. The
 * lookups for offices, branches and full envelope content pass results through without logging.
 */
package com.valdador.plugin.plusenadawca.enadawca.services;

import com.valdador.plugin.plusenadawca.enadawca.enums.CallMethodName;
import com.valdador.plugin.plusenadawca.enadawca.stubs.AddShipmentResponseItemType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.BuforType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ClearEnvelopeResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.CreateEnvelopeBuforResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.EnvelopeStatusType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ErrorType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.GetEnvelopeBuforListResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.GetEnvelopeBuforResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.GetEnvelopeContentFullResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.GetKartyResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.GetOutboxBookResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.GetPrintForParcelResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.KartaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PlacowkaPocztowaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrintFormatEnum;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrintKindEnum;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrintMethodEnum;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrintResolutionEnum;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrintResultType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrintType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrzesylkaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.SendEnvelopeResponseType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.SetAktywnaKartaResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.UpdateEnvelopeBuforResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.UrzadNadaniaFullType;
import com.valdador.plugin.plusenadawca.enadawca.utils.ParcelCommons;

import jakarta.xml.ws.Holder;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

import javax.xml.datatype.XMLGregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <strong>Implementation of API methods.</strong><br><br>
 * Contains methods related to the SOAP operations of the Elektroniczny Nadawca Web Service.
 */
@Service
public class EnadawcaApiImpl implements EnadawcaApi {

    private static final Logger log = LoggerFactory.getLogger(EnadawcaApiImpl.class);

    /**
     * Injected by Spring; stores one log row per ErrorType that the port reports.
     */
    @Autowired
    private ErrorLogService errorLogService;

    @Override
    public List<UrzadNadaniaFullType> getOriginOfficeList(ElektronicznyNadawca nadawca) {
        return nadawca.getUrzedyNadania();
    }

    @Override
    public List<PlacowkaPocztowaType> getPostOfficesList(ElektronicznyNadawca nadawca, String idWojewodztwo) {
        return nadawca.getPlacowkiPocztowe(idWojewodztwo);
    }

    @Override
    public Optional<AddShipmentResponseItemType> addShipment(ElektronicznyNadawca nadawca,
                                                             PrzesylkaType parcel, Integer bufferId) {
        // Wraps the parcel in a one-element list and reuses the list overload, so logging happens
        // there; findAny picks an item from the result, and an empty result gives
        // Optional.empty().
        List<AddShipmentResponseItemType> response = addShipment(nadawca, Collections.singletonList(parcel), bufferId);
        return response.stream().findAny();
    }

    @Override
    public List<AddShipmentResponseItemType> addShipment(ElektronicznyNadawca nadawca,
                                                         List<PrzesylkaType> parcels, Integer bufferId) {
        List<AddShipmentResponseItemType> webServiceResponse = nadawca.addShipment(parcels, bufferId);
        // Each returned item can carry its own error list; all of them are flattened and logged
        // with a null envelope id, the buffer id and the ADDSINGLESHIPMENT tag, even when the list
        // holds several parcels.
        webServiceResponse.stream()
                .flatMap(response -> response.getError().stream())
                .forEach(error -> errorLogService.add(error, null, bufferId, CallMethodName.ADDSINGLESHIPMENT));
        return webServiceResponse;
    }

    @Override
    public ClearEnvelopeResponse clearEnvelope(ElektronicznyNadawca nadawca, Integer bufferId) {
        // Holders start with a null value and are filled by the port call; their values are read
        // only after it returns.
        Holder<Boolean> status = new Holder<>();
        Holder<List<ErrorType>> errors = new Holder<>();
        nadawca.clearEnvelope(bufferId, status, errors);
        // Errors are logged before the response is built, and the same ErrorType objects are then
        // added to it, so the log and the caller see identical entries.
        errors.value.forEach(error -> errorLogService.add(error, null, bufferId, CallMethodName.CLEARENVELOPE));

        ClearEnvelopeResponse response = new ClearEnvelopeResponse();
        // retval mirrors the boolean out-parameter and stays null if the port leaves that holder
        // unset.
        response.setRetval(status.value);
        response.getError().addAll(errors.value);
        return response;
    }

    @Override
    public SendEnvelopeResponseType sendEnvelope(ElektronicznyNadawca nadawca,
                                                 Integer idUrzadNadania, Integer buforId) {
        Holder<Integer> idEnvelope = new Holder<>();
        Holder<EnvelopeStatusType> envelopeStatus = new Holder<>();
        Holder<List<ErrorType>> errors = new Holder<>();
        Holder<String> envelopeFilename = new Holder<>();

        nadawca.sendEnvelope(idUrzadNadania, null, buforId, null,
                idEnvelope, envelopeStatus, errors, envelopeFilename);
        // Logging uses the envelope id filled in by this same call, so each error row links to the
        // envelope when one was assigned, and carries null when none was.
        errors.value.forEach(error -> errorLogService.add(error, idEnvelope.value, buforId,
                CallMethodName.SENDENVELOPE));

        SendEnvelopeResponseType response = new SendEnvelopeResponseType();
        response.setEnvelopeStatus(envelopeStatus.value);
        response.setIdEnvelope(idEnvelope.value);
        response.setEnvelopeFilename(envelopeFilename.value);
        response.getError().addAll(errors.value);
        return response;
    }

    @Override
    public GetPrintForParcelResponse getPrintLabels(ElektronicznyNadawca nadawca, List<String> guidy,
                                                    PrintMethodEnum printMethodEnum, PrintKindEnum printKindEnum) {
        // Format and resolution are fixed to PDF at 300 DPI; only method and kind come from the
        // caller, so every label request uses the same output format.
        PrintType printType = new PrintType();
        printType.setFormat(PrintFormatEnum.PDF_FORMAT);
        printType.setResolution(PrintResolutionEnum.DPI_300);
        printType.setMethod(printMethodEnum);
        printType.setKind(printKindEnum);

        Holder<List<PrintResultType>> printResult = new Holder<>();
        Holder<List<ErrorType>> errors = new Holder<>();
        nadawca.getPrintForParcel(guidy, printType, printResult, errors);
        // Label errors are logged with neither envelope nor buffer id, as only guids identify the
        // parcels in this call.
        errors.value.forEach(error -> errorLogService.add(error, null, null, CallMethodName.GETPRINTLABELS));

        GetPrintForParcelResponse response = new GetPrintForParcelResponse();
        response.getPrintResult().addAll(printResult.value);
        response.getError().addAll(errors.value);
        return response;
    }

    @Override
    public PlacowkaPocztowaType getPlacowkaPocztowa(ElektronicznyNadawca nadawca, Integer pni) {
        // Reuses the list lookup with a single number and returns its first element, or null when
        // the port returns null or an empty list.
        List<PlacowkaPocztowaType> placowkaPocztowa = nadawca.getPlacowkaPocztowa(Collections.singletonList(pni));
        if (placowkaPocztowa != null && placowkaPocztowa.size() > 0) {
            return placowkaPocztowa.get(0);
        }
        return null;
    }

    @Override
    public List<PlacowkaPocztowaType> getPlacowkaPocztowa(ElektronicznyNadawca nadawca, List<Integer> pni) {
        return nadawca.getPlacowkaPocztowa(pni);
    }

    @Override
    public CreateEnvelopeBuforResponse createEnvelopeBuffer(ElektronicznyNadawca nadawca, List<BuforType> buffers) {
        Holder<List<BuforType>> createdBuffers = new Holder<>();
        Holder<List<ErrorType>> errors = new Holder<>();

        // Errors are logged without a buffer id, as one request can carry several buffers.
        nadawca.createEnvelopeBufor(buffers, createdBuffers, errors);
        errors.value.forEach(error -> errorLogService.add(error, null, null,
                CallMethodName.CREATEENVELOPEBUFFER));

        CreateEnvelopeBuforResponse response = new CreateEnvelopeBuforResponse();
        response.getCreatedBufor().addAll(createdBuffers.value);
        response.getError().addAll(errors.value);
        return response;
    }

    @Override
    public UpdateEnvelopeBuforResponse updateEnvelopeBuffer(ElektronicznyNadawca nadawca, List<BuforType> buffers) {
        // updateEnvelopeBufor returns only an error list, so the response holds errors and nothing
        // else; an empty list means nothing is logged.
        List<ErrorType> webServiceResponse = nadawca.updateEnvelopeBufor(buffers);
        webServiceResponse.forEach(error -> errorLogService.add(error, null, null,
                CallMethodName.UPDATEENVELOPEBUFFER));

        UpdateEnvelopeBuforResponse response = new UpdateEnvelopeBuforResponse();
        response.getError().addAll(webServiceResponse);
        return response;
    }

    @Override
    public GetEnvelopeBuforResponse getEnvelopeBuffer(ElektronicznyNadawca nadawca, Integer bufferId) {
        Holder<List<PrzesylkaType>> parcels = new Holder<>();
        Holder<List<ErrorType>> errors = new Holder<>();

        // Fetches the parcels held in the buffer; errors are tagged with that buffer id so log
        // rows point back to it.
        nadawca.getEnvelopeBufor(bufferId, parcels, errors);
        errors.value.forEach(error -> errorLogService.add(error, null, bufferId,
                CallMethodName.GETENVELOPEBUFFER));

        GetEnvelopeBuforResponse response = new GetEnvelopeBuforResponse();
        response.getPrzesylka().addAll(parcels.value);
        response.getError().addAll(errors.value);
        return response;
    }

    @Override
    public GetEnvelopeContentFullResponse getEnvelopeContentFull(ElektronicznyNadawca nadawca,
                                                                 Integer idNadawca) {
        GetEnvelopeContentFullResponse response = new GetEnvelopeContentFullResponse();
        // intValue() throws NullPointerException for a null id; nothing is logged here, and the
        // port's returned list is copied straight into the response.
        response.getPrzesylka().addAll(nadawca.getEnvelopeContentFull(idNadawca.intValue()));
        return response;
    }

    @Override
    public GetEnvelopeBuforListResponse getEnvelopeBufferList(ElektronicznyNadawca nadawca) {
        Holder<List<BuforType>> buffers = new Holder<>();
        Holder<List<ErrorType>> errors = new Holder<>();

        nadawca.getEnvelopeBuforList(buffers, errors);
        errors.value.forEach(error -> errorLogService.add(error, null, null,
                CallMethodName.GETENVELOPEBUFFERLIST));

        GetEnvelopeBuforListResponse response = new GetEnvelopeBuforListResponse();
        response.getBufor().addAll(buffers.value);
        response.getError().addAll(errors.value);
        return response;
    }

    @Override
    public List<BuforType> prepareBuffers(Integer[] buforIds, String[] buforNames,
                                          XMLGregorianCalendar[] dataNadania, Integer[] idUrzadow,
                                          Boolean[] aktywnoscBuforu, Boolean[] updateDataNadania,
                                          Integer[] idKarty) {
        // idKarty is not part of this check; it is handled per index further down, so only the
        // other six arrays must match.
        if (!ParcelCommons.checkEqualArrayLength(
                buforIds, buforNames, dataNadania, idUrzadow, aktywnoscBuforu, updateDataNadania)) {
            throw new IllegalArgumentException("Arrays must be equal in size!");
        }

        // Example: three buffer ids with matching names, dates, offices and flags yield three
        // BuforType objects, index i taking element i of each array; Stream.toList makes the
        // result unmodifiable, so callers must copy it before adding to it.
        return IntStream.range(0, buforIds.length)
                .mapToObj(i -> {
                    BuforType buforType = new BuforType();
                    buforType.setIdBufor(buforIds[i]);
                    buforType.setOpis(buforNames[i]);
                    buforType.setDataNadania(dataNadania[i]);
                    buforType.setUrzadNadania(idUrzadow[i]);
                    buforType.setActive(aktywnoscBuforu[i]);
                    buforType.setAktualizujPlanowanaDateNadaniaPrzesylek(updateDataNadania[i]);
                    // With idKarty null or shorter than buforIds, later buffers get no card id:
                    // for three buffers and idKarty of length one, only buffer 0 gets a card.
                    if (idKarty != null && i < idKarty.length) {
                        buforType.setIdKarta(idKarty[i]);
                    }
                    return buforType;
                }).toList();
    }

    @Override
    public SetAktywnaKartaResponse setActiveCard(ElektronicznyNadawca nadawca, Integer idKarta) {
        // setAktywnaKarta returns only errors, so an empty list means the call reported no errors
        // and the response is empty.
        List<ErrorType> webServiceResponse = nadawca.setAktywnaKarta(idKarta);
        webServiceResponse.forEach(error -> errorLogService.add(error, null, null,
                CallMethodName.SETACTIVECARD));

        SetAktywnaKartaResponse response = new SetAktywnaKartaResponse();
        response.getError().addAll(webServiceResponse);
        return response;
    }

    @Override
    public GetKartyResponse getCards(ElektronicznyNadawca nadawca) {
        Holder<List<KartaType>> cards = new Holder<>();
        Holder<List<ErrorType>> errors = new Holder<>();

        nadawca.getKarty(Collections.emptyList(), cards, errors);
        // Card errors are logged without envelope or buffer id, since the call concerns no
        // particular buffer.
        errors.value.forEach(error -> errorLogService.add(error, null, null, CallMethodName.GETCARDS));

        GetKartyResponse response = new GetKartyResponse();
        response.getKarta().addAll(cards.value);
        response.getError().addAll(errors.value);
        return response;
    }

    @Override
    public GetOutboxBookResponse getOutboxBook(ElektronicznyNadawca nadawca, Integer nrKsiegi,
                                               Boolean wszystkieNierejestrowane) {
        Holder<byte[]> pdfContent = new Holder<>();
        Holder<List<ErrorType>> errors = new Holder<>();

        nadawca.getOutboxBook(nrKsiegi, wszystkieNierejestrowane, pdfContent, errors);
        // The book number is passed in the envelope-id position of the error log, so rows logged
        // for this call carry nrKsiegi in that field.
        errors.value.forEach(error -> errorLogService.add(error, nrKsiegi, null, CallMethodName.GETOUTBOXBOOK));

        GetOutboxBookResponse response = new GetOutboxBookResponse();
        // The PDF bytes from the holder go into the response as they are.
        response.setPdfContent(pdfContent.value);
        response.getError().addAll(errors.value);
        return response;
    }
}
