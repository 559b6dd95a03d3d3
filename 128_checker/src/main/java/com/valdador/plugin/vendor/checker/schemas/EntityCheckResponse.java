package com.valdador.plugin.vendor.checker.schemas;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The register's answer whether an account is assigned to a subject, under result.
 */
@Getter
@Setter
@ToString
public class EntityCheckResponse {
	EntityCheck result;
}
