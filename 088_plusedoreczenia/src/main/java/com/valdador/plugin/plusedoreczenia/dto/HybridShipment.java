/*
 * Describes a hybrid shipment order: proceeding type, category, printing, overprint, return and
 * shipping modes are marked @Nonnull, while number, sender information, format, the two flags and
 * case content may be null.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class HybridShipment {
    @Nullable private String shipmentNumber;
    @Nonnull private ProcedingTypeEnum procedingType;
    @Nullable private String sendersInformation;
    @Nonnull private CategoryServiceEnum categoryService;
    @Nullable private FormatServiceEnum formatService;
    @Nonnull private PrintingModeEnum printingMode;
    @Nonnull private OverprintModeEnum overprintMode;
    @Nonnull private ReturnServiceEnum returnService;
    /**
     * Boxed Booleans let an unset flag stay null rather than defaulting to false.
     */
    @Nullable private Boolean proofOfDelivery;
    @Nullable private Boolean posteRestante;
    @Nullable private String caseContent;
    @Nonnull private ShippingModeEnum shippingMode;
}
