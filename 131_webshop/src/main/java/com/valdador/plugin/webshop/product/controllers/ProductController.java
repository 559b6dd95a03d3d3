/*
 * Exposes product lookups under /api/products. Each handler passes its input straight to
 * ProductService and returns the DTO, which @ResponseBody has Spring's message converters write
 * into the response body. Both endpoints use POST and read a ProductRequestDto from the request
 * body.
 */
package com.valdador.plugin.webshop.product.controllers;

import com.valdador.plugin.webshop.product.dtos.ProductDto;
import com.valdador.plugin.webshop.product.dtos.ProductRequestDto;
import com.valdador.plugin.webshop.product.dtos.ProductResponseDto;
import com.valdador.plugin.webshop.product.services.ProductService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/products")
public class ProductController {

    @Autowired
    private ProductService service;

    /**
     * POST /api/products: the deserialized request body is handed to the service unchanged.
     */
    @ResponseBody
    @RequestMapping(method = RequestMethod.POST)
    public ProductResponseDto getAllProducts(@RequestBody ProductRequestDto productRequestDto) {
        return service.getAllProducts(productRequestDto);
    }

    /**
     * POST /api/products/{id}: the path segment binds to id and is passed with the request body.
     */
    @ResponseBody
    @RequestMapping(method = RequestMethod.POST, value = "/{id}")
    public ProductDto getProduct(@PathVariable String id, @RequestBody ProductRequestDto productRequestDto) {
        return service.getProduct(id, productRequestDto);
    }

}
