package com.valdador.plugin.oci.response;

import lombok.Getter;
import lombok.Setter;

/**
 * One item of the shop's basket, as the OCI form sends it (NEW_ITEM-...[n] fields). The property names are the keys the
 * action's parameter mapping names.
 */
@Getter
@Setter
public class Order {

    private String attachment;
    private String attachmentTitle;
    private String cba;
    private String currency;
    private String deliveryTime;
    private String description;
    private String extQuoteId;
    private String extQuoteItem;
    private String itemNumber;
    private String longDescription;
    private String manufacturer;
    private String mappingKey;
    private String price;
    private String priceUnit;
    private String quantity;
    private String service;
    private String tax;
    private String unit;
    private String vendor;
    private String vendorMat;
}
