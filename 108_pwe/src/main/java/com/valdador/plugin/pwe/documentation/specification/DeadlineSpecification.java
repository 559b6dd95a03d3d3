/*
 * Subtype of DescriptionSpecification adding no fields or behaviour of its own.
 */
package com.valdador.plugin.pwe.documentation.specification;

public class DeadlineSpecification extends DescriptionSpecification {
    
}
