/*
 * Mutable builder-made record of one process outcome: success flag, error, process id, Joda
 * DateTime and a key.
 */
package com.valdador.plugin.scheduldedtask.process;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import org.joda.time.DateTime;

@Builder
@Getter
@Setter
public class ProcessInfo {
	
	private boolean success;
	private Throwable error;
	private String processId;
	private DateTime time;
	private String key;
}
