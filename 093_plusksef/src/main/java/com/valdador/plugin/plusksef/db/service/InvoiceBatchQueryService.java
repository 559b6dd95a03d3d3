/*
 * Contract to store and read back a continuation point per nip, system type and subject type.
 */
package com.valdador.plugin.plusksef.db.service;

import java.sql.Timestamp;
import java.util.Date;

public interface InvoiceBatchQueryService {
    void saveContinuationPoint(String nip, String systemType, String subjectType, Timestamp continuationPoint);
    Date getContinuationPoint(String nip, String systemType, String subjectType);
}
