package com.valdador.plugin.pwe.documentation.specification;

/**
 * Class which holds application specification (description).  
 */
public class ApplicationSpecification extends DescriptionSpecification {

}
