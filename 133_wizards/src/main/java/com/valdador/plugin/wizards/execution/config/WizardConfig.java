package com.valdador.plugin.wizards.execution.config;

import java.util.List;

/**
 * Exposes the units of type U and their ids of type T.
 */
public interface WizardConfig<U extends Unit<T>,T> {

    List<U> getUnits();

    List<T> getUnitIds();

}
