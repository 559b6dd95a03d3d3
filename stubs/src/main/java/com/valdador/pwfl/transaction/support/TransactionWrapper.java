// Stands in for the workflow server's helper that runs work in a transaction of the host database.
package com.valdador.pwfl.transaction.support;

import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.transaction.TransactionManagerFactory;

import java.sql.Connection;
import java.sql.SQLException;

import org.hibernate.Session;
import org.springframework.transaction.support.TransactionTemplate;

public final class TransactionWrapper {

	private static final TransactionWrapper INSTANCE = new TransactionWrapper();

	@FunctionalInterface
	public interface HibernateWork<T> {
		T doInHibernate(Session session) throws Exception;
	}

	@FunctionalInterface
	public interface SharkWork<T> {
		T doInShark(com.valdador.pwfl.transaction.ExtendedSharkTransaction transaction) throws Exception;
	}

	@FunctionalInterface
	public interface SharkWorkWithoutResult {
		void doInShark(org.enhydra.shark.api.SharkTransaction transaction) throws Exception;
	}

	@FunctionalInterface
	public interface JdbcWork {
		void doInConnection(Connection connection) throws SQLException;
	}

	private TransactionWrapper() {
	}

	public static TransactionWrapper get() {
		return INSTANCE;
	}

	/** The work's result, run with the session of a host database transaction (the running one, or a new one). */
	public <T> T doInHibernateTransaction(HibernateWork<T> work) {
		return new TransactionTemplate(TransactionManagerFactory.getHibernateTransactionManager()).execute(status -> {
			try {
				return work.doInHibernate(HostDatabase.sessionFactory().getCurrentSession());
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** The work's result, run in an engine transaction (committed when the work ends, rolled back when it fails). */
	public <T> T doInSharkTransaction(SharkWork<T> work) {
		com.valdador.pwfl.transaction.SharkTransactionManager manager = TransactionManagerFactory.getSharkTransactionManager();
		return new TransactionTemplate(manager).execute(status -> {
			try {
				return work.doInShark(manager.getSharkTransaction());
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Runs the work in an engine transaction. */
	public void doInSharkTransaction(SharkWorkWithoutResult work) {
		doInSharkTransaction(transaction -> {
			work.doInShark(transaction);
			return null;
		});
	}

	/**
	 * Runs the work in an engine transaction; a transaction that fails on a concurrent change is run
	 * again, up to the given number of attempts in all.
	 */
	public void doInSharkTransaction(SharkWorkWithoutResult work, int attempts) {
		for (int attempt = 1;; attempt++) {
			try {
				doInSharkTransaction(work);
				return;
			} catch (org.springframework.dao.ConcurrencyFailureException e) {
				if (attempt >= attempts) {
					throw e;
				}
			}
		}
	}

	/** Runs the work on a connection to the host database in a transaction of its own; committed when the work ends. */
	public void doInJdbcConnection(JdbcWork work) {
		try (Connection connection = HostDatabase.dataSource().getConnection()) {
			connection.setAutoCommit(false);
			try {
				work.doInConnection(connection);
				connection.commit();
			} catch (SQLException | RuntimeException e) {
				connection.rollback();
				throw e;
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}
}
