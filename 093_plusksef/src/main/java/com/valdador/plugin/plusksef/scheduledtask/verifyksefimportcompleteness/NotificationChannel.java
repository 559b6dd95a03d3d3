package com.valdador.plugin.plusksef.scheduledtask.verifyksefimportcompleteness;

import com.valdador.plugin.plusksef.i18n.PlusKsefTranslator;

import java.text.MessageFormat;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Where the verification report goes: a system message (PWFL), an e-mail (MAIL) or both.
 */
public enum NotificationChannel {
    PWFL,
    MAIL,
    BOTH;

    /**
     * Matches the constant name, ignoring case and surrounding blanks; blank means BOTH. Any other
     * value throws IllegalArgumentException with the translated message.
     */
    public static NotificationChannel parse(String value, Locale locale) {
        if (StringUtils.isBlank(value)) {
            return BOTH;
        }
        for (NotificationChannel channel : values()) {
            if (channel.name().equalsIgnoreCase(value.trim())) {
                return channel;
            }
        }
        throw new IllegalArgumentException(MessageFormat.format(PlusKsefTranslator.getMessage(
                "plusksef.scheduledTask.VerifyKSeFImportCompleteness.notification.invalidNotificationChannel", locale), value.trim()));
    }
}
