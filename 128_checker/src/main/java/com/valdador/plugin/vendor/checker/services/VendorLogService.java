/*
 * Service contract for VendorLogEntity records, with two save overloads that record a timestamped
 * status, source and info, one of them also an HTTP status code.
 */
package com.valdador.plugin.vendor.checker.services;

import com.valdador.plugin.vendor.checker.entity.VendorLogEntity;
import com.valdador.plugin.vendor.checker.enums.VendorSource;
import com.valdador.pwfl.support.EditableService;

import org.joda.time.DateTime;

public interface VendorLogService extends EditableService<VendorLogEntity, Long> {

    void save(DateTime dateTime, String status, VendorSource source, String info);

    void save(DateTime dateTime, String status, VendorSource source, String info, int httpStatusCode);
}
