/*
 * Persistence contract for FlatFileHashEntity rows keyed by Long.
 */
package com.valdador.plugin.vendor.checker.entity;

import com.valdador.pwfl.support.EditableDao;

public interface FlatFileHash_Dao extends EditableDao<FlatFileHashEntity, Long>{
}
