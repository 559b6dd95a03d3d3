package com.valdador.plugin.pwe.documentation.specification;

/**
 * Contains information about variables which are used in auto-update
 * scripts and are associated with form variable which owns this auto-update script.
 */
public class AutoUpdateSpecification extends DescriptionSpecification {

}
