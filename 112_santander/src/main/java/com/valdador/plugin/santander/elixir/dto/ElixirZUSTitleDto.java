/*
 * Carries the ZUS title parts as plain strings; buildZUSTransfer passes the whole object to the
 * formatter, whose result becomes detailsPayments.
 */
package com.valdador.plugin.santander.elixir.dto;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class ElixirZUSTitleDto {
    private String payerNIP;
    private String complementaryIdentifierType;
    private String complementaryIdentifierPayer;
    private String depositType;
    private String statementYear;
    private String statementMonth;
    private String statementNumber;
    private String decisionNumberAgreementTitle;
}
