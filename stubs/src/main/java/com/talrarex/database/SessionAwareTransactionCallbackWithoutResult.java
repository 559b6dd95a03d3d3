// Stands in for the workflow server's transaction callback that hands the work the transaction's Hibernate session of the server's database.
package com.talrarex.database;

import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.standin.Sessions;

import org.hibernate.Session;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;

public abstract class SessionAwareTransactionCallbackWithoutResult extends TransactionCallbackWithoutResult {

	@Override
	protected void doInTransactionWithoutResult(TransactionStatus status) {
		Session bound = Sessions.bound(HostDatabase.sessionFactory());
		if (bound != null) {
			doWithSession(bound);
			return;
		}
		try (Session session = HostDatabase.sessionFactory().openSession()) {
			doWithSession(session);
		}
	}

	public abstract void doWithSession(Session session);
}
