package com.valdador.plugin.datasource.xml.internal;

import com.valdador.pwfl.persistence.support.hibernate.SystemBaseSessionFactoryBean;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.orm.hibernate4.HibernateTransactionManager;
import org.springframework.orm.hibernate4.LocalSessionFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

@Configuration
@EnableTransactionManagement
public class AppConfig {

	@Bean
	public MultipartResolver multipartResolver() {
		return new CommonsMultipartResolver();
	}

	@Bean
	public LocalSessionFactoryBean sessionFactory() {
		SystemBaseSessionFactoryBean sessionFactoryBean = new SystemBaseSessionFactoryBean();
		// Only entities under this plugin package are mapped.
		sessionFactoryBean.setPackagesToScan("com.valdador.plugin.datasource.xml");
		return sessionFactoryBean;
	}

	@Bean
	public PlatformTransactionManager transactionManager() {
		// Inside a @Configuration class this call returns the container's singleton factory bean,
		// so the transaction manager and DAOs share one SessionFactory.
		return new HibernateTransactionManager(sessionFactory().getObject());
	}

}
