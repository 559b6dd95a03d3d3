// Stands in for the workflow server's SystemMessageService: the system messages, in memory.
package com.valdador.pwfl.administration.systemMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

public class SystemMessageService {

	private static final Map<Long, SystemMessage> MESSAGES = new ConcurrentSkipListMap<Long, SystemMessage>();
	private static final AtomicLong IDS = new AtomicLong();

	/** Stores the message, giving a new one its id. */
	public void save(SystemMessage message) {
		if (message.getId() == null) {
			message.setId(IDS.incrementAndGet());
		}
		MESSAGES.put(message.getId(), message);
	}

	public List<SystemMessage> getAll() {
		return new ArrayList<SystemMessage>(MESSAGES.values());
	}
}
