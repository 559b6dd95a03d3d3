/*
 * Groups header values that are set once through the Lombok builder and read only through
 * generated getters; unset numbers default to 0.
 */
package com.valdador.plugin.plusbnpparibasintegrator.elixir.dto;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class ForeignTransferHeaderDto {

    private String headerReference;
    private double amountSum;
    private int transferQuantity;
    private String principalBankSwiftCode;
    private String principalNameAndAddress;
    private String filename;
}
