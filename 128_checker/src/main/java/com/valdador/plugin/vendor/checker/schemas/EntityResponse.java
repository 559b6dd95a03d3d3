package com.valdador.plugin.vendor.checker.schemas;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The register's answer for one identifier, under result.
 */
@Getter
@Setter
@ToString
public class EntityResponse {
	EntityItem result;
}
