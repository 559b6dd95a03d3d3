/*
 * Holds the data for one batch of transfers: a header with batch-level and principal details, plus
 * a list of per-transfer records. Lombok generates getters and builders, so instances are created
 * through builder() and then read.
 */
package com.valdador.plugin.plusingintegrator.elixir.dto.multicashint;

import java.util.List;

import org.joda.time.LocalDate;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Builder
public class MultiCashIntDto {
    private MultiCashIntHeaderDto header;

    private List<MultiCashIntTransferDto> transfers;

    /**
     * Only the header gets Lombok setters, so its fields can be changed after it is built;
     * transfer records have getters only.
     */
    @Getter
    @Setter
    @Builder
    public static class MultiCashIntHeaderDto {
        private String reference;

        private Double totalAmount;

        private Integer transferCount;

        private String principalBankNumber;

        private String principalName;

        private String principalAddress;

        private String bpdFileNumber;

        private String filename;
    }

    @Getter
    @Builder
    public static class MultiCashIntTransferDto {
        private String customerReferenceNumber;

        /**
         * Dates use Joda-Time LocalDate, which carries no time of day or zone.
         */
        private LocalDate transferDate;

        private String currency;

        private Double amount;

        private String principalName;

        private String principalAddress;

        private String transferTypePrefix;

        private String principalAccountNumber;

        private String principalBankNumber;

        private String intermediaryBankSwiftCode;

        private String beneficiaryBankSwiftCode;

        private String beneficiaryBankName;

        private String beneficiaryBankAddress;

        private String beneficiaryBankCountryCode;

        private String beneficiaryAccountNumber;

        private String beneficiaryName;

        private String beneficiaryAddress;

        private String beneficiaryCountryCode;

        private String paymentDetails;

        /**
         * In the fee fields, the exchange rate is held as a String rather than a number, while the
         * exchange date is a LocalDate.
         */
        private String feesPaymentMode;

        private String feesAccountNumber;

        private String feesExchangeRate;

        private String feesExchangeMode;

        private LocalDate feesExchangeDate;

        private String feesExchangeCurrency;
    }
}
