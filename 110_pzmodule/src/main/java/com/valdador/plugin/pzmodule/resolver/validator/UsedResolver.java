package com.valdador.plugin.pzmodule.resolver.validator;

import com.valdador.plugin.pzmodule.exception.SaveValidationException;
import com.valdador.plugin.pzmodule.object.Used;

import java.util.List;
import java.util.Map;

import org.hibernate.type.AbstractStandardBasicType;

/**
 * Interface is responsible for initial data resolving logic for additional used validation during PZ/KW save operation.
 * 
 */
public interface UsedResolver {

	/**
	 * Method responsible for initial data resolving
	 * @param validateUsedQuery additional used validation query
	 * @param scalars mapping of group of result columns to specific type
	 * @return resolved initial data
	 * @throws SaveValidationException
	 */
	List<Used> resolve(String validateUsedQuery, Map<String, AbstractStandardBasicType<?>> scalars) throws SaveValidationException;
}
