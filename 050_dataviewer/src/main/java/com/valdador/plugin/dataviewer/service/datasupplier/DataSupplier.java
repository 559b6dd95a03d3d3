package com.valdador.plugin.dataviewer.service.datasupplier;

import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;

import java.util.Map;

/**
 * Interface for a data provider.
 * <p>
 * The main method is getData(parameters, pagination) - it returns a list of rows in the map (key = column alias, value = cell value)
 * Getting data should depend on defined parameters (parameter name = value).
 */
public interface DataSupplier {

	/**
	 * Gets data depend on defined parameters. Parameters have to contain all needed values to provide expected data
	 *
	 * @param parameters parameters named map. Contains all needed params for getting data and their values
	 * @param pagination pagination settings
	 * @return CountedResult with data list. One row is represented by a map - key is column alias, value is a value of the cell
	 * @throws DataSupplierNotExistsException exception is thrown when the data source does not exist
	 */
	CountedResult<Map<String, Object>> getData(Map<String, String> parameters, Pagination pagination) throws DataSupplierNotExistsException;

	/**
	 * Returns classes representing types for each alias.
	 *
	 * @return map - column name as a key and String class name for value
	 */
	Map<String, String> getAliasTypes();
}
