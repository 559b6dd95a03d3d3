package com.valdador.plugin.sapcontentserver.configuration;

import com.valdador.pwfl.persistence.support.hibernate.SystemBaseSessionFactoryBean;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/* Klasa odpowiadająca za rejestrację obiektu SessionFactoryBean. */
@Configuration
public class ContextConfiguration {

	private static final String PLUGIN_PACKAGE = "com.valdador.plugin.sapcontentserver";

	/**
	 * Metoda tworząca ziarno SessionFactoryBean skanujące pakiet wtyczki
	 * 
	 * @return obiekt SessionFactoryBean
	 */
	@Bean
	public SystemBaseSessionFactoryBean sessionFactory() {
		SystemBaseSessionFactoryBean sessionFactory = new SystemBaseSessionFactoryBean();
		// Entity scanning covers only the plugin's base package and its subpackages.
		sessionFactory.setPackagesToScan(new String[] { PLUGIN_PACKAGE });
		return sessionFactory;
	}

}
