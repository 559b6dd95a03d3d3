/*
 * Checks an XML data source declaration before use: for each operation it takes the list-valued ID
 * parameters that operation relies on and rejects the declaration with a translated
 * DataSourceValidateException when any list repeats a value. READ checks path and output IDs.
 * INSERT checks path, attribute and write-input IDs. DELETE checks path and delete-input IDs.
 * UPDATE is refused outright, and any other operation passes unchecked. Checks run in a fixed
 * order and the first duplicate found ends validation, so only one message is ever reported.
 */
package com.valdador.plugin.datasource.xml.component;

import com.valdador.pwfl.datasource.DataSourceValidateException;
import com.valdador.pwfl.datasource.DataSourceValidator;
import com.valdador.pwfl.datasource.dao.DataSourceDeclaration;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;
import com.valdador.pwfl.workflow.component.declaration.ParameterDeclaration;
import com.valdador.pwfl.workflow.component.declaration.ParameterValue;

import java.util.List;

public class XmlDataSourceValidator implements DataSourceValidator {

    /**
     * Message source scoped to this class; it turns the validator's message keys into user-facing
     * text.
     */
    private final Translator translator = Translators.get(XmlDataSourceValidator.class);

    @Override
    public void validate(final DataSourceDeclaration declaration) {
        switch (declaration.getOperation()) {
            case READ:
                ParameterDeclaration pathParametersId = declaration.getParameter("pathParametersId");
                ParameterDeclaration outputParametersId = declaration.getParameter("outputParametersId");
                // Raw List cast: the parameter value is taken to be a list of ParameterValue
                // entries, one per configured ID. Path IDs are checked before output IDs, so a
                // declaration with duplicates in both reports only the path message.
                if (checkIfValuesNotUnique((List) pathParametersId.getValue())) {
                    throw new DataSourceValidateException(translator.getMessage("xmlDatasource.validator.uniquePathParametersIds"));
                }
                if(checkIfValuesNotUnique((List) outputParametersId.getValue())) {
                    throw new DataSourceValidateException(translator.getMessage("xmlDatasource.validator.uniqueOutputParametersIds"));
                }
                break;
            case INSERT:
                pathParametersId = declaration.getParameter("pathParametersId");
                ParameterDeclaration attributesParametersId = declaration.getParameter("attributesParametersId");
                ParameterDeclaration attributesParametersName = declaration.getParameter("attributesParametersName");
                ParameterDeclaration writeInputParametersId = declaration.getParameter("writeInputParametersId");
                if (checkIfValuesNotUnique((List) pathParametersId.getValue())) {
                    throw new DataSourceValidateException(translator.getMessage("xmlDatasource.validator.uniquePathParametersIds"));
                }
                if(checkIfValuesNotUnique((List) attributesParametersId.getValue())) {
                    throw new DataSourceValidateException(translator.getMessage("xmlDatasource.validator.uniqueAttributeParametersIds"));
                }
                if(checkIfValuesNotUnique((List) writeInputParametersId.getValue())) {
                    throw new DataSourceValidateException(translator.getMessage("xmlDatasource.validator.uniqueWriteInputParametersIds"));
                }
                break;
            case DELETE:
                pathParametersId = declaration.getParameter("pathParametersId");
                ParameterDeclaration deleteInputParametersId = declaration.getParameter("deleteInputParametersId");
                if (checkIfValuesNotUnique((List) pathParametersId.getValue())) {
                    throw new DataSourceValidateException(translator.getMessage("xmlDatasource.validator.uniquePathParametersIds"));
                }
                if(checkIfValuesNotUnique((List) deleteInputParametersId.getValue())) {
                    throw new DataSourceValidateException(translator.getMessage("xmlDatasource.validator.uniqueDeleteInputParametersIds"));
                }
                break;
            case UPDATE:
                // Unsupported
                throw new UnsupportedOperationException();
            default:
                break;
        }
    }

    /**
     * Compares the list size with the count of distinct inner values by equals. [a, b, a] gives 3
     * against 2 and returns true, while an empty list gives 0 against 0 and returns false, so an
     * empty ID list passes.
     */
    private boolean checkIfValuesNotUnique(final List<ParameterValue> parameterValues) {
        return parameterValues.size() != parameterValues.stream().map(ParameterValue::getValue).distinct().count();
    }
}
