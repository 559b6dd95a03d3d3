/*
 * Builds a barcode print button whose action name is fixed. Its only configurable setting, the
 * label variable, is read from newline-separated name=value lines.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.enumeration.BarcodePrintButtonConfig;
import com.valdador.plugin.pwe.documentation.object.BarcodePrintButton;

import org.springframework.stereotype.Component;

@Component
public class BarcodePrintButtonBuilderImpl implements BarcodePrintButtonBuilder {
    /**
     * Shared by every barcode print button, so all such buttons on a form receive the same actions
     * for this name.
     */
    private static final String ACTION_NAME = "drukuj_kod_kreskowy";

    @Override
    public BarcodePrintButton build(String extAttrValue) {
        BarcodePrintButton button = new BarcodePrintButton();
        button.setActionName(ACTION_NAME);
        for (String oneExtAttr : extAttrValue.split("\n")) {
            String[] oneExtAttrSplit = oneExtAttr.split("=", 2);
            String oneExtAttrName = oneExtAttrSplit[0];
            switch (BarcodePrintButtonConfig.getByName(oneExtAttrName)) {
                case labelVariable: {
                    // A labelVariable line without "=" yields an empty label variable instead of
                    // failing.
                    button.setLabelVariable(oneExtAttrSplit.length > 1 ? oneExtAttrSplit[1] : "");
                    break;
                }
            }
        }
        return button;
    }
}
