/*
 * Contract for enums that turn each constant into an EntityParamDto.
 */
package com.valdador.plugin.vendor.checker.enums;

import com.valdador.plugin.vendor.checker.schemas.EntityParamDto;

public interface EntityParam {
	EntityParamDto build();	
}
