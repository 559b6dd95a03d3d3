package com.valdador.plugin.pwe.documentation.specification;

/**
 * Class which holds transition's description.  
 */
public class TransitionSpecification extends DescriptionSpecification {

}
