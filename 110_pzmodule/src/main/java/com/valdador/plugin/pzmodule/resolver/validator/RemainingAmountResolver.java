package com.valdador.plugin.pzmodule.resolver.validator;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;
import com.valdador.plugin.pzmodule.exception.SaveValidationException;
import com.valdador.plugin.pzmodule.object.RemainingAmount;

import java.util.List;
import java.util.Map;

import org.hibernate.type.AbstractStandardBasicType;

/**
 * Interface is responsible for initial data resolving logic for additional amount validation during PZ/KW save operation.
 * 
 */
public interface RemainingAmountResolver {

	/**
	 * Method responsible for initial data resolving
	 * @param configuration configuration which is used as data source for validation
	 * @param validateAmountsQuery additional amount validation query
	 * @param resultColumnIds columns which should be included in the initial data
	 * @param scalars mapping of group of result columns to specific type
	 * @return resolved initial data
	 * @throws SaveValidationException
	 */
	List<RemainingAmount> resolve(ConfigurationDto configuration, String validateAmountsQuery, List<String> resultColumnIds, 
			Map<String, AbstractStandardBasicType<?>> scalars) throws SaveValidationException;
}
