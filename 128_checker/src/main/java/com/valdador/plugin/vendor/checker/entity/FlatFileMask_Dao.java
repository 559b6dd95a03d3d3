/*
 * Persistence contract for FlatFileMaskEntity rows keyed by Long.
 */
package com.valdador.plugin.vendor.checker.entity;

import com.valdador.pwfl.support.EditableDao;

public interface FlatFileMask_Dao extends EditableDao<FlatFileMaskEntity, Long> {

}
