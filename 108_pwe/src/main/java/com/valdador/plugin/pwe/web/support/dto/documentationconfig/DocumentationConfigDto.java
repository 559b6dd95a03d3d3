/*
 * Holds documentation settings: a documentation type and a set of Boolean flags; Lombok's @Data
 * generates accessors, equals, hashCode and toString.
 */
package com.valdador.plugin.pwe.web.support.dto.documentationconfig;

import lombok.Data;

@Data
public class DocumentationConfigDto {

	private String documentationType;
	/**
	 * Boxed Boolean fields may be null, so an unset flag stays distinct from false.
	 */
	private Boolean systemLink;
	private Boolean rolesList;
	private Boolean showManualTasks;
	private Boolean showSystemTasks;
	private Boolean showRoutes;
	private Boolean scheduledTasks;
	private Boolean databaseTables;
	private Boolean integrations;
	private Boolean projectExclusions;
	private Boolean attachments;

}
