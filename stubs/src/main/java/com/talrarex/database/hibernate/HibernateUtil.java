// Stands in for the workflow server's Hibernate access: sessions on the server's database.
package com.talrarex.database.hibernate;

import com.valdador.pwfl.standin.HostDatabase;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

public final class HibernateUtil {

	private HibernateUtil() {
	}

	/** A new session of the server's session factory; the caller closes it. */
	public static Session getSession() {
		return HostDatabase.sessionFactory().openSession();
	}

	/** The server's session factory. */
	public static SessionFactory getSessionFactory() {
		return HostDatabase.sessionFactory();
	}
}
