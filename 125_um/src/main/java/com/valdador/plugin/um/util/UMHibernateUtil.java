/*
 * Builds one Hibernate SessionFactory for the module when the class is first loaded and hands it
 * to callers. The module's classpath hibernate.cfg.xml is read, but its dialect is replaced with
 * the one for the database vendor reported by HibernateUtil.
 */
package com.valdador.plugin.um.util;

import com.talrarex.database.hibernate.DatabaseVendor;
import com.talrarex.database.hibernate.HibernateUtil;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * 
 * Klasa zawierająca metody użytkowe Hibernate.
 * 
 */
public class UMHibernateUtil {

        static final Logger logger = Logger.getLogger(UMHibernateUtil.class);
        /**
         * fabryka sesji do bazy danych potrzebna w celu połączenia się z bazą
         * danych.
         */
        private static final SessionFactory sessionFactory;

        static {
                try {
                	DatabaseVendor dv = HibernateUtil.getDatabaseVendor();
                    
                	Configuration cfg = new Configuration();
                	cfg.configure("/com/valdador/module/um/hibernate.cfg.xml");
                	// Set after configure so it overrides any dialect given in the XML file.
                	cfg.setProperty("hibernate.dialect", dv.getDialect().getName());
                	sessionFactory = cfg.buildSessionFactory();
                } catch (Throwable ex) {
                        logger.error(ex,ex);
                        // Makes class initialization fail, so later uses of the class raise errors
                        // rather than seeing a null factory.
                        throw new ExceptionInInitializerError(ex);
                }
        }

        
        
       /**
        * metoda zwracająca session factory
        */
        public static SessionFactory getSessionFactory() {
                return sessionFactory;
        }
       /**
        * metoda pobierająca bieżącą sesję Hibernate
        */
        public static Session getSession() {
        	// Returns the session bound by Hibernate's current-session context, so callers share
        	// it instead of opening their own.
        	return sessionFactory.getCurrentSession();
        }


}
