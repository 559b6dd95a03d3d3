/*
 * Holds one message party as three optional parts: an electronic delivery address string, a postal
 * Address and a Contributor, any of which may be null.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.beans.ConstructorProperties;

import javax.annotation.Nullable;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder
@Getter
@Setter
@ToString
@NoArgsConstructor
public class MessageAddressData {

    @Nullable
    @JsonProperty("eDeliveryAddress")
    private String eDeliveryAddress;
    @Nullable
    private Address address;
    @Nullable
    private Contributor contributor;

    @ConstructorProperties({"eDeliveryAddress", "address", "contributor"})
    public MessageAddressData(@Nullable String eDeliveryAddress, @Nullable Address address,
            @Nullable Contributor contributor) {
        this.eDeliveryAddress = eDeliveryAddress;
        this.address = address;
        this.contributor = contributor;
    }
}
