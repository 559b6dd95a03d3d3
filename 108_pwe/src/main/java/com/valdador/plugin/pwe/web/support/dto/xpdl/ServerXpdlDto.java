/*
 * Name and path of an XPDL file on the server.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl;

import lombok.Data;

@Data
public class ServerXpdlDto {

	private String name;
	private String path;
}
