/*
 * Checks one gadget property and records any problems in Errors.
 */
package com.valdador.plugin.dashboard.gadget;

public interface GadgetPropertyValidator {

	void validateProperty(Property<?> property, Errors errors);

}
