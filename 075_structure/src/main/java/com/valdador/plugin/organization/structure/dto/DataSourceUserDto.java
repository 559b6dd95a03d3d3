/*
 * Holds one user row read from a data source and answers mapping lookups over it.
 * getUserMappingValue returns the user field named by a UserMappingKey. getSuperiorMappingValue
 * returns or builds the superior's identifier for a SuperiorMappingKey, and uses a fixed priority
 * chain when no key is given. When the combined full-name field is blank, the full name is rebuilt
 * from the first and last name. The rest is plain getters and setters.
 */
package com.valdador.plugin.organization.structure.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valdador.plugin.organization.structure.enums.SuperiorMappingKey;
import com.valdador.plugin.organization.structure.enums.UserMappingKey;
import com.valdador.plugin.organization.structure.exception.InvalidMappingKeyException;

import org.apache.commons.lang3.StringUtils;

/**
 * Unknown JSON properties are skipped instead of failing the binding, so a source may send extra
 * columns.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataSourceUserDto {

    private String userNumber;
    private String userFirstName;
    private String userLastName;
    private String userName;
    private String userEmail;
    private String superiorFullNameRev;
    private String superiorFullName;
    private String superiorFirstName;
    private String superiorLastName;
    private String superiorName;
    private String superiorNumber;
    private String positionName;
    private String positionSymbol;
    private String ouName;
    private String ouSymbol;
    private String higherOUSymbol;
    private String higherOUName;
    /**
     * These are boxed Booleans, so they stay null when the source gives no value, and callers must
     * not assume false.
     */
    private Boolean ssoLoginOnly;
    private Boolean isAnonymousUser;

    /**
     * Returns the raw field with no blank check, so a missing value comes back as null. A key
     * other than the three handled here throws InvalidMappingKeyException with the key's name. A
     * null key fails at the switch with a NullPointerException.
     */
    public String getUserMappingValue(UserMappingKey mappingKey) {
        switch (mappingKey) {
            case USER_NAME:
                return userName;
            case USER_NUMBER:
                return userNumber;
            case USER_EMAIL:
                return userEmail;
            default:
                throw new InvalidMappingKeyException(mappingKey.name());
        }
    }

    public String getSuperiorMappingValue(SuperiorMappingKey mappingKey) {
        // Unlike getUserMappingValue, a null key is accepted here and goes to the getSuperior
        // fallback chain.
        if (mappingKey == null) {
            return getSuperior();
        }

        switch (mappingKey) {
            case SUPERIOR_NAME:
                return superiorName;
            case SUPERIOR_NUMBER:
                return superiorNumber;
            case SUPERIOR_FULLNAME:
                // A blank full name is rebuilt as first name then last name. For example, first
                // "X" and last null give "X". If both parts are blank, the result is an empty
                // string, not null.
                if (StringUtils.isBlank(superiorFullName)) {
                    return concatString(superiorFirstName, superiorLastName);
                } else {
                    return superiorFullName;
                }
            case SUPERIOR_FULLNAMEREV:
                // Same rebuild as above with the order swapped, last name first.
                if (StringUtils.isBlank(superiorFullNameRev)) {
                    return concatString(superiorLastName, superiorFirstName);
                } else {
                    return superiorFullNameRev;
                }
            // Unhandled keys throw a plain RuntimeException here, not the
            // InvalidMappingKeyException used for user keys, so code catching only that type will
            // miss this one.
            default:
                throw new RuntimeException("Invalid mapping key: " + mappingKey);
        }
    }

    /**
     * Nulls become empty strings before the join, and trim removes the separator space when one
     * side is empty. For example, ("X", null) gives "X" and (null, null) gives "". Surrounding
     * whitespace of either part is also stripped at the outer ends.
     */
    private String concatString(String s1, String s2) {
        return (StringUtils.defaultString(s1) + " " + StringUtils.defaultString(s2)).trim();
    }

    /**
     * Priority order: full name, then reversed full name, then first plus last name, then the
     * plain superior name, and finally "". The result is never null.
     */
    private String getSuperior() {
        if (StringUtils.isNotBlank(superiorFullName)) {
            return superiorFullName;
        }
        if (StringUtils.isNotBlank(superiorFullNameRev)) {
            return superiorFullNameRev;
        }
        // Unlike concatString, this step needs both parts, so a half-filled name falls through to
        // superiorName instead of being returned alone.
        if (StringUtils.isNotBlank(superiorFirstName) && StringUtils.isNotBlank(superiorLastName)) {
            return superiorFirstName + " " + superiorLastName;
        }
        if (StringUtils.isNotBlank(superiorName)) {
            return superiorName;
        }
        return "";
    }

    public String getUserNumber() {
        return userNumber;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getSuperiorFullNameRev() {
        return superiorFullNameRev;
    }

    public String getSuperiorFullName() {
        return superiorFullName;
    }

    public String getSuperiorFirstName() {
        return superiorFirstName;
    }

    public String getSuperiorLastName() {
        return superiorLastName;
    }

    public String getSuperiorName() {
        return superiorName;
    }

    public String getSuperiorNumber() {
        return superiorNumber;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getPositionSymbol() {
        return positionSymbol;
    }

    public String getOuName() {
        return ouName;
    }

    public String getOuSymbol() {
        return ouSymbol;
    }

    public String getHigherOUSymbol() {
        return higherOUSymbol;
    }

    public String getHigherOUName() {
        return higherOUName;
    }

    public Boolean getSsoLoginOnly() {
        return ssoLoginOnly;
    }

    public Boolean getIsAnonymousUser() {
        return isAnonymousUser;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public void setUserLastName(String userLastName) {
        this.userLastName = userLastName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setSuperiorFullNameRev(String superiorFullNameRev) {
        this.superiorFullNameRev = superiorFullNameRev;
    }

    public void setSuperiorFullName(String superiorFullName) {
        this.superiorFullName = superiorFullName;
    }

    public void setSuperiorFirstName(String superiorFirstName) {
        this.superiorFirstName = superiorFirstName;
    }

    public void setSuperiorLastName(String superiorLastName) {
        this.superiorLastName = superiorLastName;
    }

    public void setSuperiorName(String superiorName) {
        this.superiorName = superiorName;
    }

    public void setSuperiorNumber(String superiorNumber) {
        this.superiorNumber = superiorNumber;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setPositionSymbol(String positionSymbol) {
        this.positionSymbol = positionSymbol;
    }

    public void setOuName(String ouName) {
        this.ouName = ouName;
    }

    public void setOuSymbol(String ouSymbol) {
        this.ouSymbol = ouSymbol;
    }

    public void setHigherOUSymbol(String higherOUSymbol) {
        this.higherOUSymbol = higherOUSymbol;
    }

    public void setHigherOUName(String higherOUName) {
        this.higherOUName = higherOUName;
    }

    public void setSsoLoginOnly(Boolean ssoLoginOnly) {
        this.ssoLoginOnly = ssoLoginOnly;
    }

    public void setIsAnonymousUser(Boolean isAnonymousUser) {
        this.isAnonymousUser = isAnonymousUser;
    }

    /**
     * Prints every field through its getter, including the superior and organization unit details.
     */
    @Override
    public String toString() {
        return "DataSourceUserDto(userNumber=" + this.getUserNumber() + ", userFirstName=" + this.getUserFirstName() + ", userLastName=" + this.getUserLastName() + ", userName=" + this.getUserName() + ", userEmail=" + this.getUserEmail() + ", superiorFullNameRev=" + this.getSuperiorFullNameRev() + ", superiorFullName=" + this.getSuperiorFullName() + ", superiorFirstName=" + this.getSuperiorFirstName() + ", superiorLastName=" + this.getSuperiorLastName() + ", superiorName=" + this.getSuperiorName() + ", superiorNumber=" + this.getSuperiorNumber() + ", positionName=" + this.getPositionName() + ", positionSymbol=" + this.getPositionSymbol() + ", ouName=" + this.getOuName() + ", ouSymbol=" + this.getOuSymbol() + ", higherOUSymbol=" + this.getHigherOUSymbol() + ", higherOUName=" + this.getHigherOUName() + ", ssoLoginOnly=" + this.getSsoLoginOnly() + ", isAnonymousUser=" + this.getIsAnonymousUser() + ")";
    }
}
