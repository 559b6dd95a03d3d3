/*
 * Parses an add-file button's configuration, made of newline-separated name=value lines, into an
 * AddFileButton. The button name line sets both the displayed name and an action name generated
 * from it. The class-name line sets the document class. Names not handled by the switch are
 * ignored.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.enumeration.AddFileButtonConfig;
import com.valdador.plugin.pwe.documentation.object.AddFileButton;
import com.valdador.plugin.pwe.documentation.util.TextUtils;

import org.springframework.stereotype.Component;

@Component
public class AddFileButtonBuilderImpl implements AddFileButtonBuilder {

    @Override
    public AddFileButton build(String extAttrValue) {
        AddFileButton button = new AddFileButton();
        // The split limit of 2 lets a value itself contain "=". Every line must contain "=",
        // though, because index 1 is read unconditionally.
        for (String oneExtAttr : extAttrValue.split("\n")) {
            String[] oneExtAttrSplit = oneExtAttr.split("=", 2);
            String oneExtAttrName = oneExtAttrSplit[0];
            String oneExtAttrValue = oneExtAttrSplit[1];
            switch (AddFileButtonConfig.getByName(oneExtAttrName)) {
                case buttonName: {
                    // The generated action name is the key later used to look up this button's
                    // form actions.
                    button.setActionName(buildActionName(oneExtAttrValue));
                    button.setButtonName(oneExtAttrValue);
                    break;
                }
                case ClassName: {
                    button.setDocumentClassName(oneExtAttrValue);
                    break;
                }
            }
        }
        return button;
    }

    private String buildActionName(String oneExtAttrValue) {
        return TextUtils.generateId(oneExtAttrValue);
    }
}
