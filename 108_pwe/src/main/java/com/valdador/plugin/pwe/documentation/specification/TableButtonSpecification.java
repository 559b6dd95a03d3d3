package com.valdador.plugin.pwe.documentation.specification;

/**
 * Class which holds table button's description.  
 */
public class TableButtonSpecification extends DescriptionSpecification {

}
