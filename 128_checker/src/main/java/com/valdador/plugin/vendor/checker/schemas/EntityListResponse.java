package com.valdador.plugin.vendor.checker.schemas;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The register's answer listing the subjects of one bank account, under result.
 */
@Getter
@Setter
@ToString
public class EntityListResponse {
	EntityList result;
}
