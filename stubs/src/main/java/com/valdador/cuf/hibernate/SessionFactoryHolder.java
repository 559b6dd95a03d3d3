// Stands in for the server's registry of session factories by name.
package com.valdador.cuf.hibernate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.hibernate.SessionFactory;

public final class SessionFactoryHolder {

	private static final SessionFactoryHolder INSTANCE = new SessionFactoryHolder();

	private final Map<String, SessionFactory> factories = new ConcurrentHashMap<>();

	private SessionFactoryHolder() {
	}

	public static SessionFactoryHolder getInstance() {
		return INSTANCE;
	}

	public void add(String name, SessionFactory sessionFactory) {
		factories.put(name, sessionFactory);
	}

	public boolean contains(String name) {
		return factories.containsKey(name);
	}

	public SessionFactory get(String name) {
		return factories.get(name);
	}
}
