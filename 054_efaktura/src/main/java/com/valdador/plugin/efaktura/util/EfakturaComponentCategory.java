/*
 * Supplies the fixed category name "Efaktura" through the Category contract of the component
 * package.
 */
package com.valdador.plugin.efaktura.util;

import com.valdador.pwfl.component.Category;

public class EfakturaComponentCategory implements Category {

    private static final String NAME = "Efaktura";

    @Override
    public String getName() {
        return NAME;
    }
}
