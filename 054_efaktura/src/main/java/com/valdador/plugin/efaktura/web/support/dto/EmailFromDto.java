package com.valdador.plugin.efaktura.web.support.dto;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A sender address known from the stored templates.
 */
@Data
@AllArgsConstructor
public class EmailFromDto {

	private String emailFrom;
}
