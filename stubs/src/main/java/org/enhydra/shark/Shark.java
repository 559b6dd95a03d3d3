// Stands in for the workflow engine (Enhydra Shark) entry point, over the in-memory host store: its changes take effect at once, so there are no caches to empty and no process locks to release.
package org.enhydra.shark;

import com.valdador.pwfl.transaction.StoreSharkTransaction;

import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.client.wfservice.AdminInterface;
import org.enhydra.shark.api.client.wfservice.RepositoryMgr;

public final class Shark {

	private static final Shark INSTANCE = new Shark();

	private final AdminInterface adminInterface = new AdminInterface();

	private Shark() {
	}

	public static Shark getInstance() {
		return INSTANCE;
	}

	public SharkTransaction createTransaction() {
		return new StoreSharkTransaction();
	}

	public AdminInterface getAdminInterface() {
		return adminInterface;
	}

	public void emptyCaches(SharkTransaction transaction) {
		// the store keeps no caches
	}

	public void unlockProcesses(SharkTransaction transaction) {
		// the store locks no processes
	}

	/** The engine's settings: its database is the host database. */
	public java.util.Properties getProperties() {
		java.util.Properties properties = new java.util.Properties();
		properties.setProperty("DatabaseManager.DB.sharkdb.JdbcDriver", org.h2.Driver.class.getName());
		properties.setProperty("DatabaseManager.DB.sharkdb.Connection.Url", com.valdador.pwfl.standin.HostDatabase.URL);
		// the engine's administrator: the server's admin, who has no password
		properties.setProperty("DEFAULT_ADMINISTRATOR_USERNAME", "admin");
		properties.setProperty("DEFAULT_ADMINISTRATOR_PASSWORD", "");
		return properties;
	}

	public RepositoryMgr getRepositoryManager() {
		return new RepositoryMgr();
	}
	/** Whether the user exists and has the password (a user without a password has an empty one). */
	public boolean validateUser(String userName, String password) {
		com.valdador.pwfl.administration.user.User user = com.valdador.pwfl.util.ServiceFactory
				.lookup(com.valdador.pwfl.administration.user.UserFinder.class).findByUserName(userName);
		return user != null && java.util.Objects.toString(user.getPassword(), "").equals(java.util.Objects.toString(password, ""));
	}

	public org.enhydra.shark.api.common.ExpressionBuilderManager getExpressionBuilderManager() {
		return new org.enhydra.shark.api.common.ExpressionBuilderManager();
	}
}
