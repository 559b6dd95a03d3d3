/*
 * Reads products for the webshop, either one by id or as a counted list, each shaped by the
 * options in a request DTO.
 */
package com.valdador.plugin.webshop.product.services;

import com.valdador.plugin.webshop.product.dtos.ProductDto;
import com.valdador.plugin.webshop.product.dtos.ProductRequestDto;
import com.valdador.plugin.webshop.product.dtos.ProductResponseDto;

public interface ProductService {

    ProductDto getProduct(String id, ProductRequestDto productRequestDto);

    ProductResponseDto getAllProducts(ProductRequestDto productRequestDto);

}
