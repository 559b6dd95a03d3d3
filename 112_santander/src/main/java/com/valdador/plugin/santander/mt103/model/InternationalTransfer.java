/*
 * Pairs one header with its list of transfers. On construction it overwrites the header's count
 * and checksum from that list, changing the passed header object in place.
 */
package com.valdador.plugin.santander.mt103.model;

import java.util.List;

public class InternationalTransfer {

    private HeaderDetails header;
    private List<TransferDetails> transfersDetails;

    public InternationalTransfer(HeaderDetails header, List<TransferDetails> transfersDetails) {
        this.header = header;
        this.transfersDetails = transfersDetails;
        updateHeader();
    }

    private void updateHeader() {
        // TransferCount If over 5 digits it will be cut down
        header.setTransferCount(transfersDetails.size());

        // Signs are dropped before summing, so amounts 100.0 and -25.5 give 125.5; an empty list
        // gives 0.0.
        Double checkSum = transfersDetails
                .stream()
                .map(TransferDetails::getCurrencyAmount)
                .map(Math::abs)
                .mapToDouble(Double::doubleValue)
                .sum();
        header.setChecksum(checkSum);
    }

    public HeaderDetails getHeader() {
        return header;
    }

    public List<TransferDetails> getTransfersDetails() {
        return transfersDetails;
    }

}
