package com.valdador.plugin.santander.mt103.model;

/**
 * Each constant's name is written verbatim as the cost code after the ":71A:" tag.
 */
public enum AllocationCostsType {
    /**
     * Costs charged to the beneficiary
     */
    BEN,

    /**
     * All costs are borne by the principal.
     */
    OUR,

    /**
     * Costs, other than the custody fee exporter’s bank, covered by the beneficiary, the custody fee will be paid off from the principal account
     */
    SHA
}
