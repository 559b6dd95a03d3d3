/*
 * Reads the inputs for creating or modifying a user from a Parameters object into final fields,
 * one key per field under the field's own name. The user attributes are read first, then
 * existingUserModification and one saving-setting string per attribute. When that flag is true,
 * the constructor checks every saving setting against its allowed values and throws on the first
 * bad one, so an instance built in modification mode holds valid settings. With the flag false,
 * the settings are not checked and may hold any value. Getters return the stored values, so the
 * arrays are the same instances that were read.
 */
package com.valdador.plugin.administrationtools.autotask.parameters;

import com.valdador.pwfl.component.Parameters;

import org.springframework.util.Assert;

public class CreateUserParameters {

    private final String login;

    private final String firstname;

    private final String lastname;

    private final String number;

    private final String password;

    private final String email;

    private final String[] groups;

    private final String[] positionSymbols;

    private final Boolean sendActivationLinkToUser;

    private final String language;

    private final Boolean ssoLoginOnly;

    private final Boolean isAnonymousUser;

    /**
     * Decides whether the saving settings below are validated. It is held as a Boolean object
     * rather than a primitive.
     */
    private final Boolean existingUserModification;

    /**
     * Each saving setting says how its matching attribute is treated for an existing user.
     * Validation accepts OVERWRITE or IGNORE for every setting, and APPEND as well for group names
     * and position symbols. Login and sendActivationLinkToUser have no saving setting.
     */
    private final String firstNameSavingSettings;

    private final String lastNameSavingSettings;

    private final String numberSavingSettings;

    private final String passwordSavingSettings;

    private final String emailSavingSettings;

    private final String groupNamesSavingSettings;

    private final String positionSymbolsSavingSettings;

    private final String languageSavingSettings;

    private final String ssoLoginOnlySavingSettings;

    private final String isAnonymousUserSavingSettings;

    /**
     * Validation runs only after every field is assigned, because the check reads the values
     * through the getters.
     */
    public CreateUserParameters(Parameters parameters) {
        this.login = parameters.get("login", String.class);
        this.firstname = parameters.get("firstname", String.class);
        this.lastname = parameters.get("lastname", String.class);
        this.number = parameters.get("number", String.class);
        this.password = parameters.get("password", String.class);
        this.email = parameters.get("email", String.class);
        this.groups = parameters.get("groups", String[].class);
        this.positionSymbols = parameters.get("positionSymbols", String[].class);
        this.sendActivationLinkToUser = parameters.get("sendActivationLinkToUser", Boolean.class);
        this.language = parameters.get("language", String.class);
        this.ssoLoginOnly = parameters.get("ssoLoginOnly", Boolean.class);
        this.isAnonymousUser = parameters.get("isAnonymousUser", Boolean.class);

        this.existingUserModification = parameters.get("existingUserModification", Boolean.class);
        this.firstNameSavingSettings = parameters.get("firstNameSavingSettings", String.class);
        this.lastNameSavingSettings = parameters.get("lastNameSavingSettings", String.class);
        this.numberSavingSettings = parameters.get("numberSavingSettings", String.class);
        this.passwordSavingSettings = parameters.get("passwordSavingSettings", String.class);
        this.emailSavingSettings = parameters.get("emailSavingSettings", String.class);
        this.groupNamesSavingSettings = parameters.get("groupNamesSavingSettings", String.class);
        this.positionSymbolsSavingSettings = parameters.get("positionSymbolsSavingSettings", String.class);
        this.languageSavingSettings = parameters.get("languageSavingSettings", String.class);
        this.ssoLoginOnlySavingSettings = parameters.get("ssoLoginOnlySavingSettings", String.class);
        this.isAnonymousUserSavingSettings = parameters.get("isAnonymousUserSavingSettings", String.class);

        // Unboxing the Boolean here throws NullPointerException if existingUserModification was
        // read as null, so that value must be present whichever mode is intended.
        if (getExistingUserModification()) {
            validateUserParametersSavingSettings();
        }
    }

