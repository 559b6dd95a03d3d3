/*
 * Before delegating the build to LocalSessionFactoryBean, adds each named mapping to the builder
 * through the loader that StaticHibernateMappingLoaderLocator returns for that name. A null array
 * skips this step.
 */
package com.valdador.pwfl.persistence.support.hibernate;

import com.valdador.pwfl.persistence.support.hibernate.mapping.MappingLoader;

import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate4.LocalSessionFactoryBean;
import org.springframework.orm.hibernate4.LocalSessionFactoryBuilder;

public class MappingImportingSessionFactoryBean extends LocalSessionFactoryBean {
	private String[] importedMappings;

	public String[] getImportedMappings() {
		return importedMappings;
	}

	public void setImportedMappings(String[] importedMappings) {
		this.importedMappings = importedMappings;
	}

	@Override
	protected SessionFactory buildSessionFactory(LocalSessionFactoryBuilder sfb) {
		if (this.importedMappings != null) {
			for (String mapping : this.importedMappings) {
				MappingLoader loader = StaticHibernateMappingLoaderLocator.getMappingLoader(mapping);
				try {
					loader.addMapping(sfb);
				} catch (Exception e) {
					// A failure on any single name aborts the whole build, wrapped with that name.
					throw new RuntimeException("Could not load mapping for entity [" + mapping + "]", e);
				}
			}
		}

		return super.buildSessionFactory(sfb);
	}
}
