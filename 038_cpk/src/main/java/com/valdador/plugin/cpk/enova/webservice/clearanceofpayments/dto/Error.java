/*
 * Four String details of one error; inside this package the simple name Error means this class,
 * not java.lang.Error.
 */
package com.valdador.plugin.cpk.enova.webservice.clearanceofpayments.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class Error{
	private String Type;
	private String Message;
	private String StackTrace;
	private String Source;
}
