package com.valdador.plugin.efaktura.web.support.util;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Adds a list of rows to a Result.
 */
@Getter
@Setter
public class DataResult<T> extends Result {

	private List<T> data;
}
