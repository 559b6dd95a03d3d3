/*
 * Read-only view of a supplier, filled only through its builder, that leaves out the database id
 * and the product list.
 */
package com.valdador.plugin.webshop.supplier.dtos;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class SupplierDto {
    private String id; // Supplier SAP No.
    private String name;
    private String nip;
    private String contactPerson;
    private String contactEmail;
    private String phoneNumber;
    private String orderEmail;
    private boolean active;
}
