/*
 * Contract for listing all standard tools grouped into categories as one DTO.
 */
package com.valdador.plugin.pwe.service.standardtool;

import com.valdador.plugin.pwe.web.support.dto.standardtool.StandardToolCategoriesDto;

public interface StandardToolService {

	StandardToolCategoriesDto findAllCategories();
	
}
