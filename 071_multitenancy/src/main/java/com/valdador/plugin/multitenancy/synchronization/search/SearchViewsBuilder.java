/*
 * Reads every saved search view inside one Hibernate transaction and turns each one into a
 * SearchViewSnapshot with its protection and variable rows attached. build opens the transaction
 * through a TransactionTemplate. The three private query helpers all use the session bound to that
 * transaction, so they must only run from inside the callback. Each view costs two extra queries,
 * one for protections and one for variables, both keyed by the view id.
 */
package com.valdador.plugin.multitenancy.synchronization.search;

import com.google.common.collect.Lists;
import com.talrarex.database.AdvanceSearchVariableTable;
import com.talrarex.database.UserSearchViewProtectionTable;
import com.talrarex.database.UserSearchViewTable;
import com.valdador.pwfl.transaction.TransactionManagerFactory;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.stereotype.Component;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

@Component
public class SearchViewsBuilder {
	
	public List<SearchViewSnapshot> build() {
		HibernateTransactionManager htm = (HibernateTransactionManager)
				TransactionManagerFactory.getHibernateTransactionManager();
		
		TransactionTemplate tt = new TransactionTemplate(htm);
		// TransactionTemplate.execute commits after the callback returns and rolls back if it
		// throws a runtime exception. The whole list is built inside the callback, so every entity
		// is read while the session is open.
		return tt.execute(new TransactionCallback<List<SearchViewSnapshot>>() {
			@Override
			public List<SearchViewSnapshot> doInTransaction(TransactionStatus status) {
				List<SearchViewSnapshot> snapshots = Lists.newArrayList();
				
				// getCurrentSession returns the session bound to the running transaction, which is
				// why this call sits inside doInTransaction and not before execute.
				Session session = htm.getSessionFactory().getCurrentSession();
				List<UserSearchViewTable> views = getViews(session);
				
				for (UserSearchViewTable view : views) {
					SearchViewSnapshot snapshot = SearchViewSnapshot.fromEntity(view);
					snapshot.setProtections(buildProtections(view.getId(), session));
					snapshot.setVariables(buildVariables(view.getId(), session));
					snapshots.add(snapshot);
				}
				return snapshots;
			}
		});
	}
	
	/**
	 * The criteria has no restriction, so every row of the view table comes back, in whatever
	 * order the database returns it.
	 */
	private List<UserSearchViewTable> getViews(Session session) {
		DetachedCriteria dc = DetachedCriteria.forClass(UserSearchViewTable.class);
		return dc.getExecutableCriteria(session).list();
	}
	
	
	private List<SearchViewProtectionSnapshot> buildProtections(Long viewId, Session session) {
		List<SearchViewProtectionSnapshot> snapshots = Lists.newArrayList();
		
		DetachedCriteria dc = DetachedCriteria.forClass(UserSearchViewProtectionTable.class);
		// The viewId property is compared as a string, so the Long id goes through toString; for
		// example, 42L becomes "42". A null id would throw NullPointerException here.
		dc.add(Restrictions.eq("viewId", viewId.toString()));
		List<UserSearchViewProtectionTable> protections = dc.getExecutableCriteria(session).list();
		
		for (UserSearchViewProtectionTable protection : protections) {
			snapshots.add(SearchViewProtectionSnapshot.fromEntity(protection));
		}
		return snapshots;
	}
	
	private List<SearchViewVariableSnapshot> buildVariables(Long viewId, Session session) {
		List<SearchViewVariableSnapshot> snapshots = Lists.newArrayList();
		
		DetachedCriteria dc = DetachedCriteria.forClass(AdvanceSearchVariableTable.class);
		// This entity's property is spelled viewid in lower case, unlike viewId in
		// buildProtections; the criterion must match the mapped property name exactly.
		dc.add(Restrictions.eq("viewid", viewId.toString()));
		List<AdvanceSearchVariableTable> variables = dc.getExecutableCriteria(session).list();
		
		for (AdvanceSearchVariableTable variable : variables) {
			snapshots.add(SearchViewVariableSnapshot.fromEntity(variable));
		}
		return snapshots;
	}
	
}
