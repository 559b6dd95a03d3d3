/*
 * Holds one invoice as exchanged in JSON, with each field bound by Jackson to the key in its
 * JsonProperty annotation rather than to the Java field name. Lombok generates the accessors, a
 * builder and both constructors, so an instance can be filled from parsed JSON or assembled in one
 * builder chain; the class carries no logic of its own.
 */
package com.valdador.plugin.plusoptimaintegrator.optima.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.util.List;

/**
 * Jackson needs the no-argument constructor and setters to fill an instance, while Builder needs
 * the all-arguments constructor once another constructor is declared; removing either breaks one
 * of those paths.
 */
@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class InvoiceDto {
    @JsonProperty("numerFaktury")
    private String invoiceNumber;
    @JsonProperty("idDostawcy")
    private String supplierNumber;
    /**
     * Dates are stored as plain strings, so no format is checked or converted here.
     */
    @JsonProperty("dataDokumentu")
    private String dateOfIssueOfTheDocument;
    @JsonProperty("dataWplywuDokumentu")
    private String documentReceiptDate;
    @JsonProperty("dataZakupu")
    private String purchaseDate;
    @JsonProperty("dataPlatnosci")
    private String paymentDeadline;
    @JsonProperty("opisDokumentu")
    private String costDocumentDescription;
    @JsonProperty("waluta")
    private String currency;
    /**
     * Amounts, numbers and flags use wrapper types, so a key absent from the JSON or not set on
     * the builder stays null rather than becoming zero or false.
     */
    @JsonProperty("kwotaNetto")
    private Double netAmountInCurrency;
    @JsonProperty("kwotaBrutto")
    private Double grossAmountInCurrency;
    @JsonProperty("formaPlatnosci")
    private String paymentMethod;
    @JsonProperty("kategoria")
    private String category;
    @JsonProperty("kategoriaGlowna")
    private String mainCategory;
    @JsonProperty("nazwaRejestru")
    private String registerName;
    @JsonProperty("typRejestru")
    private Integer registerType;
    @JsonProperty("numerKSeF")
    private String ksefNumber;
    @JsonProperty("dataPrzyjeciaKSeF")
    private String ksefRegistrationDate;
    @JsonProperty("nrRachunkuBankowego")
    private String bankAccountNumber;
    @JsonProperty("platnikRachunekLp")
    private Long bankAccountNumberIdentifier;
    @JsonProperty("idPlatnika")
    private String payerIdentifier;
    @JsonProperty("czyMetodaKasowa")
    private Boolean cashMethod;
    @JsonProperty("czyJPK_FA")
    private Boolean jpkFa;
    @JsonProperty("czyRozliczacVat")
    private Boolean settleVat;
    @JsonProperty("czyRozliczacVat27")
    private Boolean settleVat27;
    @JsonProperty("czyRozliczacVatUE")
    private Boolean settleVatUe;
    @JsonProperty("czySplitPay")
    private Boolean splitPayment;
    @JsonProperty("rodzajPlatnika")
    private String payerType;
    @JsonProperty("czyKorekta")
    private Boolean applyCorrection;
    @JsonProperty("korektaDo")
    private String correction;
    @JsonProperty("akronimBanku")
    private String contractorBankAcronym;
    @JsonProperty("nrBanku")
    private String contractorBankNumber;
    @JsonProperty("nazwaBanku")
    private String contractorBankName;
    @JsonProperty("czyZagraniczny")
    private Boolean contractorForeignBankAccount;
    @JsonProperty("nrSwiftBanku")
    private String contractorSwiftBankAccountNumber;
    /**
     * These nested lists are null, not empty, when not supplied, so code iterating them must check
     * for null first.
     */
    @JsonProperty("atrybuty")
    private List<AttributeDto> attributes;
    @JsonProperty("platnosci")
    private List<ContractorPaymentDto> contractorPayments;
    @JsonProperty("vDecreePositions")
    private List<DecreePositionDto> decreePositions;
}
