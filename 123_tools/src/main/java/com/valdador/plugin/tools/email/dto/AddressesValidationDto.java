/*
 * Pairs valid and invalid address lists; fields are set only through the builder or constructor.
 */
package com.valdador.plugin.tools.email.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
@AllArgsConstructor
public class AddressesValidationDto {

    private List<String> validAddresses;
    private List<String> invalidAddresses;
}
