/*
 * Turns raw payment inputs into BankTransfer records for four transfer kinds: split, domestic, US
 * and ZUS. Each static method hands the date, amount and both account numbers to one shared
 * ElixirFormatter. It passes names, addresses, account numbers and the reference through
 * unchanged. The transfer type code and classification command come from the matching TransferType
 * constant. The four methods differ only in that constant and in which formatter method builds the
 * detailsPayments title from the kind-specific arguments.
 */
package com.valdador.plugin.santander.elixir.builder;

import com.valdador.plugin.santander.elixir.dto.BankTransfer;
import com.valdador.plugin.santander.elixir.dto.ElixirZUSTitleDto;
import com.valdador.plugin.santander.elixir.enums.TransferType;
import com.valdador.plugin.santander.elixir.formatter.ElixirFormatter;

import org.joda.time.LocalDate;

/**
 * Holds only static factory methods. Each one sets every BankTransfer field that has no Lombok
 * default, so the builder leaves none unset. A null string argument that is passed through stays
 * null in the record.
 */
public class BankTransferBuilder {
    /**
     * One formatter instance, created when the class loads, serves every call of all four methods.
     * Any change to how dates, amounts, bank numbers or titles are rendered goes through it.
     */
    private static ElixirFormatter formatter = new ElixirFormatter();

    /**
     * Split payment: buildSplitTransferTitle builds the title from the free-text details plus
     * splitVAT, splitIDC and splitINV. splitVAT stays a Double and goes only into the title;
     * unlike the main amount, it does not pass through convertAmountToPenny here.
     */
    public static BankTransfer buildSplitTransfer(LocalDate executionDateTransfer,
                                                  Double amount,
                                                  String numberTheBillPrincipals,
                                                  String numberTheBillBeneficiary,
                                                  String nameAndAddressPrincipals,
                                                  String nameAndAddressBeneficiary,
                                                  String detailsPayments,
                                                  Double splitVAT,
                                                  String splitIDC,
                                                  String splitINV,
                                                  String referencePrincipals) {
        // The formatter derives both directional bank numbers from the same account strings that
        // are also stored raw, so the numeric and text forms come from one input. The order of the
        // chained setters does not affect the result, because the BankTransfer declaration fixes
        // the field order.
        return BankTransfer.builder()
                .transferType(TransferType.SPLIT.getType())
                .executionDateTransfer(formatter.formatDate(executionDateTransfer))
                .amount(formatter.convertAmountToPenny(amount))
                .numberDirectionalBankPrincipals(formatter.getNumberDirectionalBank(numberTheBillPrincipals))
                .numberTheBillPrincipals(numberTheBillPrincipals)
                .numberTheBillBeneficiary(numberTheBillBeneficiary)
                .nameAndAddressPrincipals(nameAndAddressPrincipals)
                .nameAndAddressBeneficiary(nameAndAddressBeneficiary)
                .numberDirectionalBankBeneficiary(formatter.getNumberDirectionalBank(numberTheBillBeneficiary))
                .detailsPayments(formatter.buildSplitTransferTitle(detailsPayments, splitVAT, splitIDC, splitINV))
                .classificationCommands(TransferType.SPLIT.getClassificationCommand())
                .referencePrincipals(referencePrincipals)
                .build();
    }

    /**
     * Domestic payment: the fields are set as in the split case, except that
     * buildDomesticTransferTitle builds the title from the details text and whiteListNIP, and the
     * type and classification come from TransferType.DOMESTIC.
     */
    public static BankTransfer buildDomesticTransfer(LocalDate executionDateTransfer,
                                                     Double amount,
                                                     String numberTheBillPrincipals,
                                                     String numberTheBillBeneficiary,
                                                     String nameAndAddressPrincipals,
                                                     String nameAndAddressBeneficiary,
                                                     String detailsPayments,
                                                     String whiteListNIP,
                                                     String referencePrincipals) {
        return BankTransfer.builder()
                .transferType(TransferType.DOMESTIC.getType())
                .executionDateTransfer(formatter.formatDate(executionDateTransfer))
                .amount(formatter.convertAmountToPenny(amount))
                .numberDirectionalBankPrincipals(formatter.getNumberDirectionalBank(numberTheBillPrincipals))
                .numberTheBillPrincipals(numberTheBillPrincipals)
                .numberTheBillBeneficiary(numberTheBillBeneficiary)
                .nameAndAddressPrincipals(nameAndAddressPrincipals)
                .nameAndAddressBeneficiary(nameAndAddressBeneficiary)
                .numberDirectionalBankBeneficiary(formatter.getNumberDirectionalBank(numberTheBillBeneficiary))
                .detailsPayments(formatter.buildDomesticTransferTitle(detailsPayments, whiteListNIP))
                .classificationCommands(TransferType.DOMESTIC.getClassificationCommand())
                .referencePrincipals(referencePrincipals)
                .build();
    }

