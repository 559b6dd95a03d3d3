/*
 * Declares how an XPDL deadline is turned into a parsed DeadlineCondition holding variable, amount
 * and unit.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.object.DeadlineCondition;

import org.enhydra.shark.xpdl.elements.Deadline;

public interface DeadlineConditionBuilder {

	DeadlineCondition build(Deadline deadline);

}
