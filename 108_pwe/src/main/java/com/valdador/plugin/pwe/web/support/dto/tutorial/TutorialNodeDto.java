/*
 * Tutorial tree node: text, iconCls, a leaf flag and a location.
 */
package com.valdador.plugin.pwe.web.support.dto.tutorial;

import lombok.Data;

@Data
public class TutorialNodeDto {

	private String text;
	private String iconCls;
	private boolean leaf;
	private String location;
}
