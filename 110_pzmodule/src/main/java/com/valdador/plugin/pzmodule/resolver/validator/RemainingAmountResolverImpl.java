/*
 * Runs a caller-supplied native SQL query for the additional amount check of a PZ/KW save and
 * turns each result row into a RemainingAmount. resolve opens its own Hibernate session and
 * transaction. getData registers the scalar types and runs the query through DataResultResolver.
 * getDatum maps each row's values to fields by position, using resultColumnIds. Any failure is
 * logged and reported as SaveValidationException.
 */
package com.valdador.plugin.pzmodule.resolver.validator;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.exception.SaveValidationException;
import com.valdador.plugin.pzmodule.object.RemainingAmount;
import com.valdador.plugin.pzmodule.resolver.recordprovider.DataResultResolver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.type.AbstractStandardBasicType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Component is responsible for initial data resolving logic for additional amount validation during PZ/KW save operation.
 * 
 */
@Component
public class RemainingAmountResolverImpl implements RemainingAmountResolver {

	private static final Logger LOG = Logger.getLogger(RemainingAmountResolverImpl.class);

	private static final String ZERO = "0";
	
	/**
	 * Parsed amounts are rounded to four decimal places, half up.
	 */
	private static final int ROUND_PRECISION = 4;
	
	@Autowired
	private SessionFactory sessionFactory;
	@Autowired
	private DataResultResolver dataResultResolver;

	@Override
	public List<RemainingAmount> resolve(ConfigurationDto configuration, String validateAmountsQuery, List<String> resultColumnIds,
			Map<String, AbstractStandardBasicType<?>> scalars) throws SaveValidationException {
		Session session = null;
		Transaction transaction = null;
		// Each call opens a fresh session, which is closed in finally, so no session state carries
		// over between calls.
		try {
			session = sessionFactory.openSession();
			transaction = session.beginTransaction();
			List<RemainingAmount> data = getData(configuration, session, validateAmountsQuery, resultColumnIds, scalars);
			transaction.commit();
			return data;
		} catch (Exception exception) {
			LOG.error(exception.getMessage(), exception);
			// The transaction is still null if opening the session or beginning the transaction
			// failed, and then rollback is skipped. The thrown exception carries no message or
			// cause; the cause is only logged.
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

	private List<RemainingAmount> getData(ConfigurationDto configuration, Session session, String validateAmountsQuery, List<String> resultColumnIds,
			Map<String, AbstractStandardBasicType<?>> scalars) {
		SQLQuery dataSqlQuery = session.createSQLQuery(validateAmountsQuery);
		dataSqlQuery.setReadOnly(true);
		// Row values come back in the order the scalars are added, which follows the map's key
		// order. getDatum reads them by position against resultColumnIds, so the two orders must
		// agree.
		for (String scalarId : scalars.keySet()) {
			dataSqlQuery.addScalar(scalarId, scalars.get(scalarId));
		}
		List<Object[]> dataResult = dataResultResolver.resolve(dataSqlQuery);
		return getData(configuration, dataResult, resultColumnIds);
	}
	
	private List<RemainingAmount> getData(ConfigurationDto configuration, List<Object[]> dataResult, List<String> resultColumnIds) {
		List<RemainingAmount> data = new ArrayList<RemainingAmount>();
		// A null or empty result yields an empty list, never null.
		if (CollectionUtils.isNotEmpty(dataResult)) {
			for (Object[] datumResult : dataResult) {
				data.add(getDatum(configuration, datumResult, resultColumnIds));
			}
		}
		return data;
	}
	
	private RemainingAmount getDatum(ConfigurationDto configuration, Object[] datumResult, List<String> resultColumnIds) {
		RemainingAmount datum = new RemainingAmount();
		// Read once per row; the configuration must carry a partial attachment configuration.
		String amountColumnId = configuration.getPartialAttachmentConfiguration().getAmountColumnId();
		for (int i=0; i<resultColumnIds.size(); i++) {
			String columnId = resultColumnIds.get(i);
			// Row index i pairs with resultColumnIds index i. A row shorter than the id list
			// throws ArrayIndexOutOfBoundsException, which resolve turns into
			// SaveValidationException.
			Object value = datumResult[i];
			// The fixed PZ_PARTIAL_AMOUNT column sets the amount and the configured amount column
			// sets the total; a null or blank value counts as zero.
			if (StringUtils.equals(columnId, "PZ_PARTIAL_AMOUNT")) {
				String stringAmount = (String)StringUtils.defaultIfBlank(value != null ? value.toString() : null, ZERO);
				datum.setAmount(parse(stringAmount));
			} else if (StringUtils.equals(columnId, amountColumnId)) {
				String stringTotal = (String)StringUtils.defaultIfBlank(value != null ? value.toString() : null, ZERO);
				datum.setTotal(parse(stringTotal));
            } else {
            	// Every other column is treated as the key. If there are several, the last one in
            	// resultColumnIds wins. A null value becomes an empty string.
            	String stringValue = "";
            	if (value != null) {
            		stringValue = value.toString();
            	} 
            	datum.setPrimaryKeyValue(stringValue);
            }
		}
		return datum;
	}
	
	private static double parse(String value) {
		// Example: "12.34567" goes through double and becomes 12.3457. Text that is not a number
		// throws NumberFormatException.
		BigDecimal bigDecimal = new BigDecimal(Double.valueOf(value));
		bigDecimal = bigDecimal.setScale(ROUND_PRECISION, RoundingMode.HALF_UP);
		return bigDecimal.doubleValue();
	}
}
