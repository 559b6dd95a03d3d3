/*
 * Reads Category entities through the DAO inside a Spring transaction and converts each one to a
 * CategoryDto. Both lookups go through buildCategoryDto, which makes it the single place where
 * entities are mapped. The entity stores categoryFields as one comma-separated string, and this
 * class splits it into a list.
 */
package com.valdador.plugin.webshop.category.services;

import com.valdador.plugin.webshop.category.daos.CategoryDao;
import com.valdador.plugin.webshop.category.dtos.CategoryDto;
import com.valdador.plugin.webshop.category.entities.Category;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CategoryServiceImpl implements CategoryService {

    private static final String FIELD_SPLIT_CHAR = ",";
    /**
     * This is the entity property that getCategory queries: the public string id, which is
     * separate from the Long primary key.
     */
    private static final String CATEGORY_ID_FIELD_NAME = "categoryId";

    @Autowired
    private CategoryDao dao;

    @Override
    public CategoryDto getCategory(String id) {
        Category entity = (Category) dao.getByField(CATEGORY_ID_FIELD_NAME, id);
        // When no entity matches, the method returns null rather than throwing.
        if (entity == null) {
            return null;
        }
        return buildCategoryDto(entity);
    }

    @Override
    public List<CategoryDto> getAllCategories() {
        // An empty table gives an empty list.
        List<Category> entities = dao.getAll();
        return entities.stream()
                .map(this::buildCategoryDto)
                .collect(Collectors.toList());
    }

    @Override
    public CategoryDto buildCategoryDto(Category entity) {
        // Copies fields one to one, except that categoryId becomes id, categoryParentId becomes
        // parentId, and the field string is split.
        return CategoryDto.builder()
                .id(entity.getCategoryId())
                .name(entity.getName())
                .parentId(entity.getCategoryParentId())
                .categoryFields(getCategoryFields(entity.getCategoryFields()))
                .department(entity.getDepartment())
                .supervisor(entity.getSupervisor())
                .description(entity.getDescription())
                .build();
    }

    private List<String> getCategoryFields(String fields) {
        // A missing field string maps to an empty mutable list instead of null, so callers can
        // iterate without a null check.
        if (fields == null) {
            return new LinkedList<>();
        }
        // Values are not trimmed, so "a, b" gives ["a", " b"]. String.split also drops trailing
        // empty entries, so "a,b," gives ["a", "b"].
        return Arrays.stream(fields.split(FIELD_SPLIT_CHAR))
                .collect(Collectors.toList());
    }
}
