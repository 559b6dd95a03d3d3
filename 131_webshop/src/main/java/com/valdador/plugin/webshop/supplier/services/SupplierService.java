/*
 * Read contract for suppliers: look one up by SAP number, list them all, or map an entity to its
 * DTO.
 */
package com.valdador.plugin.webshop.supplier.services;

import com.valdador.plugin.webshop.supplier.dtos.SupplierDto;
import com.valdador.plugin.webshop.supplier.entities.Supplier;

import java.util.List;

public interface SupplierService {

    SupplierDto getSupplier(String supplierSapNo);

    List<SupplierDto> getAllSuppliers();

    SupplierDto buildSupplierDto(Supplier entity);

}
