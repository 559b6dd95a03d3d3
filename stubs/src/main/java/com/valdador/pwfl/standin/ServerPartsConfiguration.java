// Stand-in for the workflow server's own Spring configuration of its extensions: the services and repositories of the server-side parts live in the root context, in transactions on the server's database.
package com.valdador.pwfl.standin;

import com.valdador.pwfl.transaction.TransactionManagerFactory;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.ComponentScan.Filter;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;
import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * The packages are those of the server-side parts' services (extension P0015: 003_com, 004_com).
 */
@Configuration
@EnableTransactionManagement
@ComponentScan(basePackages = { "com.talrarex.util.extension", "com.valdador.util.extension", "com.valdador.lm", "com.valdador.plugin.lm" },
		useDefaultFilters = false, includeFilters = @Filter(type = FilterType.ANNOTATION, classes = { Service.class, Repository.class }))
public class ServerPartsConfiguration {

	/** @Transactional work of the server-side parts runs in a transaction of the server's database. */
	@Bean
	public PlatformTransactionManager transactionManager() {
		return TransactionManagerFactory.getHibernateTransactionManager();
	}
}
