/*
 * Holds one foreign bank transfer as a read-only value: Lombok generates a getter for each field
 * and a builder, and since no setters exist, the builder is the only way to fill these private
 * fields.
 */
package com.valdador.plugin.pluspekaosaintegrator.pluspekaosa.elixir.dto;

import org.joda.time.LocalDate;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.Getter;
import lombok.experimental.FieldDefaults;

@Getter
@Builder
@FieldDefaults(level = AccessLevel.PRIVATE)
public class ForeignBankTransferDto {
    String beneficiaryBankCountryCode;
    String beneficiaryCountryCode;
    String beneficiaryBankSwiftCode;
    /**
     * Boxed, so a builder that never sets the amount leaves it null rather than zero.
     */
    Double amount;
    String beneficiaryCityName;
    String beneficiaryName;
    String beneficiaryAccountNumber;
    String principalAccountNumber;
    String paymentDetails;
    String beneficiaryStreetName;
    String currency;
    String annotations;
    String beneficiaryBankAddress;
    /**
     * A Joda date with no time or zone, whereas beneficiaryDateOfBirth below is kept as plain
     * text.
     */
    LocalDate executionDate;
    String ignoreField;
    String statisticsCode;
    String contactPerson;
    String costAccountingAccountNumber;
    String contactPhoneNumber;
    String paymentMethod;
    String beneficiaryBankName;
    String account;
    String costAccountingMethod;
    String signature;
    String endToEndId;
    String phoneNumber;
    String paymentMode;
    String contractorType;
    String principalBicId;
    String principalOrganizationId;
    String beneficiaryBicId;
    String beneficiaryOrganizationId;
    String beneficiaryOtherId;
    String beneficiaryDateOfBirth;
    String beneficiaryBirthCityName;
    String beneficiaryBirthDistrictName;
    String beneficiaryBirthCountryCode;
    String confirmationEmailAddress;
    String confirmationSmsNumber;
}
