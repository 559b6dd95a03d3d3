/*
 * Turns any value into SQL text, wrapping it in ABS(...) only when allowNegative is exactly true.
 */
package com.valdador.plugin.pzmodule.resolver.recordprovider;

import com.valdador.plugin.pzmodule.api.dto.configuration.ConfigurationDto;

import org.apache.commons.lang3.BooleanUtils;
import org.springframework.stereotype.Component;

@Component
public class PartialAttachmentConditionPartResolverImpl implements PartialAttachmentConditionPartResolver {

	@Override
	public String resolve(final ConfigurationDto configuration, final Object part) {
		StringBuilder wrapped = new StringBuilder();
		// append(Object) uses String.valueOf, so 5.0 becomes "5.0" (then "ABS(5.0)" when wrapped)
		// and null becomes "null".
		wrapped.append(part);
		if (BooleanUtils.isTrue(configuration.getPartialAttachmentConfiguration().getAllowNegative())) {
			wrapped.insert(0, "ABS(");
			wrapped.append(")");
		}
		return wrapped.toString();
	}

}
