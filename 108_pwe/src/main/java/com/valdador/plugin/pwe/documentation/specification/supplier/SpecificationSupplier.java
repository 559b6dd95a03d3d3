/*
 * Contract for steps that add data to process specifications from an XPDL package: shouldSupply
 * tells whether supply has work left.
 */
package com.valdador.plugin.pwe.documentation.specification.supplier;

import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;

import java.util.List;

import org.enhydra.shark.xpdl.elements.Package;

public interface SpecificationSupplier {

    boolean shouldSupply(List<ProcessSpecification> processSpecifications);

    void supply(Package pack, List<ProcessSpecification> specifications);

}
