// Stands in for the workflow server's session handling: work runs in the transaction's session, or in its own short transaction.
package com.valdador.pwfl.standin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.internal.CriteriaImpl;
import org.springframework.orm.hibernate5.SessionHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public final class Sessions {

	private Sessions() {
	}

	/** The session of the running Spring transaction on this factory, or null outside one. */
	public static Session bound(SessionFactory factory) {
		SessionHolder holder = (SessionHolder) TransactionSynchronizationManager.getResource(factory);
		return holder == null ? null : holder.getSession();
	}

	/**
	 * Runs the work in the session of the running Spring transaction, or else in a new session and
	 * transaction that is committed (rolled back on failure) and closed.
	 */
	public static <T> T inSession(SessionFactory factory, Function<Session, T> work) {
		Session bound = bound(factory);
		if (bound != null) {
			return work.apply(bound);
		}
		try (Session session = factory.openSession()) {
			Transaction tx = session.beginTransaction();
			try {
				T result = work.apply(session);
				tx.commit();
				return result;
			} catch (RuntimeException e) {
				tx.rollback();
				throw e;
			}
		}
	}

	/**
	 * Counts the rows the criteria selects, leaving out its orderings while counting; the criteria
	 * is left as it was given.
	 */
	public static long count(Criteria criteria) {
		List<Order> orders = new ArrayList<Order>();
		if (criteria instanceof CriteriaImpl) {
			Iterator<CriteriaImpl.OrderEntry> entries = ((CriteriaImpl) criteria).iterateOrderings();
			while (entries.hasNext()) {
				orders.add(entries.next().getOrder());
				entries.remove();
			}
		}
		try {
			return ((Number) criteria.setProjection(Projections.rowCount()).uniqueResult()).longValue();
		} finally {
			criteria.setProjection(null).setResultTransformer(Criteria.ROOT_ENTITY);
			orders.forEach(criteria::addOrder);
		}
	}
}
