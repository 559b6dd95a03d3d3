// Stands in for the server's database explorer library: the registry of database aliases, the server's own database among them.
package com.valdador.dbexplorer;

import com.valdador.dbexplorer.alias.Alias;
import com.valdador.dbexplorer.alias.AliasService;
import com.valdador.dbexplorer.database.Database;

public class DatabaseExplorer {

	private final AliasService aliasService = new AliasService();

	/** The database the alias of this name points to. */
	public Database get(String aliasName) {
		Alias alias = aliasService.getAlias(aliasName);
		if (alias == null) {
			throw new IllegalArgumentException("No database alias " + aliasName);
		}
		return new Database(alias);
	}

	public AliasService getAliasService() {
		return aliasService;
	}
}
