/*
 * Rebuilds a FormPreviewProcessDataSets object from XML in the layout the marshaller writes.
 * unmarshall parses the stream through XmlService and reads the root's id attribute. It then walks
 * the DataSet elements and, inside each, the VariableValue elements, using relative XPath paths
 * from the shared constants. Only the root's contents are read; its element name is not checked.
 */
package com.valdador.plugin.pwe.service.formpreview;

import static com.valdador.plugin.pwe.service.formpreview.FormPreviewProcessDataSetsXmlConstants.*;

import com.valdador.plugin.pwe.service.xml.XmlService;
import com.valdador.plugin.pwe.util.FormPreviewDataSet;
import com.valdador.plugin.pwe.util.FormPreviewProcessDataSets;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@Component
public class FormPreviewProcessDataSetsUnmarshaller {

    @Autowired
    private XmlService xmlService;

    public FormPreviewProcessDataSets unmarshall(InputStream inputStream) throws Exception {
        Document document = xmlService.get(inputStream);

        Element root = document.getDocumentElement();
        FormPreviewProcessDataSets formPreviewProcessDataSets = new FormPreviewProcessDataSets();

        formPreviewProcessDataSets.setId(xmlService.getElementAttributeText(root, ID_ATTR_NAME));
        formPreviewProcessDataSets.setDataSets(unmarshallDataSets(root));

        return formPreviewProcessDataSets;
    }

    private List<FormPreviewDataSet> unmarshallDataSets(Element element) throws XPathExpressionException {
        List<FormPreviewDataSet> dataSets = new ArrayList<>();

        // DATA_SET_EXP is "DataSets/DataSet", evaluated relative to the root, so DataSet elements
        // outside a DataSets wrapper are not picked up. With no matching elements the loop adds
        // nothing and an empty list is returned.
        NodeList dataSetsList = xmlService.getNodeList(element, DATA_SET_EXP);

        for (Element dataSetElement : xmlService.convertToElementsList(dataSetsList)) {
            dataSets.add(unmarshallDataSet(dataSetElement));
        }

        return dataSets;
    }

    private FormPreviewDataSet unmarshallDataSet(Element element) throws XPathExpressionException {
        FormPreviewDataSet dataSet = new FormPreviewDataSet();

        dataSet.setName(xmlService.getElementText(element, NAME_NODE_NAME));
        dataSet.setDescription(xmlService.getElementText(element, DESCRIPTION_NODE_NAME));
        // IsDefault is read with getElementLogical, unlike the plain text reads of Name and
        // Description above.
        dataSet.setIsDefault(xmlService.getElementLogical(element, IS_DEFAULT_NODE_NAME));
        dataSet.setVariablesValues(unmarshallVariablesValues(element));

        return dataSet;
    }

    /**
     * Collects the VariablesValues/VariableValue elements under this data set into a HashMap keyed
     * by each element's id attribute. If two entries share an id, the later one in document order
     * replaces the earlier one, and the resulting map keeps no element order.
     */
    private Map<String, String> unmarshallVariablesValues(Element element) throws XPathExpressionException {
        Map<String, String> variablesValues = new HashMap<>();

        NodeList variablesValuesList = xmlService.getNodeList(element, VARIABLE_VALUE_EXP);

        for (Element variableValueElement : xmlService.convertToElementsList(variablesValuesList)) {
            String id = xmlService.getElementAttributeText(variableValueElement, VARIABLE_VALUE_ID_ATTR_NAME);
            String value = xmlService.getElementText(variableValueElement, VALUE_NODE_NAME);
            variablesValues.put(id, value);
        }

        return variablesValues;
    }

}
