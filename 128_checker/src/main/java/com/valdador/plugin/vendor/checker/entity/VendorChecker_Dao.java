/*
 * Persistence contract for VendorCheckerEntity rows keyed by Long.
 */
package com.valdador.plugin.vendor.checker.entity;

import com.valdador.pwfl.support.EditableDao;

public interface VendorChecker_Dao extends EditableDao<VendorCheckerEntity, Long>{
}
