/*
 * Resolves one bean of a given type from a listable bean factory, ancestors included, either by
 * the bean name given as filter or by requiring exactly one candidate. afterPropertiesSet settles
 * the bean name into filter and copies that bean's singleton flag; getObject then delegates to the
 * factory by that name.
 */
package com.valdador.plugin.framework.service;

import java.util.Map;

import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.util.StringUtils;

public class SystemComponentFactoryBean<T> implements FactoryBean<T>, InitializingBean {

	private String filter;
	private Class<T> type;
	private String name;
	private ListableBeanFactory beanFactory;
	private boolean singleton;
	private boolean hasFilter;
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setType(Class<T> type) {
		this.type = type;
	}
	
	public void setFilter(String filter) {
		this.filter = filter;
	}
	
	public void setBeanFactory(ListableBeanFactory beanFactory) {
		this.beanFactory = beanFactory;
	}
	
	@Override
	public void afterPropertiesSet() throws Exception {
		// Here filter is a bean name; getBean with the type checks at startup that it exists and
		// matches, and throws otherwise.
		hasFilter = StringUtils.hasText(filter);
		if(hasFilter) {
			beanFactory.getBean(filter, type);
			singleton = beanFactory.isSingleton(filter);
		} else {
			Map<String, T> beans = BeanFactoryUtils.beansOfTypeIncludingAncestors(beanFactory, type);
			// Zero or several candidates fail; e.g. two beans of the type give size 2 and an
			// exception that names this factory's name property.
			if(beans.size()==1) {
				// Storing the found bean name in filter lets getObject use one path for both
				// cases.
				filter = beans.entrySet().iterator().next().getKey();
				singleton = beanFactory.isSingleton(filter);
			} else {
				throw new IllegalArgumentException("Znaleziono ["+beans.size()+"] pasuj\u0105cych komponent\u00f3w dla ["+name+"]. Oczekiwano tylko 1 wyniku.");
			}
		}
	}

	@Override
	public T getObject() throws Exception {
		// Depends on afterPropertiesSet having run; before that filter may be null when no filter
		// was set.
		return beanFactory.getBean(filter, type);
	}

	@Override
	public Class<?> getObjectType() {
		return type;
	}

	@Override
	public boolean isSingleton() {
		return singleton;
	}
}
