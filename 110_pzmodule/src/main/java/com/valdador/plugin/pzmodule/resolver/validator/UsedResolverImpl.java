/*
 * Runs a caller-supplied native SQL query for the additional used check of a PZ/KW save and wraps
 * each result row as a Used object holding only a primary key value. resolve opens a session and
 * transaction, and getData registers scalar types and runs the query through DataResultResolver.
 * getDatum then keeps the first value of each row.
 */
package com.valdador.plugin.pzmodule.resolver.validator;

import com.valdador.plugin.pzmodule.exception.SaveValidationException;
import com.valdador.plugin.pzmodule.object.Used;
import com.valdador.plugin.pzmodule.resolver.recordprovider.DataResultResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.type.AbstractStandardBasicType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Component is responsible for initial data resolving logic for additional used validation during PZ/KW save operation.
 * 
 */
@Component
public class UsedResolverImpl implements UsedResolver {

	private static final Logger LOG = Logger.getLogger(UsedResolverImpl.class);
	
	@Autowired
	private SessionFactory sessionFactory;
	@Autowired
	private DataResultResolver dataResultResolver;

	@Override
	public List<Used> resolve(String validateUsedQuery, Map<String, AbstractStandardBasicType<?>> scalars) throws SaveValidationException {
		Session session = null;
		Transaction transaction = null;
		try {
			// Each call opens a new session, which is closed in finally; the read-only query still
			// runs inside a transaction that is committed.
			session = sessionFactory.openSession();
			transaction = session.beginTransaction();
			List<Used> data = getData(session, validateUsedQuery, scalars);
			transaction.commit();
			return data;
		} catch (Exception exception) {
			LOG.error(exception.getMessage(), exception);
			// Any failure, including a query error, is logged and rethrown as a
			// SaveValidationException without the cause. Rollback is skipped when no transaction
			// was begun.
			if (transaction != null && session.isOpen()) {
				transaction.rollback();
			}
			throw new SaveValidationException();
		} finally {
			if (session != null && session.isOpen()) {
				session.close();
			}
		}
	}

	private List<Used> getData(Session session, String validateUsedQuery, Map<String, AbstractStandardBasicType<?>> scalars) {
		SQLQuery dataSqlQuery = session.createSQLQuery(validateUsedQuery);
		dataSqlQuery.setReadOnly(true);
		// Each scalar entry names a result column and its Hibernate type. Only the first value of
		// each row is used later, so the key column must come first in the map's iteration order.
		for (String scalarId : scalars.keySet()) {
			dataSqlQuery.addScalar(scalarId, scalars.get(scalarId));
		}
		List<Object[]> dataResult = dataResultResolver.resolve(dataSqlQuery);
		return getData(dataResult);
	}
	
	private List<Used> getData(List<Object[]> dataResult) {
		List<Used> data = new ArrayList<Used>();
		// No rows, or a null result, give an empty list.
		if (CollectionUtils.isNotEmpty(dataResult)) {
			for (Object[] datumResult : dataResult) {
				data.add(getDatum(datumResult));
			}
		}
		return data;
	}
	
	private Used getDatum(Object[] datumResult) {
		Used datum = new Used();
		// Only column zero is read; an empty row array throws, which resolve turns into
		// SaveValidationException. A null value becomes an empty string key.
		Object value = datumResult[0];
		String stringValue = "";
		if (value != null) {
			stringValue = value.toString();
		} 
		datum.setPrimaryKeyValue(stringValue);
		return datum;
	}
}
