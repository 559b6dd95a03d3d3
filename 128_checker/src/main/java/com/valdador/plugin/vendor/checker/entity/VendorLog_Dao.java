/*
 * Persistence contract for VendorLogEntity rows keyed by Long.
 */
package com.valdador.plugin.vendor.checker.entity;

import com.valdador.pwfl.support.EditableDao;

public interface VendorLog_Dao extends EditableDao<VendorLogEntity, Long> {

}
