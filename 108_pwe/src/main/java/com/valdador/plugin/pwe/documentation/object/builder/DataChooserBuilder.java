/*
 * Describes a data field's chooser widget from its DATA_CHOOSER extended attribute. The type
 * defaults to combobox, a COMBOFORCESELECTION line sets force selection, and each MAPPING line
 * adds the second ';'-separated part of its value when that part is not blank. Mappings keep the
 * order of their lines, and the mappings list is set even when it is empty.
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
public class DataChooserBuilder {

	private static final String DATA_CHOOSER_EXT_ATTR_NAME = "DATA_CHOOSER";
	private static final String DEFAULT_TYPE = "combobox";

	public DataChooser build(DataField dataField) {
		DataChooser dataChooser = new DataChooser();
		dataChooser.setType(DEFAULT_TYPE);
		ExtendedAttributes extAttrs = dataField.getExtendedAttributes();
		String extAttrValue = ExtAttrUtils.getExtAttrValue(extAttrs, DATA_CHOOSER_EXT_ATTR_NAME);
		List<String> mappings = new ArrayList<>();
		for (String oneExtAttrValue : extAttrValue.split("\n")) {
			String[] config = oneExtAttrValue.split("=", 2);
			switch (DataChooserConfig.getByName(config[0])) {
			case TYPE:
				dataChooser.setType(config[1]);
				break;
			case COMBOFORCESELECTION:
				dataChooser.setForceSelection(buildForceSelection(config[1]));
				break;
			case MAPPING:
				// The limit of -1 keeps trailing empty parts, so "a;" gives ["a", ""] and the
				// blank second part is skipped; the value must contain ';' for index 1 to exist.
				String[] mappingSplit = config[1].split(";", -1);
				if (StringUtils.isNotBlank(mappingSplit[1])) {
					mappings.add(mappingSplit[1]);
				}
				break;
			default:
				break;
			}
		}
		dataChooser.setMappings(mappings);
		return dataChooser;
	}

	private boolean buildForceSelection(String value) {
		// Boolean.parseBoolean returns true only for "true" in any letter case, and false for
		// everything else, including null.
		return Boolean.parseBoolean(value);
	}
}
