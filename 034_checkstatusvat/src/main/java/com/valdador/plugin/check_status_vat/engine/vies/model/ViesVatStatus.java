package com.valdador.plugin.check_status_vat.engine.vies.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ViesVatStatus {
    private String countryCode; //Country of residence
    private String vatNumber; // VAT identifier
    /**
     * Must be an ISO date-time with offset or zone. Anything else becomes a null requestDateTime.
     */
    private String requestDate; // VAT verification request date
    /**
     * Primitive, so a body without this field deserializes as false.
     */
    private boolean valid; // VAT status (VAT is active if true)
    private String requestIdentifier;
    private String name;
    private String address;
    private String traderName;
    private String traderStreet;
    private String traderPostalCode;
    private String traderCity;
    private String traderCompanyType;
    private String traderNameMatch;
    private String traderStreetMatch;
    private String traderPostalCodeMatch;
    private String traderCityMatch;
    private String traderCompanyTypeMatch;
}
