// Stands in for the workflow server's transaction managers: Hibernate over the host database, and the engine's.
package com.valdador.pwfl.transaction;

import com.valdador.pwfl.standin.HostDatabase;

import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;

public final class TransactionManagerFactory {

	private static HibernateTransactionManager hibernateTransactionManager;
	private static final SharkTransactionManager SHARK_TRANSACTION_MANAGER = new SharkTransactionManager();

	private TransactionManagerFactory() {
	}

	/** Transactions on the host database, in which the host's Hibernate sessions and native queries run. */
	public static synchronized PlatformTransactionManager getHibernateTransactionManager() {
		if (hibernateTransactionManager == null) {
			hibernateTransactionManager = new HibernateTransactionManager(HostDatabase.sessionFactory());
		}
		return hibernateTransactionManager;
	}

	/** Transactions of the workflow engine. */
	public static SharkTransactionManager getSharkTransactionManager() {
		return SHARK_TRANSACTION_MANAGER;
	}
}
