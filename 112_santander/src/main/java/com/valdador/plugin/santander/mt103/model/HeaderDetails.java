/*
 * Holds the values the formatter prints as header tags :01: to :07:. Instances come from the
 * Lombok builder or the package-private constructor, and Lombok generates the getters. Only
 * checksum and transferCount have setters, which InternationalTransfer uses to overwrite whatever
 * the builder supplied with values computed from the transfer list.
 */
package com.valdador.plugin.santander.mt103.model;

import java.beans.ConstructorProperties;

import lombok.Builder;
import lombok.Getter;

@Getter
public class HeaderDetails {

    private String fileReference;
    private Double checksum;
    private int transferCount;
    private String bankOfPrincipal;
    private String nameAndAddressPrincipal;
    private String fileName;

    @Builder
    @ConstructorProperties({"fileReference", "checksum", "transferCount", "bankOfPrincipal", "nameAndAddressPrincipal", "fileName"})
    HeaderDetails(String fileReference, Double checksum, int transferCount, String bankOfPrincipal, String nameAndAddressPrincipal, String fileName) {
        this.fileReference = fileReference;
        this.checksum = checksum;
        this.transferCount = transferCount;
        this.bankOfPrincipal = bankOfPrincipal;
        this.nameAndAddressPrincipal = nameAndAddressPrincipal;
        this.fileName = fileName;
    }

    public void setChecksum(Double checksum) {
        this.checksum = checksum;
    }

    public void setTransferCount(int transferCount) {
        this.transferCount = transferCount;
    }

}
