/*
 * Writes a FormPreviewProcessDataSets object as an XML document. marshall creates an empty
 * document through XmlService and adds a ProcessDataSets root that carries the id attribute. It
 * then builds one DataSet element per data set, with that set's variable values nested inside it,
 * and finally writes the whole tree to the caller's stream. Element and attribute names come from
 * FormPreviewProcessDataSetsXmlConstants, which the unmarshaller also reads, so both sides use the
 * same tags.
 */
package com.valdador.plugin.pwe.service.formpreview;

import static com.valdador.plugin.pwe.service.formpreview.FormPreviewProcessDataSetsXmlConstants.*;

import com.valdador.plugin.pwe.service.xml.XmlService;
import com.valdador.plugin.pwe.util.FormPreviewDataSet;
import com.valdador.plugin.pwe.util.FormPreviewProcessDataSets;
import com.valdador.plugin.pwe.util.XmlAttribute;

import java.io.OutputStream;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Component
public class FormPreviewProcessDataSetsMarshaller {

    @Autowired
    private XmlService xmlService;

    public void marshall(OutputStream outputStream, FormPreviewProcessDataSets formPreviewProcessDataSets)
            throws Exception {
        Document document = xmlService.create();

        Element root = marshallRoot(document);
        // Attaching the root to the document is what makes the tree under it part of what gets
        // written at the end.
        document.appendChild(root);
        xmlService.setElementAttribute(root, new XmlAttribute(ID_ATTR_NAME, formPreviewProcessDataSets.getId()));

        Element dataSetsElement = marshallDataSets(document, formPreviewProcessDataSets.getDataSets());
        root.appendChild(dataSetsElement);

        xmlService.writeToOutputStream(outputStream, document);
    }

    private static Element marshallRoot(Document document) {
        return document.createElement(ROOT_NODE_NAME);
    }

    /**
     * Emits one DataSet child per list entry. An empty list still yields an empty DataSets
     * element, while a null list fails with NullPointerException when the stream is opened.
     */
    private Element marshallDataSets(Document document, List<FormPreviewDataSet> dataSets) {
        Element element = document.createElement(DATA_SETS_NODE_NAME);

        dataSets.stream().forEach(dataSet -> {
            Element dataSetElement = marshallDataSet(document, dataSet);
            element.appendChild(dataSetElement);
        });

        return element;
    }

    private Element marshallDataSet(Document document, FormPreviewDataSet dataSet) {
        Element element = document.createElement(DATA_SET_NODE_NAME);

        xmlService.appendTextElement(document, element, NAME_NODE_NAME, dataSet.getName());
        xmlService.appendTextElement(document, element, DESCRIPTION_NODE_NAME, dataSet.getDescription());
        xmlService.appendTextElement(document, element, IS_DEFAULT_NODE_NAME, dataSet.getIsDefault());

        Element variablesValuesElement = document.createElement(VARIABLES_VALUES_NODE_NAME);

        // Each map entry becomes a VariableValue element, with the key as its id attribute and the
        // value in a Value child. Output order follows the map's own iteration order, and an empty
        // map leaves VariablesValues with no children.
        dataSet.getVariablesValues().entrySet().stream().forEach(entry -> {
            Element variableValueElement = marshallVariableValue(document, entry.getKey(), entry.getValue());
            variablesValuesElement.appendChild(variableValueElement);
        });

        element.appendChild(variablesValuesElement);

        return element;
    }

    private Element marshallVariableValue(Document document, String id, String value) {
        Element element = document.createElement(VARIABLE_VALUE_NODE_NAME);

        xmlService.setElementAttribute(element, new XmlAttribute(VARIABLE_VALUE_ID_ATTR_NAME, id));
        xmlService.appendTextElement(document, element, VALUE_NODE_NAME, value);

        return element;
    }

}
