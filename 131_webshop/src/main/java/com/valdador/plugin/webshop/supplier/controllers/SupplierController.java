/*
 * Serves read-only supplier data under /api/suppliers, handing each request to SupplierService and
 * returning its DTOs directly as the response body.
 */
package com.valdador.plugin.webshop.supplier.controllers;

import com.valdador.plugin.webshop.supplier.dtos.SupplierDto;
import com.valdador.plugin.webshop.supplier.services.SupplierService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/suppliers")
public class SupplierController {

    @Autowired private SupplierService service;

    @ResponseBody
    @RequestMapping(method = RequestMethod.GET)
    public List<SupplierDto> getAllSuppliers() {
        return service.getAllSuppliers();
    }

    @ResponseBody
    @RequestMapping(method = RequestMethod.GET, value="/{id}")
    public SupplierDto getSupplier(@PathVariable String id) {
        return service.getSupplier(id);
    }

}
