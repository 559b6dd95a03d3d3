/*
 * Settings holder with an optional phone number and email and a string-keyed map for any other
 * entries.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class Settings {

	@Getter
	@Setter
	@Nullable
	private String phoneNumber;

	@Getter
	@Setter
	@Nullable
	private String email;

	/**
	 * Starts as an empty HashMap and has no setter; callers add entries through the map the getter
	 * returns.
	 */
	@Getter
	@Nullable
	private final Map<String, String> settings = new HashMap<>();
}
