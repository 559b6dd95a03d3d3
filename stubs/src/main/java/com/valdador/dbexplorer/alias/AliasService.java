// Stands in for the database explorer's alias registry; it starts with the system alias of the server's database and the aliases the
// administrator set as system properties: pwfl.dbexplorer.alias.<name>=<JDBC URL> (with .user and .password when the database asks for them).
package com.valdador.dbexplorer.alias;

import com.valdador.dbexplorer.database.ConnectionString;
import com.valdador.pwfl.standin.HostDatabase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AliasService {

	private final List<Alias> aliases = new CopyOnWriteArrayList<>();

	public AliasService() {
		aliases.add(new Alias(new ConnectionString(HostDatabase.URL), true));
		String prefix = "pwfl.dbexplorer.alias.";
		for (String key : System.getProperties().stringPropertyNames()) {
			String name = key.startsWith(prefix) ? key.substring(prefix.length()) : "";
			if (!name.isEmpty() && !name.endsWith(".user") && !name.endsWith(".password")) {
				add(new Alias(name, new ConnectionString(System.getProperty(key)), System.getProperty(key + ".user"), System.getProperty(key + ".password")));
			}
		}
	}

	public List<Alias> getAliases() {
		return aliases;
	}

	/** Defines an alias (in place of one of the same name). */
	public void add(Alias alias) {
		aliases.removeIf(existing -> alias.getName() != null && alias.getName().equals(existing.getName()));
		aliases.add(alias);
	}

	/** The alias of this name (the system alias also under {@link Alias#SYSTEM_ALIAS_NAME}), or null. */
	public Alias getAlias(String name) {
		return aliases.stream().filter(alias -> name != null && (name.equals(alias.getName())
				|| alias.getName() == null && alias.getIsSystemAlias() && name.equals(Alias.SYSTEM_ALIAS_NAME))).findFirst().orElse(null);
	}

	/** Defines the system alias "PlusWorkflow", the server's own database, and returns it. */
	public Alias addSystemAlias() {
		Alias alias = new Alias(Alias.SYSTEM_ALIAS_NAME, new ConnectionString(HostDatabase.URL), true);
		add(alias);
		return alias;
	}
}
