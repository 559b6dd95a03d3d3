package com.valdador.plugin.pwe.documentation.specification;

/**
 * Class which holds table's description (especially information about it's field modifiers -
 * required, read-only etc).  
 */
public class TableSpecification extends DescriptionSpecification {

}
