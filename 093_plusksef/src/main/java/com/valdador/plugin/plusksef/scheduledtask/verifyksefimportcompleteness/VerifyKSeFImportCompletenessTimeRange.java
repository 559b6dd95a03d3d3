package com.valdador.plugin.plusksef.scheduledtask.verifyksefimportcompleteness;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The UTC window a verification covers (both ends included) and the warnings its resolution
 * gave.
 */
@Getter
@AllArgsConstructor
public class VerifyKSeFImportCompletenessTimeRange {
    private final Date fromInclusive;
    private final Date toInclusive;
    private final List<String> warnings;
}
