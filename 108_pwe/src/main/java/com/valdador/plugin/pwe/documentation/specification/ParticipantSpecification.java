package com.valdador.plugin.pwe.documentation.specification;

/**
 * Class which holds description for participant.  
 */
public class ParticipantSpecification extends DescriptionSpecification {

}
