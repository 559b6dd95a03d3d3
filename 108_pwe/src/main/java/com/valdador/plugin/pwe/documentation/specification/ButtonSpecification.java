package com.valdador.plugin.pwe.documentation.specification;

/**
 * Class which holds button's description.  
 */
public class ButtonSpecification extends DescriptionSpecification {

}