    /**
     * The checks run in field order, and Assert.isTrue throws IllegalArgumentException naming the
     * setting at the first failure, so only one bad setting is reported per call. Comparison is
     * exact and case-sensitive, so "overwrite" is rejected. Each check calls equals on the value
     * itself, so a null setting throws NullPointerException instead of the assert message.
     */
    private void validateUserParametersSavingSettings() {
        Assert.isTrue(getFirstNameSavingSettings().equals("OVERWRITE") || getFirstNameSavingSettings().equals("IGNORE"),
                "Invalid user parameter saving settings: firstNameSavingSettings");

        Assert.isTrue(getLastNameSavingSettings().equals("OVERWRITE") || getLastNameSavingSettings().equals("IGNORE"),
                "Invalid user parameter saving settings: lastNameSavingSettings");

        Assert.isTrue(getNumberSavingSettings().equals("OVERWRITE") || getNumberSavingSettings().equals("IGNORE"),
                "Invalid user parameter saving settings: numberSavingSettings");

        Assert.isTrue(getPasswordSavingSettings().equals("OVERWRITE") || getPasswordSavingSettings().equals("IGNORE"),
                "Invalid user parameter saving settings: passwordSavingSettings");

        Assert.isTrue(getEmailSavingSettings().equals("OVERWRITE") || getEmailSavingSettings().equals("IGNORE"),
                "Invalid user parameter saving settings: emailSavingSettings");

        // Group names accept APPEND as a third choice. "APPEND" passes here, while the same value
        // for firstNameSavingSettings fails with "Invalid user parameter saving settings:
        // firstNameSavingSettings".
        Assert.isTrue(getGroupNamesSavingSettings().equals("OVERWRITE") || getGroupNamesSavingSettings().equals("APPEND") || getGroupNamesSavingSettings().equals("IGNORE"),
                "Invalid user parameter saving settings: groupNamesSavingSettings");

        Assert.isTrue(getPositionSymbolsSavingSettings().equals("OVERWRITE") || getPositionSymbolsSavingSettings().equals("APPEND")
                        || getPositionSymbolsSavingSettings().equals("IGNORE"),
                "Invalid user parameter saving settings: positionSymbolsSavingSettings");

        Assert.isTrue(getLanguageSavingSettings().equals("OVERWRITE") || getLanguageSavingSettings().equals("IGNORE"),
                "Invalid user parameter saving settings: languageSavingSettings");

        Assert.isTrue(getSsoLoginOnlySavingSettings().equals("OVERWRITE") || getSsoLoginOnlySavingSettings().equals("IGNORE"),
                "Invalid user parameter saving settings: ssoLoginOnlySavingSettings");

        Assert.isTrue(getIsAnonymousUserSavingSettings().equals("OVERWRITE") || getIsAnonymousUserSavingSettings().equals("IGNORE"),
                "Invalid user parameter saving settings: isAnonymousUserSavingSettings");
    }

    public String getLogin() {
        return login;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getNumber() {
        return number;
    }

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns the stored array itself, so writing into it changes what later calls on this
     * instance see.
     */
    public String[] getGroups() {
        return groups;
    }

    public String[] getPositionSymbols() {
        return positionSymbols;
    }

    public Boolean getSendActivationLinkToUser() {
        return sendActivationLinkToUser;
    }

    public String getLanguage() {
        return language;
    }

    public Boolean getSsoLoginOnly() {
        return ssoLoginOnly;
    }

    public Boolean getIsAnonymousUser() {
        return isAnonymousUser;
    }

    public Boolean getExistingUserModification() {
        return existingUserModification;
    }

    public String getFirstNameSavingSettings() {
        return firstNameSavingSettings;
    }

    public String getLastNameSavingSettings() {
        return lastNameSavingSettings;
    }

    public String getNumberSavingSettings() {
        return numberSavingSettings;
    }

    public String getPasswordSavingSettings() {
        return passwordSavingSettings;
    }

    public String getEmailSavingSettings() {
        return emailSavingSettings;
    }

    public String getGroupNamesSavingSettings() {
        return groupNamesSavingSettings;
    }

    public String getPositionSymbolsSavingSettings() {
        return positionSymbolsSavingSettings;
    }

    public String getLanguageSavingSettings() {
        return languageSavingSettings;
    }

    public String getSsoLoginOnlySavingSettings() {
        return ssoLoginOnlySavingSettings;
    }

    public String getIsAnonymousUserSavingSettings() {
        return isAnonymousUserSavingSettings;
    }
}
