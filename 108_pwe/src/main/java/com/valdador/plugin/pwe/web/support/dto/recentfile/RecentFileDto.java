/*
 * A recent file for the client, with size and open time already as text.
 */
package com.valdador.plugin.pwe.web.support.dto.recentfile;

import lombok.Data;

@Data
public class RecentFileDto {

	private String location;
	private String locationName;
	private String fileName;
	private String size;
	private String openTime;
}
