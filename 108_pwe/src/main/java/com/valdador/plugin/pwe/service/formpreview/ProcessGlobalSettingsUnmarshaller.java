/*
 * Reads an XML stream of process-wide display settings into a ProcessGlobalSettings object.
 * unmarshall has the injected XmlService parse the stream and takes the id attribute from the root
 * element. It then passes the root to three separate helpers, one per settings block, and each
 * builds its own object. Two of those helpers also collect lists of per-skin colors from nested
 * elements. All parsing, text reading and integer conversion go through xmlService, so those steps
 * behave as that service defines.
 */
package com.valdador.plugin.pwe.service.formpreview;

import static com.valdador.plugin.pwe.service.formpreview.ProcessGlobalSettingsXmlConstants.*;

import com.valdador.plugin.pwe.service.xml.XmlService;
import com.valdador.plugin.pwe.util.FormVariableLabel;
import com.valdador.plugin.pwe.util.Label;
import com.valdador.plugin.pwe.util.ProcessGlobalSettings;
import com.valdador.plugin.pwe.util.SkinColor;
import com.valdador.plugin.pwe.util.VariableSetFont;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@Component
public class ProcessGlobalSettingsUnmarshaller {

    /**
     * Spring injects this field, so the class must come from the container as a bean; an instance
     * made with new has a null service and fails on the first call.
     */
    @Autowired
    private XmlService xmlService;

    /**
     * The root element's name is never checked: only its id attribute and the three child blocks
     * are read. Exceptions from parsing or from the XPath lookups pass to the caller unchanged.
     */
    public ProcessGlobalSettings unmarshall(InputStream inputStream) throws Exception {
        Document document = xmlService.get(inputStream);
        Element root = document.getDocumentElement();

        ProcessGlobalSettings ProcessGlobalSettings = new ProcessGlobalSettings();
        ProcessGlobalSettings.setId(xmlService.getElementAttributeText(root, ID_ATTR_NAME));
        ProcessGlobalSettings.setFormVariableLabel(unmarshallFormVariableLabel(root));
        ProcessGlobalSettings.setLabel(unmarshallLabel(root));
        ProcessGlobalSettings.setVariableSetFont(unmarshallVariableSetFont(root));
        return ProcessGlobalSettings;
    }

    /**
     * Always returns a new FormVariableLabel. When isElement rejects the looked-up
     * FormVariableLabel node, no setter runs and the instance keeps its default field values.
     */
    private FormVariableLabel unmarshallFormVariableLabel(Element element) throws XPathExpressionException {
        FormVariableLabel formVariableLabel = new FormVariableLabel();

        Node formVariableLabelNode = xmlService.getNode(element, FORM_VARIABLE_LABEL_NODE_NAME);
        if (xmlService.isElement(formVariableLabelNode)) {
            Element formVariableLabelElement = (Element) formVariableLabelNode;
            // The LabelColor name is used twice: here as the block's own color and again inside
            // each SkinLabelColor entry. The lookups are relative to different elements, so they
            // do not collide.
            formVariableLabel.setLabelAlign(xmlService.getElementText(formVariableLabelElement, FORM_VARIABLE_LABEL_ALIGN_NODE_NAME));
            formVariableLabel.setLabelColor(xmlService.getElementText(formVariableLabelElement, FORM_VARIABLE_LABEL_COLOR_NODE_NAME));
            formVariableLabel.setSkinLabelColors(unmarshallSkinLabelColors(formVariableLabelElement));
            formVariableLabel.setLabelSeparator(xmlService.getElementText(formVariableLabelElement, FORM_VARIABLE_LABEL_SEPARATOR_NODE_NAME));
            // Only width and font size go through getElementInteger. Align, separator and text
            // decoration are stored as raw text, with no check on their values here.
            formVariableLabel.setLabelWidth(xmlService.getElementInteger(formVariableLabelElement, FORM_VARIABLE_LABEL_WIDTH_NODE_NAME));
            formVariableLabel.setLabelFontSize(xmlService.getElementInteger(formVariableLabelElement, FORM_VARIABLE_LABEL_FONT_SIZE_NODE_NAME));
            formVariableLabel.setTextDecoration(xmlService.getElementText(formVariableLabelElement, FORM_VARIABLE_LABEL_TEXT_DECORATION_NODE_NAME));
        }

        return formVariableLabel;
    }

