/*
 * Holds the parameters of a foreign bank transfer as 33 array-valued properties, one array per
 * field. Instances come from the Lombok builder or from the package-private all-args constructor.
 * Values are read back through the generated getters, and there are no setters.
 */
package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.dto;

import java.beans.ConstructorProperties;

import org.joda.time.LocalDate;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor_ = @ConstructorProperties({"beneficiaryBankCountryCode", "beneficiaryCountryCode",
        "beneficiaryBankSwiftCode", "amount", "beneficiaryCityName", "beneficiaryName", "beneficiaryAccountNumber",
        "principalAccountNumber", "paymentDetails", "beneficiaryStreetName", "currency", "annotations",
        "beneficiaryBankAddress", "executionDate", "ignoreField", "paymentMethod", "beneficiaryBankName",
        "costAccountingMethod", "signature", "endToEndId", "paymentMode", "contractorType", "principalBicId",
        "principalOrganizationId", "beneficiaryBicId", "beneficiaryOrganizationId", "beneficiaryOtherId",
        "beneficiaryDateOfBirth", "beneficiaryBirthCityName", "beneficiaryBirthDistrictName",
        "beneficiaryBirthCountryCode", "confirmationEmailAddress", "confirmationSmsAddress"}))
public class ForeignBankTransferParametersDto {
    // Getters return these array references directly, so callers can change elements in place.
    private String[] beneficiaryBankCountryCode;
    private String[] beneficiaryCountryCode;
    private String[] beneficiaryBankSwiftCode;
    // Boxed Double elements may be null, unlike a double[].
    private Double[] amount;
    private String[] beneficiaryCityName;
    private String[] beneficiaryName;
    private String[] beneficiaryAccountNumber;
    private String[] principalAccountNumber;
    private String[] paymentDetails;
    private String[] beneficiaryStreetName;
    private String[] currency;
    private String[] annotations;
    private String[] beneficiaryBankAddress;
    // Joda LocalDate holds a calendar date with no time or zone.
    private LocalDate[] executionDate;
    private String[] ignoreField;
    private String[] paymentMethod;
    private String[] beneficiaryBankName;
    private String[] costAccountingMethod;
    private String[] signature;
    private String[] endToEndId;
    private String[] paymentMode;
    private String[] contractorType;
    private String[] principalBicId;
    private String[] principalOrganizationId;
    private String[] beneficiaryBicId;
    private String[] beneficiaryOrganizationId;
    private String[] beneficiaryOtherId;
    // Unlike executionDate, the date of birth stays a String, so nothing here parses or validates
    // it.
    private String[] beneficiaryDateOfBirth;
    private String[] beneficiaryBirthCityName;
    private String[] beneficiaryBirthDistrictName;
    private String[] beneficiaryBirthCountryCode;
    private String[] confirmationEmailAddress;
    private String[] confirmationSmsAddress;
}
