package com.valdador.plugin.plusksef.db.service;

import com.valdador.plugin.plusksef.latarnia.api.dto.LatarniaMessageDto;

import java.sql.Timestamp;

public interface LatarniaDisplayedMessageService {

    /**
     * A blank id always gives false, so a message with no id is never counted as displayed.
     */
    boolean wasAlreadyDisplayed(String messageId);

    /**
     * Persists a displayed message together with {@code ksefStatus} and {@code displayedAt}. Silently ignores a
     * null message, a blank message id or a null {@code displayedAt}.
     */
    void saveDisplayedMessage(String ksefStatus, LatarniaMessageDto msg, Timestamp displayedAt);
}
