package com.valdador.plugin.vendor.checker.schemas;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

/**
 * One subject with the request id and request date-time, or the error message for its identifier.
 */
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@ToString
public class EntityItem {
	Entity subject;
	String requestId;
	String requestDateTime;
	String errorMessege;

	public boolean isError() {
		return StringUtils.isNotBlank(errorMessege);
	}
}
