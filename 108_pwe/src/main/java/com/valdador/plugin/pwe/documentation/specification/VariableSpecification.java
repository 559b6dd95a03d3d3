package com.valdador.plugin.pwe.documentation.specification;

/**
 * Class which holds variable's description.  
 */
public class VariableSpecification extends DescriptionSpecification {

}
