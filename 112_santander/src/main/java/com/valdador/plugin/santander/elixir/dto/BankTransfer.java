/*
 * Holds one transfer's values, set through the Lombok builder and read through generated getters;
 * fields without a default stay null unless the builder sets them.
 */
package com.valdador.plugin.santander.elixir.dto;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class BankTransfer {
    private Long transferType;
    private Long executionDateTransfer;
    private Long amount;
    private Long numberDirectionalBankPrincipals;
    /**
     * The defaulted fields sit fifth, tenth, thirteenth and fourteenth in declaration order,
     * matching their names; BankTransferBuilder never overrides them.
     */
    @Builder.Default
    private final Long constant5 = 0L;
    private String numberTheBillPrincipals;
    private String numberTheBillBeneficiary;
    private String nameAndAddressPrincipals;
    private String nameAndAddressBeneficiary;
    @Builder.Default
    private final Long constant10 = 0L;
    private Long numberDirectionalBankBeneficiary;
    private String detailsPayments;
    @Builder.Default
    private final String emptyField13 = "";
    @Builder.Default
    private final String emptyField14 = "";
    private String classificationCommands;
    private String referencePrincipals;
}
