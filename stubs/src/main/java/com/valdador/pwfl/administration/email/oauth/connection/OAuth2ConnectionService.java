// Stands in for the workflow server's OAuth2ConnectionService: the OAuth 2 connections, in memory.
package com.valdador.pwfl.administration.email.oauth.connection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class OAuth2ConnectionService {

	private static final Map<Long, OAuth2Connection> CONNECTIONS = new ConcurrentHashMap<Long, OAuth2Connection>();
	private static final AtomicLong IDS = new AtomicLong();

	public OAuth2Connection save(OAuth2Connection connection) {
		if (connection.getId() == null) {
			connection.setId(IDS.incrementAndGet());
		}
		CONNECTIONS.put(connection.getId(), connection);
		return connection;
	}

	/** The connection with the id, or null. */
	public OAuth2Connection get(Long id) {
		return id == null ? null : CONNECTIONS.get(id);
	}
}
