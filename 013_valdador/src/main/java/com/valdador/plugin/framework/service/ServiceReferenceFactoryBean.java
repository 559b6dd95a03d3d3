/*
 * Spring factory bean that, on each getObject call, looks up an OSGi service by type and optional
 * filter in the plugin bundle's context and returns its object.
 */
package com.valdador.plugin.framework.service;

import com.valdador.plugin.framework.PluginsException;
import com.valdador.plugin.framework.core.OsgiPlugin;

import java.util.Collection;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.util.StringUtils;

public class ServiceReferenceFactoryBean implements FactoryBean {

	private OsgiPlugin osgiPlugin;
	private Class<?> type;
	private String filter;
	
	public ServiceReferenceFactoryBean(OsgiPlugin osgiPlugin, Class<?> type, String filter) {
		this.osgiPlugin=osgiPlugin;
		this.type=type;
		// A blank filter becomes null so getServiceReferences matches every service of the type.
		this.filter=StringUtils.hasText(filter) ? filter : null;
	}
	
	@Override
	public Object getObject() throws Exception {
		BundleContext context = osgiPlugin.getBundle().getBundleContext();
		Collection<?> references = context.getServiceReferences(type, filter);
		if(references.isEmpty()) {
			throw new PluginsException("No service found!!!");
		}
		// When several services match, the first reference in the collection is used.
		return context.getService((ServiceReference) references.iterator().next());
	}

	@Override
	public Class getObjectType() {
		return type;
	}

	@Override
	public boolean isSingleton() {
		// Not a singleton, so Spring calls getObject on every lookup and sees the registry as it
		// is at that moment.
		return false;
	}
}
