package com.valdador.plugin.zst.config;

import org.hibernate.boot.model.naming.Identifier;
import org.hibernate.boot.model.naming.ImplicitEntityNameSource;
import org.hibernate.boot.model.naming.ImplicitNamingStrategyJpaCompliantImpl;

/**
 * Nazwy tabel modułu: pm_modules_zst_ + nazwa encji małymi literami (np. pm_modules_zst_clothes).
 * Tabele nazwane jawnie (@Table) zostają bez zmian.
 */
public class CustomNamingStrategy extends ImplicitNamingStrategyJpaCompliantImpl {

	private static final String PREFIX = "pm_modules_zst_";

	@Override
	public Identifier determinePrimaryTableName(ImplicitEntityNameSource source) {
		Identifier name = super.determinePrimaryTableName(source);
		return toIdentifier(PREFIX + name.getText().toLowerCase(), source.getBuildingContext());
	}
}
