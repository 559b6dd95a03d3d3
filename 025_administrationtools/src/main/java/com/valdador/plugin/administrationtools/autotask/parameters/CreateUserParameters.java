/*
 * Reads the settings for creating a user from workflow Parameters into final fields, one lookup
 * per key with its expected type. When existingUserModification is true, the constructor also
 * checks that each of the eight saving-settings strings names an allowed mode. A disallowed mode
 * throws IllegalArgumentException from Spring's Assert, so no instance is built. The allowed modes
 * are the literals that ParameterSavingSettingsOptions defines as constants.
 */
package com.valdador.plugin.administrationtools.autotask.parameters;

import com.valdador.pwfl.component.Parameters;

import org.springframework.util.Assert;

public class CreateUserParameters {

    private final String login;
    private final String firstname;
    private final String lastname;
    private final String number;
    /**
     * Stored as a plain String and handed out unchanged by getPassword.
     */
    private final String password;
    private final String email;
    private final String[] groups;
    private final String[] positionSymbols;
    /**
     * Stored and exposed only; nothing in this class reads it.
     */
    private final Boolean sendActivationLinkToUser;
    private final String language;

    /**
     * Unboxed in the constructor to decide whether the saving settings below are validated.
     */
    private final Boolean existingUserModification;
    /**
     * One setting per modifiable value, each checked only when existingUserModification is true.
     */
    private final String firstNameSavingSettings;
    private final String lastNameSavingSettings;
    private final String numberSavingSettings;
    private final String passwordSavingSettings;
    private final String emailSavingSettings;
    private final String groupNamesSavingSettings;
    private final String positionSymbolsSavingSettings;
    private final String languageSavingSettings;

    /**
     * Each key passed to get is a parameter name, and the class argument is the type the value is
     * read as.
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
        this.existingUserModification = parameters.get("existingUserModification", Boolean.class);
        this.firstNameSavingSettings = parameters.get("firstNameSavingSettings", String.class);
        this.lastNameSavingSettings = parameters.get("lastNameSavingSettings", String.class);
        this.numberSavingSettings = parameters.get("numberSavingSettings", String.class);
        this.passwordSavingSettings = parameters.get("passwordSavingSettings", String.class);
        this.emailSavingSettings = parameters.get("emailSavingSettings", String.class);
        this.groupNamesSavingSettings = parameters.get("groupNamesSavingSettings", String.class);
        this.positionSymbolsSavingSettings = parameters.get("positionSymbolsSavingSettings", String.class);
        this.languageSavingSettings = parameters.get("languageSavingSettings", String.class);

        // The check runs after every field is assigned, because the validator reads the fields
        // through the getters.
        if (getExistingUserModification()) {
            validateUserParametersSavingSettings();
        }
    }

    /**
     * Scalar values accept only OVERWRITE or IGNORE, while groups and position symbols also accept
     * APPEND. The asserts run in this order, and the first one that fails ends construction. For
     * example, numberSavingSettings "APPEND" fails at the third assert even if every later setting
     * is valid.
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
        // Group names are one of the two settings here that allow APPEND.
        Assert.isTrue(getGroupNamesSavingSettings().equals("OVERWRITE") || getGroupNamesSavingSettings().equals("APPEND") || getGroupNamesSavingSettings().equals("IGNORE"),
                "Invalid user parameter saving settings: groupNamesSavingSettings");
        // Position symbols share the three-mode rule of group names.
        Assert.isTrue(getPositionSymbolsSavingSettings().equals("OVERWRITE") || getPositionSymbolsSavingSettings().equals("APPEND") || getPositionSymbolsSavingSettings().equals("IGNORE"),
                "Invalid user parameter saving settings: positionSymbolsSavingSettings");
        Assert.isTrue(getLanguageSavingSettings().equals("OVERWRITE") || getLanguageSavingSettings().equals("IGNORE"),
                "Invalid user parameter saving settings: languageSavingSettings");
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
     * Returns the stored array itself, so changes made by a caller are seen through this object.
     */
    public String[] getGroups() {
        return groups;
    }

    /**
     * Returns the stored array itself, as getGroups does.
     */
    public String[] getPositionSymbols() {
        return positionSymbols;
    }

    public Boolean getSendActivationLinkToUser() {
        return sendActivationLinkToUser;
    }

    public String getLanguage() {
        return language;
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
}
