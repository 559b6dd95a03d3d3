/*
 * Holds an operation outcome: a success flag, a numeric ID, a code and a description, all
 * nullable.
 */
package com.valdador.plugin.cpk.enova.webservice.costdocuments.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class DataDTO {

	private Boolean Success;
	/**
	 * Lombok names the accessors getID and setID after this field.
	 */
	private Long ID;
	private String Kod;
	private String Description;
}
