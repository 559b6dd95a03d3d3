/*
 * Data access for Migration records on the generic editable DAO, with one lookup by MigrationType
 * returning an Optional.
 */
package com.valdador.plugin.efaktura.dao.migration;

import com.valdador.plugin.efaktura.model.migration.Migration;
import com.valdador.plugin.efaktura.util.MigrationType;
import com.valdador.pwfl.support.EditableDao;

import java.util.Optional;

public interface MigrationDao extends EditableDao<Migration, Long> {

  Optional<Migration> findByType(MigrationType migrationType);
}
