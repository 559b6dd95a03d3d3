/*
 * Executes a prebuilt group sum SQL query in its own Hibernate session and transaction, and folds
 * the returned rows into per-column totals. resolve manages the session lifecycle. The first
 * getSums registers scalar types and fetches rows through DataResultResolver, and the second adds
 * up each column across all rows. For the partial attachment amount column with showMySeparated
 * active, the search's group amount is subtracted from the total. Any failure surfaces as a
 * RecordProviderException carrying a translated message.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.PartialAttachmentConfigurationDto;
import com.valdador.plugin.pzmodule.api.exception.RecordProviderException;
import com.valdador.plugin.pzmodule.api.info.SearchInfo;
import com.valdador.plugin.pzmodule.api.result.GroupSumResult;
import com.valdador.plugin.pzmodule.api.translation.ColumnTranslation;
import com.valdador.plugin.pzmodule.api.util.MathUtils;
import com.valdador.plugin.pzmodule.translation.Translator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.type.AbstractStandardBasicType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RecordGroupSumResolverImpl implements RecordGroupSumResolver {

	private static final Logger LOG = Logger.getLogger(RecordGroupSumResolverImpl.class);

	private static final String DATA_SEARCH_ERROR_MESSAGE = "pzmodule.program.record.datasearcherror";

	@Autowired
	private SessionFactory sessionFactory;
	@Autowired
	private DataResultResolver dataResultResolver;
	@Autowired
	private Translator translator;


	@Override
	public List<GroupSumResult> resolve(String sumQuery, ConfigurationDto configuration, List<String> resultColumnIds,
			Map<String, AbstractStandardBasicType<?>> scalars, SearchInfo searchInfo, ColumnTranslation columnTranslation)
			throws RecordProviderException {
		Session session = null;
		Transaction transaction = null;
		try {
			// A fresh session is opened on every call, so the finally block must close it.
			session = sessionFactory.openSession();
			transaction = session.beginTransaction();

			List<GroupSumResult> sums = getSums(session, sumQuery, configuration, resultColumnIds, scalars, searchInfo, columnTranslation);

			transaction.commit();
			return sums;
		} catch (Exception exception) {
			LOG.error(exception.getMessage(), exception);
			// The transaction is non-null only after the session was opened, so this check never
			// dereferences a null session. The exception is logged here because the
			// RecordProviderException thrown below does not carry it as a cause.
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

	private List<GroupSumResult> getSums(Session session, String query, ConfigurationDto configuration, List<String> resultColumnIds,
			Map<String, AbstractStandardBasicType<?>> scalars, SearchInfo searchInfo, ColumnTranslation columnTranslation) {
		SQLQuery sumsSqlQuery = session.createSQLQuery(query);
		sumsSqlQuery.setReadOnly(true);
		// Each scalar must name a column alias in the query's select list, typed so its values can
		// be cast to Double below.
		for (String scalarId : scalars.keySet()) {
			sumsSqlQuery.addScalar(scalarId, scalars.get(scalarId));
		}
		List<Object[]> dataResult = dataResultResolver.resolve(sumsSqlQuery);
		return getSums(dataResult, configuration, resultColumnIds, searchInfo, columnTranslation);
	}

	private List<GroupSumResult> getSums(List<Object[]> dataResult, ConfigurationDto configuration, List<String> resultColumnIds,
			SearchInfo searchInfo, ColumnTranslation columnTranslation) {
		List<GroupSumResult> sums = new ArrayList<>();

		// With no rows, the returned list is empty rather than holding zero totals.
		if (CollectionUtils.isNotEmpty(dataResult)) {
			// Position i in resultColumnIds must match column i of every row, so the query's
			// select order has to follow this list.
			for (int i = 0; i < resultColumnIds.size(); i++) {
				String columnId = resultColumnIds.get(i);
				String dataIndex = columnTranslation.getRealName(columnId);
				Double sum = 0.0;

				for (Object[] datumResult : dataResult) {
					// Every row contributes to the total: with rows holding 10.0 and 5.5 in column
					// i, both values are combined through MathUtils.add, starting from 0.0.
					Double oneSum = (Double) datumResult[i];
					sum = MathUtils.add(sum, oneSum);
				}

				// Here the amount column id is compared with the real name from ColumnTranslation,
				// and the group amount from the search is taken off the summed total.
				if (isPartialAttachmentShowMySeparatedActiveForGroupSum(configuration, dataIndex)) {
					sum = MathUtils.subtract(sum, searchInfo.getGroupAmount());
				}

				sums.add(buildGroupSumResult(dataIndex, sum));
			}
		}

		return sums;
	}

	private boolean isPartialAttachmentShowMySeparatedActiveForGroupSum(ConfigurationDto configuration, String dataIndex) {
		PartialAttachmentConfigurationDto partialAttachmentConfiguration = configuration.getPartialAttachmentConfiguration();
		return BooleanUtils.isTrue(partialAttachmentConfiguration.getShowMySeparated())
				&& StringUtils.equals(partialAttachmentConfiguration.getAmountColumnId(), dataIndex);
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
	
}
