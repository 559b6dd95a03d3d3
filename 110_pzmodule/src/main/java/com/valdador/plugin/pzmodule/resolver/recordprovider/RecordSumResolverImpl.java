/*
 * Runs native SQL sum queries and turns their rows into per-column group sums or into one overall
 * sum. Each public method opens its own Hibernate session and transaction, registers the given
 * scalars, and hands the query to DataResultResolver. It then adds up the returned Double values
 * column by column. When a partial attachment shows the user's share separately and the summed
 * column is the configured amount column, the group amount from the search info is subtracted.
 * Failures are logged and rolled back, and then rethrown with a translated message.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.PartialAttachmentConfigurationDto;
import com.valdador.plugin.pzmodule.api.exception.RecordProviderException;
import com.valdador.plugin.pzmodule.api.info.SearchInfo;
import com.valdador.plugin.pzmodule.api.result.GroupSumResult;
import com.valdador.plugin.pzmodule.api.result.SumAllResult;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;
import com.valdador.plugin.pzmodule.api.util.MathUtils;
import com.valdador.plugin.pzmodule.translation.Translator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.type.AbstractStandardBasicType;
import org.hibernate.type.Type;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RecordSumResolverImpl implements RecordSumResolver {
	
	private static final Logger LOG = Logger.getLogger(RecordSumResolverImpl.class);
	
	private static final String DATA_SEARCH_ERROR_MESSAGE = "pzmodule.program.record.datasearcherror";
	
	@Autowired
	private SessionFactory sessionFactory;

	@Autowired
	private DataResultResolver dataResultResolver;
	
	@Autowired
	private Translator translator;
	
	/**
	 * The session and transaction belong to this call; it commits on success, and on failure rolls
	 * back and throws a RecordProviderException with only the translated message.
	 */
	@Override
	public List<GroupSumResult> resolveSumInGroups(String sumsQuery, ConfigurationDto configuration, 
			List<String> resultColumnIds, Map<String, AbstractStandardBasicType<?>> scalars, 
			SearchInfo searchInfo, ColumnTranslation columnTranslation) throws RecordProviderException {
		
		Session session = null;
		Transaction transaction = null;
		try {
			session = sessionFactory.openSession();
			transaction = session.beginTransaction();
			
			List<GroupSumResult> sums = getSums(session, sumsQuery, configuration, resultColumnIds, 
					scalars, searchInfo, columnTranslation);
			
			transaction.commit();
			
			return sums;
			
		} catch (Exception exception) {
			LOG.error(exception.getMessage(), exception);
			if (transaction != null && session.isOpen()) {
				transaction.rollback();
			}
			throw new RecordProviderException(buildDataSearchErrorMessage());
		} finally {
			if (session != null && session.isOpen()) {
				session.close();
			}
		}
	}
	
	private List<GroupSumResult> getSums(Session session, String query, 
			ConfigurationDto configuration, List<String> resultColumnIds, 
			Map<String, AbstractStandardBasicType<?>> scalars, SearchInfo searchInfo, 
			ColumnTranslation columnTranslation) {
		
		SQLQuery sumsSqlQuery = session.createSQLQuery(query);
		sumsSqlQuery.setReadOnly(true);
		
		// Column positions in each row follow the registration order of these scalars, and that
		// order must match resultColumnIds.
		for (String scalarId : scalars.keySet()) {
			sumsSqlQuery.addScalar(scalarId, (Type) scalars.get(scalarId));
		}
		List<Object[]> dataResult = dataResultResolver.resolve(sumsSqlQuery);
		
		return getSums(dataResult, configuration, resultColumnIds, searchInfo, columnTranslation);
	}
	
	/**
	 * An empty or null result gives an empty list rather than zero sums. Otherwise there is one
	 * result per column, in resultColumnIds order, each keyed by its real column name.
	 */
	private List<GroupSumResult> getSums(List<Object[]> dataResult, ConfigurationDto configuration, 
			List<String> resultColumnIds, SearchInfo searchInfo, ColumnTranslation columnTranslation) {
		
		List<GroupSumResult> sums = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(dataResult)) {
			for (int i = 0; i < resultColumnIds.size(); i++) {
				String columnId = resultColumnIds.get(i);
				String dataIndex = columnTranslation.getRealName(columnId);
				Double sum = Double.valueOf("0");
				// Several rows are added together for each column, for example rows holding 4.0
				// and 6.5 give 10.5 before any subtraction.
				for (Object[] datumResult : dataResult) {
					// Each value must be a Double, so the registered scalar types for these
					// columns must map to Double.
					Double oneSum = (Double) datumResult[i]; 
					sum = MathUtils.add(sum, oneSum);
				}
				// The adjustment applies only to the configured amount column, matched by its real
				// name.
				if (isPartialAttachmentShowMySeparatedActiveForGroupSum(configuration, dataIndex)) {
					sum = MathUtils.subtract(sum, searchInfo.getGroupAmount());
				}
				sums.add(buildGroupSumResult(dataIndex, sum));
			}
		}
		return sums;
	}
	
	/**
	 * A null showMySeparated flag counts as false.
	 */
	private boolean isPartialAttachmentShowMySeparatedActiveForGroupSum(ConfigurationDto configuration, String dataIndex) {
		PartialAttachmentConfigurationDto partialAttachmentConfiguration = 
				configuration.getPartialAttachmentConfiguration();
		return BooleanUtils.isTrue(partialAttachmentConfiguration.getShowMySeparated()) && 
				StringUtils.equals(partialAttachmentConfiguration.getAmountColumnId(), dataIndex);
	}
	
	private GroupSumResult buildGroupSumResult(String dataIndex, Double sum) {
		GroupSumResult result = new GroupSumResult();
		result.setColumnId(dataIndex);
		result.setSum(sum);
		return result;
	}
	
	private String buildDataSearchErrorMessage() {
		return translator.translateMessage(DATA_SEARCH_ERROR_MESSAGE);
	}

	/**
	 * Follows the same session and rollback pattern as resolveSumInGroups, but returns a single
	 * sum.
	 */
	@Override
	public SumAllResult resolveSumAll(String sumsQuery, ConfigurationDto configuration, String resultColumnId, 
			Map<String, AbstractStandardBasicType<?>> scalars, SearchInfo searchInfo, 
			ColumnTranslation columnTranslation) throws RecordProviderException {

		Session session = null;
		Transaction transaction = null;
		try {
			session = sessionFactory.openSession();
			transaction = session.beginTransaction();
			
			SumAllResult sum = getSum(session, sumsQuery, configuration, resultColumnId, 
					scalars, searchInfo, columnTranslation);
			
			transaction.commit();
			
			return sum;
			
		} catch (Exception exception) {
			LOG.error(exception.getMessage(), exception);
			if (transaction != null && session.isOpen()) {
				transaction.rollback();
			}
			throw new RecordProviderException(buildDataSearchErrorMessage());
		} finally {
			if (session != null && session.isOpen()) {
				session.close();
			}
		}
	}
	
	private SumAllResult getSum(Session session, String query, 
			ConfigurationDto configuration, String resultColumnId, 
			Map<String, AbstractStandardBasicType<?>> scalars, 
			SearchInfo searchInfo, ColumnTranslation columnTranslation) {
		
		SQLQuery sumSqlQuery = session.createSQLQuery(query);
		sumSqlQuery.setReadOnly(true);
		
		for (String scalarId : scalars.keySet()) {
			sumSqlQuery.addScalar(scalarId, (Type) scalars.get(scalarId));
		}
		List<Object[]> dataResult = dataResultResolver.resolve(sumSqlQuery);
		
		return getSum(dataResult, configuration, resultColumnId, searchInfo, columnTranslation);
	}
	
	/**
	 * Only the first column of each row is read. Unlike the group sums, an empty result still
	 * yields a SumAllResult, with a sum of zero before any adjustment.
	 */
	private SumAllResult getSum(List<Object[]> dataResult, ConfigurationDto configuration, 
			String resultColumnId, SearchInfo searchInfo, ColumnTranslation columnTranslation) {
		
		String dataIndex = columnTranslation.getRealName(resultColumnId);
		
		Double sum = Double.valueOf("0");
		for (Object[] datumResult : dataResult) {
			Double oneSum = (Double) datumResult[0]; 
			sum = MathUtils.add(sum, oneSum);
		}
		if (isPartialAttachmentShowMySeparatedActiveForGroupSum(configuration, dataIndex)) {
			sum = MathUtils.subtract(sum, searchInfo.getGroupAmount());
		}
		
		return buildSumAllResult(sum);
	}
	
	private SumAllResult buildSumAllResult(Double sum) {
		SumAllResult result = new SumAllResult();
		result.setSum(sum);
		return result;
	}

}
