package com.valdador.plugin.pwe.documentation.specification;

/**
 * Class which holds dynamic table button's description.  
 */
public class DtButtonSpecification extends DescriptionSpecification {

}
