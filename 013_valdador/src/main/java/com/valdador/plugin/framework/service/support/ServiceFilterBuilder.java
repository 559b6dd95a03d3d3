/*
 * Builds an OSGi service filter that matches the descriptor's interface through objectClass,
 * combined with its optional custom filter, and turns it into a framework Filter through the
 * bundle context.
 */
package com.valdador.plugin.framework.service.support;

import com.google.common.collect.Lists;
import com.valdador.plugin.framework.service.ServiceDescriptor;

import java.util.List;

import org.apache.felix.framework.capabilityset.SimpleFilter;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.Filter;
import org.osgi.framework.InvalidSyntaxException;
import org.springframework.util.StringUtils;

public class ServiceFilterBuilder {

	public static Filter createCompositeFilter(BundleContext context, ServiceDescriptor serviceDescriptor) {
		try {
			SimpleFilter f = null;
			SimpleFilter classFilter = new SimpleFilter(Constants.OBJECTCLASS, serviceDescriptor.getInterface(), SimpleFilter.EQ);
			String serviceFilter = serviceDescriptor.getFilter();
			// A null, empty or whitespace-only filter leaves only the interface match.
			if (StringUtils.hasText(serviceFilter)) {
				SimpleFilter customFilter = SimpleFilter.parse(serviceFilter);
				List<SimpleFilter> filters = Lists.<SimpleFilter>newArrayList(classFilter, customFilter);
				
				// The AND composite takes no attribute; its string form looks like
				// (&(objectClass=a.B)(x=1)).
				f = new SimpleFilter(null, filters, SimpleFilter.AND);
			} else {
				f = classFilter;
			}
			return context.createFilter(f.toString());
		} catch (InvalidSyntaxException e) {
			// Syntax errors from createFilter are rethrown unchecked, naming the descriptor.
			throw new IllegalArgumentException("Could not create service [" + serviceDescriptor + "] filter", e);
		}
	}
	
}
