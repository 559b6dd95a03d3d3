package com.valdador.plugin.vendor.checker.schemas;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A subject parameter offered for mapping: its name, display name, description and type.
 */
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@ToString
public class EntityParamDto {
	String name;
	String displayName;
	String description;
	String type;
}
