package com.valdador.plugin.efaktura.web.support.util;

import lombok.Getter;
import lombok.Setter;

/**
 * Whether a request succeeded, with a message for the user.
 */
@Getter
@Setter
public class Result {

	private boolean success;
	private String message;
}