    /**
     * US payment: there is no free-text details argument. buildUSTransferTitle assembles the title
     * from six separate strings, passed in the order typeIdentifier, contentIdentifier,
     * periodYear, periodTypeAndNumber, symbolFormOrPayment, identificationCommitment. All six are
     * Strings, so a swapped argument still compiles. Here referencePrincipals comes before these
     * in the parameter list, whereas the split and domestic methods take it last.
     */
    public static BankTransfer buildUSTransfer(LocalDate executionDateTransfer,
                                               Double amount,
                                               String numberTheBillPrincipals,
                                               String numberTheBillBeneficiary,
                                               String nameAndAddressPrincipals,
                                               String nameAndAddressBeneficiary,
                                               String referencePrincipals,
                                               String typeIdentifier,
                                               String contentIdentifier,
                                               String periodYear,
                                               String periodTypeAndNumber,
                                               String symbolFormOrPayment,
                                               String identificationCommitment) {
        return BankTransfer.builder()
                .transferType(TransferType.US.getType())
                .executionDateTransfer(formatter.formatDate(executionDateTransfer))
                .amount(formatter.convertAmountToPenny(amount))
                .numberDirectionalBankPrincipals(formatter.getNumberDirectionalBank(numberTheBillPrincipals))
                .numberTheBillPrincipals(numberTheBillPrincipals)
                .numberTheBillBeneficiary(numberTheBillBeneficiary)
                .nameAndAddressPrincipals(nameAndAddressPrincipals)
                .nameAndAddressBeneficiary(nameAndAddressBeneficiary)
                .numberDirectionalBankBeneficiary(formatter.getNumberDirectionalBank(numberTheBillBeneficiary))
                .detailsPayments(formatter.buildUSTransferTitle(
                        typeIdentifier,
                        contentIdentifier,
                        periodYear,
                        periodTypeAndNumber,
                        symbolFormOrPayment,
                        identificationCommitment))
                .classificationCommands(TransferType.US.getClassificationCommand())
                .referencePrincipals(referencePrincipals)
                .build();
    }

    /**
     * ZUS payment: the title parts arrive bundled in one ElixirZUSTitleDto, which is handed whole
     * to buildZUSTransferTitle. Any part left unset when that dto was built is null.
     */
    public static BankTransfer buildZUSTransfer(LocalDate executionDateTransfer,
                                                Double amount,
                                                String numberTheBillPrincipals,
                                                String numberTheBillBeneficiary,
                                                String nameAndAddressPrincipals,
                                                String nameAndAddressBeneficiary,
                                                String referencePrincipals,
                                                ElixirZUSTitleDto zusTitleDto) {
        return BankTransfer.builder()
                .transferType(TransferType.ZUS.getType())
                .executionDateTransfer(formatter.formatDate(executionDateTransfer))
                .amount(formatter.convertAmountToPenny(amount))
                .numberDirectionalBankPrincipals(formatter.getNumberDirectionalBank(numberTheBillPrincipals))
                .numberTheBillPrincipals(numberTheBillPrincipals)
                .numberTheBillBeneficiary(numberTheBillBeneficiary)
                .nameAndAddressPrincipals(nameAndAddressPrincipals)
                .nameAndAddressBeneficiary(nameAndAddressBeneficiary)
                .numberDirectionalBankBeneficiary(formatter.getNumberDirectionalBank(numberTheBillBeneficiary))
                .detailsPayments(formatter.buildZUSTransferTitle(zusTitleDto))
                .classificationCommands(TransferType.ZUS.getClassificationCommand())
                .referencePrincipals(referencePrincipals)
                .build();
    }
}
