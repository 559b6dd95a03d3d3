/*
 * Serves categories as JSON over GET under /api/categories and hands both the list and the single
 * lookup to CategoryService, returning its DTOs unchanged.
 */
package com.valdador.plugin.webshop.category.controllers;

import com.valdador.plugin.webshop.category.dtos.CategoryDto;
import com.valdador.plugin.webshop.category.services.CategoryService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/categories")
public class CategoryController {

    /**
     * Spring injects this service into the field, and the controller holds no other state.
     */
    @Autowired
    private CategoryService service;

    @ResponseBody
    @RequestMapping(method = RequestMethod.GET)
    public List<CategoryDto> getAllCategories() {
        return service.getAllCategories();
    }

    /**
     * The path segment is the category's string id, not the Long primary key. For an unknown id
     * the service returns null, and this method passes that null through.
     */
    @ResponseBody
    @RequestMapping(method = RequestMethod.GET, value = "/{id}")
    public CategoryDto getCategory(@PathVariable String id) {
        return service.getCategory(id);
    }
}
