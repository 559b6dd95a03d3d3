package com.valdador.plugin.pwe.web.support.dto.module;

/**
 * {@link ResourceDto} type dedicated only for scripts.
 */
public class ScriptDto extends ResourceDto {
}
