/*
 * Declares storage for file dates: saving a date, checking whether it exists, and removing dates
 * older than a given one.
 */
package com.valdador.plugin.vendor.checker.services;

import com.valdador.plugin.vendor.checker.entity.FlatFileIndexEntity;
import com.valdador.pwfl.support.EditableService;

import org.joda.time.LocalDate;

public interface FlatFileIndexService extends EditableService<FlatFileIndexEntity, Long> {

    void save(LocalDate date);

    void deleteOlderThan(LocalDate date);

    Boolean checkExist(LocalDate date);

}
