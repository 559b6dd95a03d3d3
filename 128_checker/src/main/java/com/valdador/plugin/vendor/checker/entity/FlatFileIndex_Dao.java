/*
 * Persistence contract for FlatFileIndexEntity rows keyed by Long.
 */
package com.valdador.plugin.vendor.checker.entity;

import com.valdador.pwfl.support.EditableDao;

public interface FlatFileIndex_Dao extends EditableDao<FlatFileIndexEntity, Long> {

}
