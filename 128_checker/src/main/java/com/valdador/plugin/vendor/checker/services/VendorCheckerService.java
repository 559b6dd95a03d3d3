/*
 * Service contract for VendorCheckerEntity records, adding to the inherited editable operations a
 * save keyed by request id that returns the record's id.
 */
package com.valdador.plugin.vendor.checker.services;

import com.valdador.plugin.vendor.checker.entity.VendorCheckerEntity;
import com.valdador.plugin.vendor.checker.enums.ApiMethod;
import com.valdador.plugin.vendor.checker.schemas.ParamData;
import com.valdador.pwfl.support.EditableService;

public interface VendorCheckerService extends EditableService<VendorCheckerEntity, Long> {

    public Long saveEntity(String status, String requestId, ParamData paramData, String processId, ApiMethod apiMethod);
}
