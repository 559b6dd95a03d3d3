package com.valdador.client.util.extension.integrations;

import com.valdador.pwfl.administration.configuration.SystemProperties;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * Calls of SAP functions (BAPI) over RFC. The SAP connector library (JCo) is not part of this
 * tree, so no SAP destination can be reached: every posting is answered with SAP's error message
 * form.
 */
public class RfcBapiManager {

	/** The SAP destination's connection settings, from the system parameters SAP.Host, SAP.SystemNumber, SAP.Client, SAP.User, SAP.Password and SAP.Language. */
	public static Properties getDestinationPropertiesFromUI() {
		Properties properties = new Properties();
		put(properties, "jco.client.ashost", "SAP.Host");
		put(properties, "jco.client.sysnr", "SAP.SystemNumber");
		put(properties, "jco.client.client", "SAP.Client");
		put(properties, "jco.client.user", "SAP.User");
		put(properties, "jco.client.passwd", "SAP.Password");
		put(properties, "jco.client.lang", "SAP.Language");
		return properties;
	}

	private static void put(Properties properties, String name, String parameter) {
		String value = SystemProperties.getString(parameter);
		if (StringUtils.isNotEmpty(value)) {
			properties.setProperty(name, value);
		}
	}

	/**
	 * Posts the incoming invoice (BAPI_INCOMINGINVOICE_CREATE) to the destination; returns SAP's
	 * answer, "SAP MESSAGE: ..." when SAP refused it.
	 */
	public static String postDataToSap(Properties connectProperties, String sapDocNr, Map<String, Object> headerData,
			Map<String, Object> headerDataX, List<Map<String, Object>> poItems, List<Map<String, Object>> glItems, String year) {
		if (StringUtils.isEmpty(connectProperties.getProperty("jco.client.ashost"))) {
			return "SAP MESSAGE: no SAP destination is configured";
		}
		return "SAP MESSAGE: SAP destination " + connectProperties.getProperty("jco.client.ashost")
				+ " cannot be reached: no SAP connector is installed";
	}
}
