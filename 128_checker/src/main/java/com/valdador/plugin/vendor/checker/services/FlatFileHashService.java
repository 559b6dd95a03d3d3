/*
 * Declares storage for hash values tied to a file date: saving a pair, finding one by hash and
 * date, and removing older rows.
 */
package com.valdador.plugin.vendor.checker.services;

import com.valdador.plugin.vendor.checker.entity.FlatFileHashEntity;
import com.valdador.pwfl.support.EditableService;

import org.joda.time.LocalDate;

public interface FlatFileHashService extends EditableService<FlatFileHashEntity, Long> {

    void save(String string, LocalDate date);

    FlatFileHashEntity findOne(String hash, LocalDate date);

    void deleteOlderThan(LocalDate date);

}
