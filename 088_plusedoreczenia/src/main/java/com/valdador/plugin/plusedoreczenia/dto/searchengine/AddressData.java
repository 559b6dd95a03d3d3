/*
 * Holds one postal address as a plain data object; Lombok generates its getters, setters,
 * toString, and equals/hashCode over all thirteen fields, so two addresses are equal only when
 * every field matches.
 */
package com.valdador.plugin.plusedoreczenia.dto.searchengine;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class AddressData {
    /**
     * Starts as an empty mutable list, so an address can carry both correspondence and
     * headquarters types and is not null after construction.
     */
    private @Nonnull List<AddressTypeEnum> addressType = new ArrayList<>();
    /**
     * Has no initializer, so despite the non-null marker it stays null until set, as do city and
     * buildingNumber.
     */
    private @Nonnull CountryCodeEnum countryCode;
    private @Nullable String street;
    private @Nullable TypeOfStreetEnum typeOfStreet;
    private @Nullable String postalCode;
    private @Nonnull String city;
    private @Nonnull String buildingNumber;
    private @Nullable String flatNumber;
    private @Nullable String postalOffice;
    private @Nullable String postOfficeBox;
    private @Nullable String voivodeship;
    private @Nullable String district;
    private @Nullable String community;
}
