/*
 * Serves record reads and recalculation for a configuration given by id. Each read method (get,
 * sum, sumAll) follows the same path: it looks up the configuration, resolves the record provider
 * for it, hands the query to the provider, and wraps the outcome with the result builder that
 * matches its return type. A missing configuration or provider becomes an error result instead of
 * an exception. update uses no provider: it gathers the configured column expressions and has the
 * evaluator recompute the submitted record.
 */
package com.valdador.plugin.pzmodule.service.record;

import com.valdador.plugin.pzmodule.api.dto.configuration.ColumnDto;
import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.api.exception.RecordProviderException;
import com.valdador.plugin.pzmodule.api.info.AttachedInfo;
import com.valdador.plugin.pzmodule.api.info.FilterInfo;
import com.valdador.plugin.pzmodule.api.info.PagingInfo;
import com.valdador.plugin.pzmodule.api.info.SearchInfo;
import com.valdador.plugin.pzmodule.api.info.SortInfo;
import com.valdador.plugin.pzmodule.api.provider.record.RecordProvider;
import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.api.record.RecordPage;
import com.valdador.plugin.pzmodule.api.result.GroupSumResult;
import com.valdador.plugin.pzmodule.api.result.SumAllResult;
import com.valdador.plugin.pzmodule.evaluator.RecordExpressionEvaluator;
import com.valdador.plugin.pzmodule.object.RecordUpdate;
import com.valdador.plugin.pzmodule.resolver.configuration.ConfigurationResolver;
import com.valdador.plugin.pzmodule.resolver.recordprovider.RecordProviderResolver;
import com.valdador.plugin.pzmodule.service.configuration.AdministrationConfigurationService;
import com.valdador.plugin.pzmodule.translation.Translator;
import com.valdador.plugin.pzmodule.web.rest.support.CountedDataResult;
import com.valdador.plugin.pzmodule.web.rest.support.DataResult;
import com.valdador.plugin.pzmodule.web.rest.support.DatumResult;
import com.valdador.plugin.pzmodule.web.rest.support.builder.CountedDataResultBuilder;
import com.valdador.plugin.pzmodule.web.rest.support.builder.DataResultBuilder;
import com.valdador.plugin.pzmodule.web.rest.support.builder.DatumResultBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RecordServiceImpl implements RecordService {

	private static final Logger LOG = Logger.getLogger(RecordServiceImpl.class);
	/**
	 * Message keys rather than final texts; each one goes through the translator only when an
	 * error result is built.
	 */
	private static final String CONFIGURATION_NOT_FOUND_MESSAGE = "pzmodule.program.configuration.notfound";
	private static final String CONFIGURATION_ERROR_MESSAGE = "pzmodule.program.configuration.error";
	private static final String GET_DATA_ERROR_MESSAGE = "pzmodule.program.record.getdataerror";

	@Autowired
	private AdministrationConfigurationService administrationConfigurationService;

	@Autowired
	private RecordProviderResolver recordProviderResolver;

	@Autowired
	private CountedDataResultBuilder<Record> recordDataResultBuilder;

	@Autowired
	private ConfigurationResolver configurationResolver;

	@Autowired
	private RecordExpressionEvaluator recordExpressionEvaluator;

	@Autowired
	private DatumResultBuilder<Record> recordDatumResultBuilder;

	@Autowired
	private DataResultBuilder<GroupSumResult> groupSumDataResultBuilder;

	@Autowired
	private DatumResultBuilder<SumAllResult> sumAllDataResultBuilder;

	@Autowired
	private Translator translator;

	@Override
	public CountedDataResult<Record> get(String configurationId, boolean attached, AttachedInfo attachedInfo,
			SearchInfo searchInfo, FilterInfo filterInfo, SortInfo sortInfo, PagingInfo pagingInfo) {
		// A null lookup ends here with a translated not-found error, before any provider is
		// resolved.
		ConfigurationDto configuration = this.administrationConfigurationService.find(configurationId);
		if (configuration == null) {
			return recordDataResultBuilder.buildError(buildConfigurationNotFoundMessage());
		}

		// A configuration whose provider cannot be resolved is reported as a configuration error,
		// not as a data error.
		RecordProvider provider = this.recordProviderResolver.resolve(configuration);
		if (provider == null) {
			return recordDataResultBuilder.buildError(buildConfigurationErrorMessage());
		}

		try {
			RecordPage page = provider.getPage(configuration, attached, attachedInfo, searchInfo, filterInfo, sortInfo,
					pagingInfo);
			// The total is passed apart from the rows, so the result can carry a count beyond the
			// rows of this one page.
			return recordDataResultBuilder.build(page.getData(), page.getTotal());

		} catch (RecordProviderException exception) {
			// A provider's own exception carries a message meant for the caller, so it is returned
			// as is and not logged. Any other exception is logged with its stack trace and
			// replaced by the generic translated get-data error.
			return recordDataResultBuilder.buildError(exception.getMessage());
		} catch (Exception exception) {
			LOG.error(exception.getMessage(), exception);
			return recordDataResultBuilder.buildError(buildGetDataErrorMessage());
		}

	}

	private String buildConfigurationNotFoundMessage() {
		return translator.translateMessage(CONFIGURATION_NOT_FOUND_MESSAGE);
	}

	private String buildConfigurationErrorMessage() {
		return translator.translateMessage(CONFIGURATION_ERROR_MESSAGE);
	}

	private String buildGetDataErrorMessage() {
		return translator.translateMessage(GET_DATA_ERROR_MESSAGE);
	}

	@Override
	public DatumResult<Record> update(RecordUpdate recordUpdate) {
		String configurationId = recordUpdate.getConfigurationId();
		// Unlike the read methods, a missing configuration is not an error here: the submitted
		// record is returned unchanged inside a normal result.
		ConfigurationDto configuration = this.administrationConfigurationService.find(configurationId);

		Record record = recordUpdate.getRecord();
		if (configuration != null) {
			boolean attached = recordUpdate.getAttached();
			Map<String, Object> activityContext = recordUpdate.getActivityContext();
			Map<String, Object> extraParameters = recordUpdate.getExtraParameters();
			String modifiedColumnId = recordUpdate.getModifiedColumnId();

			// Columns are resolved for the attached or non-attached view named by the request, so
			// only that view's expressions are applied.
			List<ColumnDto> columns = this.configurationResolver.resolveColumns(configuration, attached);
			// The LinkedHashMap keeps expressions in column order, keyed by data index, and
			// columns with blank expressions are skipped. A repeated data index keeps its first
			// position but takes the later expression. Example: columns amount (expression set),
			// note (blank) and total (expression set) give {amount=..., total=...}.
			Map<String, String> expressions = new LinkedHashMap<>();
			for (ColumnDto column : columns) {
				if (StringUtils.isNotBlank(column.getExpression())) {
					expressions.put(column.getDataIndex(), column.getExpression());
				}
			}

			// The evaluator also receives the id of the modified column. Whatever record it
			// returns replaces the submitted one in the result.
			record = evaluateExpressions(record, activityContext, extraParameters, modifiedColumnId, expressions);
		}
		return this.recordDatumResultBuilder.build(record);
	}

	private Record evaluateExpressions(Record record, Map<String, Object> activityContext,
			Map<String, Object> extraParameters, String modifiedColumnId, Map<String, String> expressions) {
		return this.recordExpressionEvaluator.evaluate(record, activityContext, extraParameters, modifiedColumnId,
				expressions);
	}

	@Override
	public DataResult<GroupSumResult> sum(String configurationId, boolean attached, AttachedInfo attachedInfo,
			SearchInfo searchInfo, FilterInfo filterInfo) {
		// Same lookup, resolve and error mapping as get, but the provider is asked for per-group
		// sums, and no sort or paging applies.
		ConfigurationDto configuration = this.administrationConfigurationService.find(configurationId);
		if (configuration == null) {
			return groupSumDataResultBuilder.buildError(buildConfigurationNotFoundMessage());
		}

		RecordProvider provider = this.recordProviderResolver.resolve(configuration);
		if (provider == null) {
			return groupSumDataResultBuilder.buildError(buildConfigurationErrorMessage());
		}

		try {
			List<GroupSumResult> results = provider.sumInGroup(configuration, attached, attachedInfo, searchInfo,
					filterInfo);
			return groupSumDataResultBuilder.build(results);

		} catch (RecordProviderException exception) {
			return groupSumDataResultBuilder.buildError(exception.getMessage());
		} catch (Exception exception) {
			LOG.error(exception.getMessage(), exception);
			return groupSumDataResultBuilder.buildError(buildGetDataErrorMessage());
		}
	}

	@Override
	public DatumResult<SumAllResult> sumAll(String configurationId, boolean attached, String columnId,
			AttachedInfo attachedInfo, SearchInfo searchInfo, FilterInfo filterInfo) {
		// Same flow as get, plus the column id to sum over; it yields a single result instead of a
		// list.
		ConfigurationDto configuration = this.administrationConfigurationService.find(configurationId);
		if (configuration == null) {
			return sumAllDataResultBuilder.buildError(buildConfigurationNotFoundMessage());
		}

		RecordProvider provider = this.recordProviderResolver.resolve(configuration);
		if (provider == null) {
			return sumAllDataResultBuilder.buildError(buildConfigurationErrorMessage());
		}

		try {
			SumAllResult result = provider.sumAll(configuration, attached, columnId, attachedInfo, searchInfo,
					filterInfo);
			return sumAllDataResultBuilder.build(result);

		} catch (RecordProviderException exception) {
			return sumAllDataResultBuilder.buildError(exception.getMessage());
		} catch (Exception exception) {
			LOG.error(exception.getMessage(), exception);
			return sumAllDataResultBuilder.buildError(buildGetDataErrorMessage());
		}
	}

}
