/*
 * Pairs a plugin id with the last day its trial counts as active. Lombok generates accessors,
 * equality and both constructors.
 */
package com.valdador.plugin.framework.license.trial;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class TrialLicense {

	@NonNull
	private String pluginId;
	@NonNull
	private LocalDate expiredDate;
}
