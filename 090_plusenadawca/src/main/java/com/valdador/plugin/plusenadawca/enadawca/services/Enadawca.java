/*
 * Declares the operations on the postal sending web service: choosing a connection configuration,
 * listing origin offices, adding a shipment, sending or clearing the envelope, and fetching label
 * prints by shipment GUID. In EnadawcaImpl, setConfiguration must run first, because it creates
 * the client that the other calls use.
 */
package com.valdador.plugin.plusenadawca.enadawca.services;

import com.valdador.plugin.plusenadawca.enadawca.dtos.AddShipmentResponse;
import com.valdador.plugin.plusenadawca.enadawca.dtos.ClearEnvelopeResponse;
import com.valdador.plugin.plusenadawca.enadawca.dtos.OriginOffice;
import com.valdador.plugin.plusenadawca.enadawca.dtos.PrintLabelResponse;
import com.valdador.plugin.plusenadawca.enadawca.dtos.SendEnvelopeResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrzesylkaType;

import java.util.List;

public interface Enadawca {

    void setConfiguration(String configurationId);

    List<OriginOffice> getOriginOfficeList();

    AddShipmentResponse addSingleShipment(PrzesylkaType parcel);

    SendEnvelopeResponse sendEnvelope(Integer originOfficeId);

    ClearEnvelopeResponse clearEnvelope();

    /**
     * methodName and kindName must be exact constant names of the print method and print kind
     * enums, since the implementation resolves them with valueOf.
     */
    PrintLabelResponse getPrintLabels(List<String> guids, String methodName, String kindName);
}
