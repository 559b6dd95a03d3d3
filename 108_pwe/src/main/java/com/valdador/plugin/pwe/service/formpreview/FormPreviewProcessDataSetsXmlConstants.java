/*
 * Holds the element names, attribute names and relative XPath paths shared by the data-set
 * marshaller and unmarshaller. The private Lombok constructor and the final, package-private class
 * keep it a non-instantiable holder visible only within this package.
 */
package com.valdador.plugin.pwe.service.formpreview;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
final class FormPreviewProcessDataSetsXmlConstants {

    final static String ROOT_NODE_NAME = "ProcessDataSets";

    final static String ID_ATTR_NAME = "id";

    final static String DATA_SETS_NODE_NAME = "DataSets";

    final static String DATA_SET_NODE_NAME = "DataSet";

    /**
     * Joins the two names with "/" to form the relative path "DataSets/DataSet", which is
     * evaluated from the root element.
     */
    final static String DATA_SET_EXP = DATA_SETS_NODE_NAME + "/" + DATA_SET_NODE_NAME;

    final static String NAME_NODE_NAME = "Name";

    final static String DESCRIPTION_NODE_NAME = "Description";

    final static String IS_DEFAULT_NODE_NAME = "IsDefault";

    final static String VARIABLES_VALUES_NODE_NAME = "VariablesValues";

    final static String VARIABLE_VALUE_NODE_NAME = "VariableValue";

    final static String VARIABLE_VALUE_EXP = VARIABLES_VALUES_NODE_NAME + "/" + VARIABLE_VALUE_NODE_NAME;

    final static String VARIABLE_VALUE_ID_ATTR_NAME = "id";

    final static String VALUE_NODE_NAME = "Value";

}
