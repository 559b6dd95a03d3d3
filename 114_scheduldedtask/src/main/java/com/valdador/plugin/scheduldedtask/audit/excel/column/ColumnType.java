/*
 * Lists the spreadsheet columns an audit report can contain and gives each one a translated header
 * name. Each constant chooses between the system message lookup and translations bound to this
 * enum.
 */
package com.valdador.plugin.scheduldedtask.audit.excel.column;

import com.valdador.pwfl.i18n.MessageHelper;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum ColumnType {

    /**
     * The second argument selects the lookup: true resolves the key through the system messages,
     * and false resolves it through this enum's own translator.
     */
    ORDINAL_NUMBER("ordinalNumber", false),
    IP_ADDRESS("ipAddress", false),
    USERNAME("AUDIT_PDFTABLEHEADERS_USERS", true),
    START_DATE("AUDIT_PDFTABLEHEADERS_STARTTIME", true),
    STOP_DATE("AUDIT_PDFTABLEHEADERS_STOPTIME", true),
    DURATION("AUDIT_PDFTABLEHEADERS_DURATION", true),
    SUCCESS("successText", false),
    NAME("AUDIT_PDFTABLEHEADERS_AUDITNAME", true),
    TYPE("type", false),
    DETAILS("auditDetails", false),
    THREAD("threadId", false),
    USER_FIRSTNAME("AUDIT_PARAM_USERFIRSTNAME", true),
    USER_LASTNAME("AUDIT_PARAM_USERLASTNAME", true),
    USER_FULLNAME("changeuser.replacement.type.fullname", true);

    /**
     * This is an instance field, so it is initialised once per constant, and each constant holds a
     * translator obtained for the ColumnType class.
     */
    private final Translator translator = Translators.get(ColumnType.class);
    private final String translationKey;
    private final boolean isSystemTranslationKey;

    ColumnType(String key, Boolean isSystemKey) {
        translationKey = key;
        isSystemTranslationKey = isSystemKey;
    }

    /**
     * Both paths ask for an optional message; only the flag decides which lookup answers.
     */
    public String getTranslatedName() {
        if (isSystemTranslationKey)
            return MessageHelper.getOptionalMessage(translationKey);
        return getOptionalMessage(translationKey);
    }

    private String getOptionalMessage(String key) {
        return new LocalizedString(key, translator).getOptional();
    }
}
