/*
 * Contract for looking up one category by its string id or all of them, and for turning an entity
 * into a CategoryDto.
 */
package com.valdador.plugin.webshop.category.services;

import com.valdador.plugin.webshop.category.dtos.CategoryDto;
import com.valdador.plugin.webshop.category.entities.Category;

import java.util.List;

public interface CategoryService {

    CategoryDto getCategory(String id);

    List<CategoryDto> getAllCategories();

    CategoryDto buildCategoryDto(Category category);
}
