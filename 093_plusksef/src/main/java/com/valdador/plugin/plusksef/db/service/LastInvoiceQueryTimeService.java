/*
 * Contract to save a last invoice date and query time per nip, system type and subject type, and
 * to read the date back.
 */
package com.valdador.plugin.plusksef.db.service;

import java.sql.Timestamp;
import java.util.Date;

public interface LastInvoiceQueryTimeService {
    void addInfo(String nip, String systemType, String subjectType, Timestamp lastInvoiceDate, Timestamp queryTime);
    Date getLastInvoiceDate(String nip, String systemType, String subjectType);
}