    /**
     * Evaluates the relative path SkinLabelColors/SkinLabelColor against the FormVariableLabel
     * element. Each matched element becomes one SkinColor, in the order convertToElementsList
     * yields them. Entries with the same SkinName are not merged.
     */
    private List<SkinColor> unmarshallSkinLabelColors(Element element) throws XPathExpressionException {
        List<SkinColor> skinColors = new ArrayList<>();

        NodeList columnsList = xmlService.getNodeList(element,FORM_VARIABLE_LABEL_SKIN_COLOR_EXP);
        for (Element columnElement : xmlService.convertToElementsList(columnsList)) {
            skinColors.add(unmarshallSkinLabelColor(columnElement));
        }
        return skinColors;
    }

    private SkinColor unmarshallSkinLabelColor(Element element) throws XPathExpressionException {
        SkinColor skinColor = new SkinColor();

        skinColor.setSkin(xmlService.getElementText(element, FORM_VARIABLE_LABEL_SKIN_NAME_NODE_NAME));
        skinColor.setColor(xmlService.getElementText(element, FORM_VARIABLE_LABEL_COLOR_NODE_NAME));

        return skinColor;
    }

    /**
     * Same pattern as unmarshallFormVariableLabel, but the Label block uses other child names:
     * FontSize, Color and the SkinColors/SkinColor path.
     */
    private Label unmarshallLabel(Element element) throws XPathExpressionException {
        Label label = new Label();

        Node labelNode = xmlService.getNode(element, LABEL_NODE_NAME);
        if (xmlService.isElement(labelNode)) {
            Element labelElement = (Element) labelNode;
            label.setFontSize(xmlService.getElementInteger(labelElement, LABEL_FONT_SIZE_NODE_NAME));
            label.setColor(xmlService.getElementText(labelElement, LABEL_COLOR_NODE_NAME));
            label.setSkinColors(unmarshallLabelSkinColors(labelElement));
        }

        return label;
    }

    /**
     * Differs from unmarshallSkinLabelColors only in the path it evaluates, SkinColors/SkinColor,
     * and in the per-entry reader it calls.
     */
    private List<SkinColor> unmarshallLabelSkinColors(Element element) throws XPathExpressionException {
        List<SkinColor> skinColors = new ArrayList<>();

        NodeList columnsList = xmlService.getNodeList(element,LABEL_SKIN_COLOR_EXP);
        for (Element columnElement : xmlService.convertToElementsList(columnsList)) {
            skinColors.add(unmarshallLabelSkinColor(columnElement));
        }
        return skinColors;
    }

    private SkinColor unmarshallLabelSkinColor(Element element) throws XPathExpressionException {
        SkinColor skinColor = new SkinColor();

        skinColor.setSkin(xmlService.getElementText(element, LABEL_SKIN_NAME_NODE_NAME));
        // Inside a SkinColor entry the color child is named Color, not LabelColor as in the
        // form-variable entries.
        skinColor.setColor(xmlService.getElementText(element, LABEL_COLOR_NODE_NAME));

        return skinColor;
    }

    /**
     * Reads only the two integer font sizes. As with the other blocks, a node that isElement
     * rejects leaves the returned VariableSetFont at its defaults.
     */
    private VariableSetFont unmarshallVariableSetFont(Element element) throws XPathExpressionException {
        VariableSetFont variableSetFont = new VariableSetFont();

        Node variableSetFontNode = xmlService.getNode(element, VARIABLE_SET_FONT_NODE_NAME);
        if (xmlService.isElement(variableSetFontNode)) {
            Element variableSetFontElement = (Element) variableSetFontNode;
            variableSetFont.setCellFontSize(xmlService.getElementInteger(variableSetFontElement, CELL_FONT_SIZE_NODE_NAME));
            variableSetFont.setHeaderFontSize(xmlService.getElementInteger(variableSetFontElement, HEADER_FONT_SIZE_NODE_NAME));
        }

        return variableSetFont;
    }

}
