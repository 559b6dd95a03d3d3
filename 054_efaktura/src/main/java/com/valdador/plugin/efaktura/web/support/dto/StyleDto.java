/*
 * Style-typed ResourceDto that adds no members and differs only by type.
 */
package com.valdador.plugin.efaktura.web.support.dto;

public class StyleDto extends ResourceDto {

}
