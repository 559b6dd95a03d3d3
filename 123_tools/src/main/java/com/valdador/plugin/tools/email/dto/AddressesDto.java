/*
 * Groups one email's recipients into direct, copy and hidden-copy lists, each split into valid and
 * invalid addresses.
 */
package com.valdador.plugin.tools.email.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class AddressesDto {

    private AddressesValidationDto directAddresses;
    private AddressesValidationDto copyAddresses;
    private AddressesValidationDto hiddenCopyAddresses;
    /**
     * Left false unless set.
     */
    private boolean sendAsOne;

}
