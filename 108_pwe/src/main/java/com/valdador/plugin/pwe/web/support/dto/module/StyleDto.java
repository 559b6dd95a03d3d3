package com.valdador.plugin.pwe.web.support.dto.module;

/**
 * {@link ResourceDto} type dedicated only for styles.
 */
public class StyleDto extends ResourceDto {
}
