/*
 * Lists the product attributes offered as features: each constant pairs a translation message key
 * with a name and overrides getValue to read one value from a Product. Most values come straight
 * from a Product getter; names prefixed category. or supplier. read through the product's category
 * or supplier. Labels are resolved through the shared Translator, both in getKey and in
 * RELATED_COMPANY's true/false text. stream() lets callers walk every feature in declaration
 * order.
 */
package com.valdador.plugin.webshop.product.dtos;

import com.valdador.plugin.webshop.product.entities.Product;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.beans.ConstructorProperties;
import java.util.stream.Stream;

import lombok.Getter;

public enum ProductFeature {
    /**
     * Each constant gets its own body overriding getValue; the first argument is the message key,
     * the second the name returned by getName.
     */
    WEBSHOP_ID("webshop.products.feature.webshopId.label", "product_id") {
        @Override
        public String getValue(Product product) {
            return product.getProductId();
        }
    },
    /**
     * Dates are returned as the String the Product holds; no parsing or formatting happens here.
     */
    BLOCKAGE_DATE("webshop.products.feature.blockageDate.label", "blockage_date") {
        @Override
        public String getValue(Product product) {
            return product.getBlockageDate();
        }
    },
    BLOCKAGE_REASON("webshop.products.feature.blockageReason.label", "blockage_reason") {
        @Override
        public String getValue(Product product) {
            return product.getBlockageReason();
        }
    },
    CN_CUSTOM("webshop.products.feature.cnCustom.label", "cn_custom") {
        @Override
        public String getValue(Product product) {
            return product.getCnCustom();
        }
    },
    CONTRACTOR_PRODUCT_ID("webshop.products.feature.contractorProductId.label", "contractor_product_id") {
        @Override
        public String getValue(Product product) {
            return product.getContractorProductId();
        }
    },
    EAN("webshop.products.feature.ean.label", "ean") {
        @Override
        public String getValue(Product product) {
            return product.getEan();
        }
    },
    /**
     * Dimensions and weights are passed through as stored Strings with no unit conversion, gross
     * and net values as separate features.
     */
    DEPTH("webshop.products.feature.depth.label", "depth") {
        @Override
        public String getValue(Product product) {
            return product.getDepth();
        }
    },
    NET_DEPTH("webshop.products.feature.netDepth.label", "net_depth") {
        @Override
        public String getValue(Product product) {
            return product.getNetDepth();
        }
    },
    HEIGHT("webshop.products.feature.height.label", "height") {
        @Override
        public String getValue(Product product) {
            return product.getHeight();
        }
    },
    NET_HEIGHT("webshop.products.feature.netHeight.label", "net_height") {
        @Override
        public String getValue(Product product) {
            return product.getNetHeight();
        }
    },
    WIDTH("webshop.products.feature.width.label", "width") {
        @Override
        public String getValue(Product product) {
            return product.getWidth();
        }
    },
    NET_WIDTH("webshop.products.feature.netWidth.label", "net_width") {
        @Override
        public String getValue(Product product) {
            return product.getNetWidth();
        }
    },
    INTERNATIONAL_NUMBER("webshop.products.feature.internationalNumber.label", "international_number") {
        @Override
        public String getValue(Product product) {
            return product.getInternationalNumber();
        }
    },
    ORIGIN_COUNTRY("webshop.products.feature.originCountry.label", "origin_country") {
        @Override
        public String getValue(Product product) {
            return product.getOriginCountry();
        }
    },
    NAME("webshop.products.feature.name.label", "name") {
        @Override
        public String getValue(Product product) {
            return product.getName();
        }
    },
    REFERENCE_NUMBER("webshop.products.feature.referenceNumber.label", "reference_number") {
        @Override
        public String getValue(Product product) {
            return product.getReferenceNumber();
        }
    },
    REGISTRATION_DATE("webshop.products.feature.registrationDate.label", "registration_date") {
        @Override
        public String getValue(Product product) {
            return product.getRegistrationDate();
        }
    },
    /**
     * The only feature whose value is translated: Boolean.TRUE.equals treats null like false, so
     * null or FALSE yields the false label and only TRUE yields the true label.
     */
    RELATED_COMPANY("webshop.products.feature.relatedCompany.label", "related_company") {
        @Override
        public String getValue(Product product) {
            return Boolean.TRUE.equals(product.getRelatedCompany())
                    ? t.getMessage("webshop.products.feature.boolean.true.label")
                    : t.getMessage("webshop.products.feature.boolean.false.label");
        }
    },
    /**
     * The message key and name use sapNumber and sap_number while the constant is SUP_NUMBER, so
     * lookups by constant and by name differ.
     */
    SUP_NUMBER("webshop.products.feature.sapNumber.label", "sap_number") {
        @Override
        public String getValue(Product product) {
            return product.getSapNumber();
        }
    },
    /**
     * Returns Long, allowed because the abstract getValue returns Object; this is the only
     * non-String value, so callers that expect text must convert it.
     */
    VAT_RATE("webshop.products.feature.vatRate.label", "vat_rate") {
        @Override
        public Long getValue(Product product) {
            return product.getVatRate();
        }
    },
    WEIGHT("webshop.products.feature.weight.label", "weight") {
        @Override
        public String getValue(Product product) {
            return product.getWeight();
        }
    },
    NET_WEIGHT("webshop.products.feature.netWeight.label", "net_weight") {
        @Override
        public String getValue(Product product) {
            return product.getNetWeight();
        }
    },
    COLOR("webshop.products.feature.color.label", "color") {
        @Override
        public String getValue(Product product) {
            return product.getColor();
        }
    },
    SAP_DESCRIPTION("webshop.products.feature.sapDescription.label", "sap_description") {
        @Override
        public String getValue(Product product) {
            return product.getSapDescription();
        }
    },
    NUMER_S3("webshop.products.feature.numerS3.label", "numer_s3") {
        @Override
        public String getValue(Product product) {
            return product.getNumerS3();
        }
    },
    /**
     * Category features call product.getCategory() with no null check, so a product without a
     * category throws NullPointerException here.
     */
    CATEGORY_DEPARTMENT("webshop.products.feature.category.department.label", "category.department") {
        @Override
        public String getValue(Product product) {
            return product.getCategory().getDepartment();
        }
    },
    CATEGORY_SUPERVISOR("webshop.products.feature.category.supervisor.label", "category.supervisor") {
        @Override
        public String getValue(Product product) {
            return product.getCategory().getSupervisor();
        }
    },
    CATEGORY_NAME("webshop.products.feature.category.name.label", "category.name") {
        @Override
        public String getValue(Product product) {
            return product.getCategory().getName();
        }
    },
    CATEGORY_DESCRIPTION("webshop.products.feature.category.description.label", "category.description") {
        @Override
        public String getValue(Product product) {
            return product.getCategory().getDescription();
        }
    },
    CATEGORY_ID("webshop.products.feature.category.id.label", "category.category_id") {
        @Override
        public String getValue(Product product) {
            return product.getCategory().getCategoryId();
        }
    },
    /**
     * Supplier features likewise need a non-null product.getSupplier().
     */
    SUPPLIER_SAP_NO("webshop.products.feature.supplier.sapNo.label", "supplier.supplier_sap_no") {
        @Override
        public String getValue(Product product) {
            return product.getSupplier().getSupplierSapNo();
        }
    },
    SUPPLIER_NAME("webshop.products.feature.supplier.name.label", "supplier.name") {
        @Override
        public String getValue(Product product) {
            return product.getSupplier().getName();
        }
    },
    SUPPLIER_NIP("webshop.products.feature.supplier.nip.label", "supplier.nip") {
        @Override
        public String getValue(Product product) {
            return product.getSupplier().getNip();
        }
    },
    SUPPLIER_CONTACT_PERSON("webshop.products.feature.supplier.contactPerson.label", "supplier.contact_person") {
        @Override
        public String getValue(Product product) {
            return product.getSupplier().getContactPerson();
        }
    },
    SUPPLIER_CONTACT_EMAIL("webshop.products.feature.supplier.contactEmail.label", "supplier.contact_email") {
        @Override
        public String getValue(Product product) {
            return product.getSupplier().getContactEmail();
        }
    },
    SUPPLIER_ORDER_EMAIL("webshop.products.feature.supplier.orderEmail.label", "supplier.order_email") {
        @Override
        public String getValue(Product product) {
            return product.getSupplier().getOrderEmail();
        }
    },
    /**
     * The semicolon after the last constant is required before any field or method in an enum
     * body.
     */
    SUPPLIER_PHONE_NUMBER("webshop.products.feature.supplier.phoneNumber.label", "supplier.phone_number") {
        @Override
        public String getValue(Product product) {
            return product.getSupplier().getPhoneNumber();
        }
    };

    /**
     * Static fields initialise after all constants are built, so t is null inside constructors;
     * the constant bodies only read it inside getValue, once class initialisation is complete.
     */
    private static final Translator t = Translators.get("com.valdador.plugin-plus-webshop");

    /**
     * values() returns a fresh array each call, so the stream is in declaration order and callers
     * cannot alter the enum's own array.
     */
    public static Stream<ProductFeature> stream() {
        return Stream.of(ProductFeature.values());
    }

    /**
     * Declared as Object so each constant can narrow the return type, as VAT_RATE does with Long.
     */
    public abstract Object getValue(Product product);

    /**
     * Raw message key; it is only exposed after translation through getKey.
     */
    private final String key;

    /**
     * Lombok generates getName, which returns the untranslated identifier such as "category.name".
     */
    @Getter
    private final String name;

    /** Returns the translated label for this feature's message key. */
    public String getKey() {
        return t.getMessage(key);
    }

    @ConstructorProperties({"key", "name"})
    ProductFeature(String key, String name) {
        this.key = key;
        this.name = name;
    }

}
