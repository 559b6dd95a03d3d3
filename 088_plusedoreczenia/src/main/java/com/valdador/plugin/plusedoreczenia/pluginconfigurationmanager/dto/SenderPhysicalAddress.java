/*
 * Holds the sender's postal data nested inside EdorConfig. Lombok generates a builder, getters,
 * setters, a no-argument constructor and an all-argument constructor. The all-argument constructor
 * takes the fields in declaration order, so reordering fields changes its argument order.
 */
package com.valdador.plugin.plusedoreczenia.pluginconfigurationmanager.dto;

import com.valdador.plugin.plusedoreczenia.autotasks.dto.RecipientTypeEnum;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@SuppressWarnings("javadoc")
@Builder
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class SenderPhysicalAddress {

    private RecipientTypeEnum senderType;
    private String senderCompanyName;
    private String senderFirstName;
    private String senderLastName;
    private String country;
    private String postalCode;
    private String city;
    private String street;
    private String buildingNumber;
    private String houseNumber;
}
