// Stands in for the database explorer's alias registry; it starts with the system alias of the server's database.
package com.valdador.dbexplorer.alias;

import com.valdador.dbexplorer.database.ConnectionString;
import com.valdador.pwfl.standin.HostDatabase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AliasService {

	private final List<Alias> aliases = new CopyOnWriteArrayList<>();

	public AliasService() {
		aliases.add(new Alias(new ConnectionString(HostDatabase.URL), true));
	}

	public List<Alias> getAliases() {
		return aliases;
	}

	/** Defines an alias (in place of one of the same name). */
	public void add(Alias alias) {
		aliases.removeIf(existing -> alias.getName() != null && alias.getName().equals(existing.getName()));
		aliases.add(alias);
	}

	/** The alias of this name, or null. */
	public Alias getAlias(String name) {
		return aliases.stream().filter(alias -> name != null && name.equals(alias.getName())).findFirst().orElse(null);
	}
}
