/*
 * Carries the per-query timeout and row limit, and Lombok @Data adds accessors, equals, hashCode
 * and toString.
 */
package com.valdador.plugin.sqlcommander.data;

import lombok.Data;

@Data
public class DbConfigurationDto {
	
	private int timeout;
	private int maxRowsNumber;
	
	public DbConfigurationDto(final int timeout, final int maxRowsNumber) {
		this.timeout = timeout;
		this.maxRowsNumber = maxRowsNumber;
	};

}
