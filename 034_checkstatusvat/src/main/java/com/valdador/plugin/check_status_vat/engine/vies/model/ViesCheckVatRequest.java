/*
 * Carries the country code and VAT number that VIESServiceImpl serializes with Gson as the JSON
 * body of a VIES check. Only those two are set there, so the requester fields stay null and Gson
 * omits them.
 */
package com.valdador.plugin.check_status_vat.engine.vies.model;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"countryCode", "vatNumber", "requesterMemberStateCode", "requesterNumber"})))
@NoArgsConstructor
@Getter
@Setter
public class ViesCheckVatRequest {
    private String countryCode; //Country of residence
    private String vatNumber;// VAT identifier
    private String requesterMemberStateCode;
    private String requesterNumber;
}
