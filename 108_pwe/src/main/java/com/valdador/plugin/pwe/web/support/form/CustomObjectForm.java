/*
 * Four string fields with accessors and equality generated by Lombok @Data.
 */
package com.valdador.plugin.pwe.web.support.form;

import lombok.Data;

@Data
public class CustomObjectForm {
	private String keyToVerify;
	private String valueToVerify;
	private String allObjects;
	private String filterKey;
}
