package com.valdador.plugin.efaktura.model.migration;

import com.valdador.plugin.efaktura.model.EnumUserType;
import com.valdador.plugin.efaktura.util.MigrationType;

/**
 * Stores a migration type by its constant name, e.g. "TEMPLATE".
 */
public class MigrationTypeEnum extends EnumUserType<MigrationType> {

	public MigrationTypeEnum() {
		super(MigrationType.class, MigrationType::name, MigrationType::valueOf);
	}
}
