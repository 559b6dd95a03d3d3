/*
 * Reads a data field's DATA_CHOOSER extended attribute and turns its newline-separated name=value
 * lines into a DataChooser. The type defaults to combobox until a TYPE line overrides it. A
 * force-selection line sets a boolean flag. Each mapping line contributes its second ';'-separated
 * field when that field is not blank. Mappings are always set, as an empty list when none qualify.
 */
package com.valdador.plugin.pwe.documentation.object.builder;

import com.valdador.plugin.pwe.documentation.enumeration.DataChooserConfig;
import com.valdador.plugin.pwe.documentation.object.DataChooser;
import com.valdador.plugin.pwe.util.ExtAttrUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.ExtendedAttributes;
import org.springframework.stereotype.Component;

@Component
public class DataChooserBuilderImpl implements DataChooserBuilder {

    private static final String DATA_CHOOSER_EXT_ATTR_NAME = "DATA_CHOOSER";
    private static final String DEFAULT_TYPE = "combobox";

    @Override
    public DataChooser build(DataField dataField) {
        DataChooser dataChooser = new DataChooser();
        // Set before parsing so that a missing TYPE line still leaves a type; a later TYPE line
        // replaces it.
        dataChooser.setType(DEFAULT_TYPE);
        ExtendedAttributes extAttrs = dataField.getExtendedAttributes();
        String extAttrValue = ExtAttrUtils.getExtAttrValue(extAttrs, DATA_CHOOSER_EXT_ATTR_NAME);
        List<String> mappings = new ArrayList<>();
        for (String oneExtAttrValue : extAttrValue.split("\n")) {
            String[] config = oneExtAttrValue.split("=", 2);
            // Each handled line needs an "=" because config[1] is read directly. Names with no
            // case are skipped.
            switch (DataChooserConfig.getByName(config[0])) {
                case TYPE:
                    dataChooser.setType(config[1]);
                    break;
                case COMBOFORCESELECTION:
                    dataChooser.setForceSelection(buildForceSelection(config[1]));
                    break;
                case MAPPING:
                    // A limit of -1 keeps trailing empty fields, so "src;" gives ["src", ""] and
                    // index 1 exists. For "src;dest;x" only "dest" is kept. A mapping with no ';'
                    // at all has no index 1.
                    String[] mappingSplit = config[1].split(";", -1);
                    if (StringUtils.isNotBlank(mappingSplit[1])) {
                        mappings.add(mappingSplit[1]);
                    }
                    break;
            }
        }
        dataChooser.setMappings(mappings);
        return dataChooser;
    }

    private boolean buildForceSelection(String value) {
        // Only "true" in any letter case gives true; every other value, including null, gives
        // false.
        return Boolean.parseBoolean(value);
    }
}
