/*
 * Holds a settable list of process units and derives their ids from it, in list order.
 */
package com.valdador.plugin.wizards.execution.config.process;

import com.valdador.plugin.wizards.execution.config.WizardConfig;

import java.util.ArrayList;
import java.util.List;

public class ProcessUnitConfig implements WizardConfig<ProcessUnit, String> {

    private List<ProcessUnit> units;

    @Override
    public List<ProcessUnit> getUnits() {
        return units;
    }

    public void setUnits(List<ProcessUnit> units) {
        this.units = units;
    }

    @Override
    public List<String> getUnitIds() {
        // setUnits must have been called first; a null list makes this loop throw a
        // NullPointerException.
        List<String> result = new ArrayList<>();
        for (ProcessUnit unit : units) {
            result.add(unit.getId());
        }
        return result;
    }

}
