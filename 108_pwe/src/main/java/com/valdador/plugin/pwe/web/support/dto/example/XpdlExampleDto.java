/*
 * Names an example XPDL file and gives its path, with Lombok accessors.
 */
package com.valdador.plugin.pwe.web.support.dto.example;

import lombok.Data;

@Data
public class XpdlExampleDto {

	private String name;
	private String path;
}
