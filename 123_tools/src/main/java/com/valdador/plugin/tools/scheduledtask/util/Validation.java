/*
 * Checks job parameters and throws IllegalArgumentException with a descriptive message when a
 * value is out of range; each method returns nothing on success, so callers call it before using
 * the values.
 */
package com.valdador.plugin.tools.scheduledtask.util;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.springframework.stereotype.Component;

@Component
public class Validation {

    private static final int MIN_NUMBERS_OF_THREADS = 1;
    private static final int MAX_NUMBER_OF_THREADS = 50;

    public void validNThreads(Long nThreads) {
         // Both bounds are inclusive: 1 and 50 pass, while 0 and 51 throw.
         if (!(nThreads >= MIN_NUMBERS_OF_THREADS && nThreads <= MAX_NUMBER_OF_THREADS)) {
             throw new IllegalArgumentException("The parameter 'nThreads' must be between "+ MIN_NUMBERS_OF_THREADS +
                     " and " + MAX_NUMBER_OF_THREADS);
         }
    }

    public void validDocumentClass(EncryptionDecryptionTaskConfig configuration) {
        // Rejects a blank cipher algorithm and a key length that is null or below 1.
        if (StringUtils.isBlank(configuration.getCipherAlgorithm())
                || (configuration.getKeyLength() == null || configuration.getKeyLength() < 1)) {
            throw new IllegalArgumentException("The document  class " +  configuration.getDocClass().getName() + " has no encryption parameters set");
        }
    }

    public void validDateRange(LocalDate fromFileCreationDate, LocalDate toFileCreationDate) {
        // Equal dates pass; only a start date after the end date throws.
        if (fromFileCreationDate.compareTo(toFileCreationDate) > 0) {
            throw new IllegalArgumentException("Invalid date parameters. From: " + fromFileCreationDate + " To: " + toFileCreationDate);
        }
    }
}
