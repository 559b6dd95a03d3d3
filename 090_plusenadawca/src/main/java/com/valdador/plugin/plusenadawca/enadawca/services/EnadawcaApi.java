/*
 * Declares the operations the plugin uses with the Elektroniczny Nadawca SOAP service: reading
 * origin offices and post branches, adding shipments to a buffer, managing buffers and cards,
 * sending an envelope, and fetching labels and the outbox book. Every method except prepareBuffers
 * takes the ElektronicznyNadawca port as its first argument, so the caller supplies the connection
 * for each call. Buffer ids link the calls: shipments are added to a buffer id, that buffer can be
 * read back or cleared, and sendEnvelope later sends the same buffer id from an origin office.
 */
package com.valdador.plugin.plusenadawca.enadawca.services;

import com.valdador.plugin.plusenadawca.enadawca.stubs.AddShipmentResponseItemType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.BuforType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ClearEnvelopeResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.CreateEnvelopeBuforResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.GetEnvelopeBuforListResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.GetEnvelopeBuforResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.GetEnvelopeContentFullResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.GetKartyResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.GetOutboxBookResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.GetPrintForParcelResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PlacowkaPocztowaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrintKindEnum;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrintMethodEnum;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrzesylkaType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.SendEnvelopeResponseType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.SetAktywnaKartaResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.UpdateEnvelopeBuforResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.UrzadNadaniaFullType;

import java.util.List;
import java.util.Optional;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <strong>Interface of API methods.</strong><br><br>
 * Contains methods related to the SOAP operations of the Elektroniczny Nadawca Web Service.
 */
public interface EnadawcaApi {

    List<UrzadNadaniaFullType> getOriginOfficeList(ElektronicznyNadawca nadawca);

    List<PlacowkaPocztowaType> getPostOfficesList(ElektronicznyNadawca nadawca, String idWojewodztwo);

    /**
     * Single-shipment variant; it returns an empty Optional when the service gives back no item
     * for the parcel.
     */
    Optional<AddShipmentResponseItemType> addShipment(ElektronicznyNadawca nadawca, PrzesylkaType przesylka,
                                                      Integer idBufor);

    /**
     * Returns the items the service gives back; any errors inside them are also written to the
     * error log under the given buffer id.
     */
    List<AddShipmentResponseItemType> addShipment(ElektronicznyNadawca nadawca, List<PrzesylkaType> przesylki,
                                                  Integer idBufor);

    /**
     * Sends the buffer with the given id from the given origin office; the result carries envelope
     * id, status, file name and errors.
     */
    SendEnvelopeResponseType sendEnvelope(ElektronicznyNadawca nadawca, Integer idUrzadNadania,
                                          Integer buforId);

    ClearEnvelopeResponse clearEnvelope(ElektronicznyNadawca nadawca, Integer idBufor);

    GetPrintForParcelResponse getPrintLabels(ElektronicznyNadawca nadawca, List<String> guidy,
                                             PrintMethodEnum printMethodEnum, PrintKindEnum printKindEnum);

    /**
     * Looks up one branch by its number and returns null when nothing comes back.
     */
    PlacowkaPocztowaType getPlacowkaPocztowa(ElektronicznyNadawca nadawca, Integer pni);

    List<PlacowkaPocztowaType> getPlacowkaPocztowa(ElektronicznyNadawca nadawca, List<Integer> pni);

    CreateEnvelopeBuforResponse createEnvelopeBuffer(ElektronicznyNadawca nadawca, List<BuforType> bufory);

    UpdateEnvelopeBuforResponse updateEnvelopeBuffer(ElektronicznyNadawca nadawca, List<BuforType> bufory);

    GetEnvelopeBuforResponse getEnvelopeBuffer(ElektronicznyNadawca nadawca, Integer idBufor);

    /**
     * idNadawca must be non-null, because it is unboxed before the port is called.
     */
    GetEnvelopeContentFullResponse getEnvelopeContentFull(ElektronicznyNadawca nadawca, Integer idNadawca);

    GetEnvelopeBuforListResponse getEnvelopeBufferList(ElektronicznyNadawca nadawca);

    /**
     * Builds buffer descriptors from parallel arrays, where element i of each array describes
     * buffer i; idKarty may be null or shorter than the rest.
     */
    List<BuforType> prepareBuffers(Integer[] buforIds, String[] buforNames,
                                   XMLGregorianCalendar[] dataNadania, Integer[] idUrzadow,
                                   Boolean[] aktywnoscBuforu, Boolean[] updateDataNadania,
                                   Integer[] idKarty);

    SetAktywnaKartaResponse setActiveCard(ElektronicznyNadawca nadawca, Integer idKarta);

    GetKartyResponse getCards(ElektronicznyNadawca nadawca);

    GetOutboxBookResponse getOutboxBook(ElektronicznyNadawca nadawca, Integer nrKsiegi,
                                        Boolean wszystkieNierejestrowane);
}
