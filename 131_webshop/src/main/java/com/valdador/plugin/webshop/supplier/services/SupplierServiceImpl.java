/*
 * Fetches Supplier entities through SupplierDao inside a transaction and turns each into a
 * SupplierDto with buildSupplierDto, so callers only ever get DTOs and never the entity or its
 * lazy product list.
 */
package com.valdador.plugin.webshop.supplier.services;

import com.valdador.plugin.webshop.supplier.daos.SupplierDao;
import com.valdador.plugin.webshop.supplier.dtos.SupplierDto;
import com.valdador.plugin.webshop.supplier.entities.Supplier;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SupplierServiceImpl implements SupplierService {

    /**
     * Names the Supplier property that holds the SAP number, used as the lookup field.
     */
    private static final String SUPPLIER_COMMON_FIELD_NAME = "supplierSapNo";

    @Autowired private SupplierDao dao;

    @Override
    public SupplierDto getSupplier(String supplierSapNo) {
        Supplier entity = dao.getByField(SUPPLIER_COMMON_FIELD_NAME, supplierSapNo);
        // An unknown SAP number gives null instead of an exception, and the controller passes that
        // null straight through.
        if(entity == null) return null;
        return buildSupplierDto(entity);
    }

    @Override
    public List<SupplierDto> getAllSuppliers() {
        List<Supplier> entities = dao.getAll();
        // Maps every entity in the DAO's order, and an empty table gives an empty list.
        return entities.stream().map(this::buildSupplierDto).collect(Collectors.toList());
    }

    @Override
    public SupplierDto buildSupplierDto(Supplier entity) {
        // Copies the SAP number into the DTO id and never reads products, so the lazy collection
        // is not loaded.
        return SupplierDto.builder()
                .id(entity.getSupplierSapNo())
                .name(entity.getName())
                .nip(entity.getNip())
                .contactPerson(entity.getContactPerson())
                .contactEmail(entity.getContactEmail())
                .phoneNumber(entity.getPhoneNumber())
                .orderEmail(entity.getOrderEmail())
                .active(entity.isActive())
                .build();
    }

}
