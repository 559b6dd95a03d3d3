/*
 * Pairs an optional total with an optional list of ThreadWrapper summaries; nothing here derives
 * the total from the list size.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import java.util.List;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class Threads {

	@Setter
	@Getter
	@Nullable
	private Integer total;

	@Setter
	@Getter
	@Nullable
	private List<ThreadWrapper> thread;
}
