/*
 * Static boolean checks for template input: e-mail lists, phrase and location pairs, attachment
 * detection and action settings, and priorities; the private constructor leaves only the static
 * methods for use.
 */
package com.valdador.plugin.efaktura.util;

import java.util.HashSet;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public final class Validator {

    private Validator() {
    }

    /**
     * A single blank element counts as no e-mails: {""} gives false, while {"", "a"} gives true.
     */
    public static boolean hasEmails(String[] emails) {
        return !ArrayUtils.isEmpty(emails)
                && !(ArrayUtils.getLength(emails) == 1 && StringUtils.isBlank(emails[0]));
    }

    public static boolean hasEmails(List<String> emails) {
        return !CollectionUtils.isEmpty(emails)
                && !(CollectionUtils.size(emails) == 1 && StringUtils.isBlank(emails.get(0)));
    }

    public static boolean hasNoDuplications(List<String> emails) {
        // HashSet.add returns false on a repeat, so allMatch stops at the first duplicate:
        // ["a","b","a"] gives false; an empty list gives true.
        return emails.stream().allMatch(new HashSet<>()::add);
    }

    public static boolean isValidEmail(String email) {
        // split drops trailing empty parts, so "a@" gives one part and fails, "@b" gives two and
        // passes, and "a@b@c" gives three and fails.
        return email.split("@").length == 2;
    }
    
    public static boolean isPhraseValid(String phrase, TemplatePhraseLocation location) {
        // A non-blank phrase needs any non-null location; a blank phrase is accepted only with
        // UNKNOWN.
        return (StringUtils.isNotBlank(phrase) && location != null) 
                || (StringUtils.isBlank(phrase) && location == TemplatePhraseLocation.UNKNOWN);
    }

    public static boolean isAttachmentDetectionValid(String detectionType, String detectionValue) {
        AttachmentDetectionType type = AttachmentDetectionType.getByName(detectionType);
        // Both phrase types fall through to the same blank check; every other type passes without
        // a value.
        switch (type) {
            case PHRASE_IN_FILE_NAME:
            case PHRASE_IN_CONTENT:
                if (StringUtils.isBlank(detectionValue)) {
                    return false;
                }
        }
        return true;
    }

    public static boolean isAttachmentActionValid(String actionType, String actionValue) {
        AttachmentActionType type = AttachmentActionType.getByName(actionType);
        // Only ADD_TO_DOCUMENT_CLASS requires a value.
        switch (type) {
            case ADD_TO_DOCUMENT_CLASS:
                if (StringUtils.isBlank(actionValue)) {
                    return false;
                }
        }
        return true;
    }

    /**
     * The text must be the description of a phrase location, e.g. "Temat wiadomości - Subject".
     */
    public static boolean isPhraseLocationValid(String phraseLocation) {
        return TemplatePhraseLocation.getByDescription(phraseLocation) != TemplatePhraseLocation.UNKNOWN;
    }

    /**
     * The priority must be an integer, e.g. "2".
     */
    public static boolean isPriorityValid(String priority) {
        // A leading sign is accepted, so "-3" passes, while "2.5", "", or null throw
        // NumberFormatException and give false.
        try {
            Integer.parseInt(priority);
            return true;
        } catch (NumberFormatException exception) {
            return false;
        }
    }
}
