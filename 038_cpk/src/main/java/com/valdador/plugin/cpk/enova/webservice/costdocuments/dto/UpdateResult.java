/*
 * Result type that extends EnovaResultInstance and adds a DataDTO payload.
 */
package com.valdador.plugin.cpk.enova.webservice.costdocuments.dto;

import com.valdador.plugin.cpk.enova.webservice.engine.EnovaResultInstance;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok defaults callSuper to false, so toString omits the inherited fields.
 */
@Getter
@Setter
@ToString
public class UpdateResult extends EnovaResultInstance {

	private DataDTO Data;
}
