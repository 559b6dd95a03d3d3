package com.valdador.plugin.dataviewer.service.datasupplier;

import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.datasource.DataSourceInstance;
import com.valdador.pwfl.datasource.DataSourceParameter;
import com.valdador.pwfl.datasource.DataSourceService;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Gives the data supplier of a source: its kind and id.
 */
@Component
public class DataSupplierFactory {

	/**
	 * The kinds of data suppliers. Comments keep the kind by its position: add new kinds at the end.
	 */
	public enum DataSupplierType {
		/**
		 * A datasource of the server, by the id it is declared under.
		 */
		DATASOURCE
	}

	@Autowired
	private DataSourceService dataSourceService;

	/**
	 * @throws DataSupplierNotExistsException when the source has no supplier of the id
	 */
	public DataSupplier getDataSupplier(DataSupplierType type, String id) throws DataSupplierNotExistsException {
		DataSourceInstance dataSource = type == DataSupplierType.DATASOURCE ? dataSourceService.getDataSource(id) : null;
		if (dataSource == null) {
			throw new DataSupplierNotExistsException(id);
		}
		return new DataSourceSupplier(dataSource);
	}

	/**
	 * A datasource's rows for the parameters; its columns' types by the datasource's output
	 * parameters (those without a type are left out).
	 */
	private static class DataSourceSupplier implements DataSupplier {

		private final DataSourceInstance dataSource;

		DataSourceSupplier(DataSourceInstance dataSource) {
			this.dataSource = dataSource;
		}

		@Override
		public CountedResult<Map<String, Object>> getData(Map<String, String> parameters, Pagination pagination) {
			return dataSource.execute(parameters, pagination);
		}

		@Override
		public Map<String, String> getAliasTypes() {
			Map<String, String> types = new HashMap<>();
			for (DataSourceParameter column : dataSource.getOutputParameters()) {
				Type<?> type = column.getType() == null ? null
						: Types.values().stream().filter(candidate -> candidate.name().equalsIgnoreCase(column.getType())).findFirst().orElse(null);
				if (type != null) {
					types.put(column.getId(), type.javaType().getName());
				}
			}
			return types;
		}
	}
}
