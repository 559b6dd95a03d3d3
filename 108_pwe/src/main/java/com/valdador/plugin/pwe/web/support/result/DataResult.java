package com.valdador.plugin.pwe.web.support.result;

import lombok.Data;

/**
 * Whether a request succeeded, and the data it answers with.
 */
@Data
public class DataResult<T> {

	private final boolean success;
	private final T data;

}
