/*
 * Service contract for the shipping operations used here: listing origin offices, adding one
 * shipment, sending an envelope by id, clearing the envelope, and fetching print labels for a list
 * of shipment guids with a print kind and method. The Enadawca controller uses only
 * getOriginOfficeList.
 */
package com.valdador.plugin.plusenadawca.enadawca.services;

import com.valdador.plugin.plusenadawca.enadawca.dtos.AddShipmentResponse;
import com.valdador.plugin.plusenadawca.enadawca.dtos.ClearEnvelopeResponse;
import com.valdador.plugin.plusenadawca.enadawca.dtos.OriginOffice;
import com.valdador.plugin.plusenadawca.enadawca.dtos.PrintLabelResponse;
import com.valdador.plugin.plusenadawca.enadawca.dtos.SendEnvelopeResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrzesylkaType;

import java.util.List;

public interface IEnadawca {

    List<OriginOffice> getOriginOfficeList();

    AddShipmentResponse addSingleShipment(PrzesylkaType przesylka);

    SendEnvelopeResponse sendEnvelope(Integer envelopeId);

    ClearEnvelopeResponse clearEnvelope();

    PrintLabelResponse getPrintLabels(List<String> guids, String printKind, String printMethod);

}
