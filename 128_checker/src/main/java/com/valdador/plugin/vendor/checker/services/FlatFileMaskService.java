/*
 * Declares storage for mask rows: saving a mask, finding one by exact mask, and listing rows by
 * bank number.
 */
package com.valdador.plugin.vendor.checker.services;

import com.valdador.plugin.vendor.checker.entity.FlatFileMaskEntity;
import com.valdador.pwfl.support.EditableService;

import java.util.List;

public interface FlatFileMaskService extends EditableService<FlatFileMaskEntity, Long> {

    void save(String string);

    FlatFileMaskEntity findOne(String mask);

    List<FlatFileMaskEntity> find(String bankNumber);


}
