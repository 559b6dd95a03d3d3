/*
 * Pairs an optional thread id with a MessagesWrapper holding that thread's messages.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import javax.annotation.Nullable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class Thread {

	@Setter
	@Getter
	@Nullable
	private String threadId;

	@Setter
	@Getter
	@Nullable
	private MessagesWrapper messages;
}
