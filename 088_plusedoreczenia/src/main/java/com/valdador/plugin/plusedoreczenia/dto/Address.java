/*
 * A postal address held as mutable fields, with Lombok-generated getters, setters, toString,
 * builder and both constructors; country, street, postal code and city are marked non-null, while
 * building and house numbers may be null.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Address {
    @Nonnull
    private String country;
    @Nonnull
    private String street;
    @Nonnull
    private String postalCode;
    @Nonnull
    private String city;
    @Nullable
    private String buildingNumber;
    @Nullable
    private String houseNumber;
}
