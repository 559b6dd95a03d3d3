package com.valdador.plugin.vendor.checker.schemas;

import com.valdador.plugin.vendor.checker.enums.ApiMethod;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Result of one call: success (false until set), a message, the data and the method that gave it.
 */
@Getter
@Setter
@ToString
public class ResponseData<T> {
	private Boolean success = false;
	private String message;
	private T data;
	private ApiMethod method;
}
