/*
 * Writes ProcessGlobalSettings as an XML document. marshall creates a document through XmlService
 * and adds a ProcessGlobalSettings root with an id attribute. It then appends three sections in a
 * fixed order, FormVariableLabel, Label and VariableSetFont, before writing the tree to the
 * caller's stream. Each section is built by its own helper, and the two skin-colour lists have
 * further helpers for their wrapper and their entries. Unlike the data-set marshaller, every
 * element name here is a string literal in this file, so renaming a tag means editing it here.
 */
package com.valdador.plugin.pwe.service.formpreview;

import com.valdador.plugin.pwe.service.xml.XmlService;
import com.valdador.plugin.pwe.util.FormVariableLabel;
import com.valdador.plugin.pwe.util.Label;
import com.valdador.plugin.pwe.util.ProcessGlobalSettings;
import com.valdador.plugin.pwe.util.SkinColor;
import com.valdador.plugin.pwe.util.VariableSetFont;
import com.valdador.plugin.pwe.util.XmlAttribute;

import java.io.OutputStream;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Component
public class ProcessGlobalSettingsMarshaller {

    @Autowired
    private XmlService xmlService;

    /**
     * None of the three sections is optional. A null FormVariableLabel, Label or VariableSetFont
     * makes its helper fail with NullPointerException as soon as it reads a getter.
     */
    public void marshall(OutputStream outputStream, ProcessGlobalSettings processGlobalSettings) throws Exception {
        Document document = xmlService.create();

        Element root = marshallRoot(document);
        document.appendChild(root);
        xmlService.setElementAttribute(root, new XmlAttribute("id", processGlobalSettings.getId()));

        Element formVariableLabelElement = marshallFormVariableLabel(document,
                processGlobalSettings.getFormVariableLabel());
        root.appendChild(formVariableLabelElement);

        Element labelElement = marshallLabel(document, processGlobalSettings.getLabel());
        root.appendChild(labelElement);

        Element variableSetFontElement = marshallVariableSetFont(document, processGlobalSettings.getVariableSetFont());
        root.appendChild(variableSetFontElement);

        xmlService.writeToOutputStream(outputStream, document);
    }

    private static Element marshallRoot(Document document) {
        return document.createElement("ProcessGlobalSettings");
    }

    /**
     * Child elements come out in a fixed sequence: LabelAlign, LabelColor, the optional
     * SkinLabelColors, LabelSeparator, LabelWidth, LabelFontSize and TextDecoration. When the skin
     * list is present, it always sits between LabelColor and LabelSeparator.
     */
    private Element marshallFormVariableLabel(Document document, FormVariableLabel formVariableLabel) {
        Element element = document.createElement("FormVariableLabel");

        xmlService.appendTextElement(document, element, "LabelAlign", formVariableLabel.getLabelAlign());
        xmlService.appendTextElement(document, element, "LabelColor", formVariableLabel.getLabelColor());
        // CollectionUtils.isNotEmpty is false for both a null and an empty list. In either case no
        // SkinLabelColors element is written at all, rather than an empty one.
        if (CollectionUtils.isNotEmpty(formVariableLabel.getSkinLabelColors())) {
            Element skinLabelColorsElement = marshallSkinLabelColors(document, formVariableLabel.getSkinLabelColors());
            element.appendChild(skinLabelColorsElement);
        }
        xmlService.appendTextElement(document, element, "LabelSeparator",
                formVariableLabel.getLabelSeparator());
        xmlService.appendTextElement(document, element, "LabelWidth", formVariableLabel.getLabelWidth());
        xmlService.appendTextElement(document, element, "LabelFontSize", formVariableLabel.getLabelFontSize());
        xmlService.appendTextElement(document, element, "TextDecoration",
                formVariableLabel.getTextDecoration());

        return element;
    }

    /**
     * Wraps each skin entry as a SkinLabelColor element with SkinName and LabelColor children. For
     * example, two skins produce one SkinLabelColors element holding two SkinLabelColor children,
     * in list order.
     */
    private Element marshallSkinLabelColors(Document document, List<SkinColor> skinColors) {
        Element element = document.createElement("SkinLabelColors");

        skinColors.stream().forEach(skinColor -> {
            Element columnElement = marshallSkinLabelColor(document, skinColor);
            element.appendChild(columnElement);
        });

        return element;
    }

    private Element marshallSkinLabelColor(Document document, SkinColor skinColor) {
        Element element = document.createElement("SkinLabelColor");

        xmlService.appendTextElement(document, element, "SkinName", skinColor.getSkin());
        xmlService.appendTextElement(document, element, "LabelColor", skinColor.getColor());

        return element;
    }

    private Element marshallLabel(Document document, Label label) {
        Element element = document.createElement("Label");

        xmlService.appendTextElement(document, element, "FontSize", label.getFontSize());
        xmlService.appendTextElement(document, element, "Color", label.getColor());
        // The same null-or-empty rule as for label colours applies: SkinColors is left out
        // entirely when there are no skin colours.
        if (CollectionUtils.isNotEmpty(label.getSkinColors())) {
            Element labelSkinColorsElement = marshallLabelSkinColors(document, label.getSkinColors());
            element.appendChild(labelSkinColorsElement);
        }

        return element;
    }

    /**
     * Builds the same shape as the label-colour list but with different tags. SkinColors holds
     * SkinColor entries whose colour goes in Color rather than LabelColor, so the two lists cannot
     * share one helper without changing the output.
     */
    private Element marshallLabelSkinColors(Document document, List<SkinColor> skinColors) {
        Element element = document.createElement("SkinColors");

        skinColors.stream().forEach(skinColor -> {
            Element columnElement = marshallLabelSkinColor(document, skinColor);
            element.appendChild(columnElement);
        });

        return element;
    }

    private Element marshallLabelSkinColor(Document document, SkinColor skinColor) {
        Element element = document.createElement("SkinColor");

        xmlService.appendTextElement(document, element, "SkinName", skinColor.getSkin());
        xmlService.appendTextElement(document, element, "Color", skinColor.getColor());

        return element;
    }

    /**
     * Writes only the two font sizes, cell size first and header size second.
     */
    private Element marshallVariableSetFont(Document document, VariableSetFont variableSetFont) {
        Element element = document.createElement("VariableSetFont");

        xmlService.appendTextElement(document, element, "CellFontSize", variableSetFont.getCellFontSize());
        xmlService.appendTextElement(document, element, "HeaderFontSize",
                variableSetFont.getHeaderFontSize());

        return element;
    }

}
