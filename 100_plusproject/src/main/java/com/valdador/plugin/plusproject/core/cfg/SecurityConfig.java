/*
 * Spring configuration that turns on pre/post annotation method security and supplies the
 * expression handler those annotations use, so hasPermission checks in their expressions go to
 * MyPermissionEvaluator.
 */
package com.valdador.plugin.plusproject.core.cfg;

import com.valdador.plugin.plusproject.core.security.MyPermissionEvaluator;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.access.expression.method.DefaultMethodSecurityExpressionHandler;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;

@Configuration
@EnableGlobalMethodSecurity(prePostEnabled = true)
public class SecurityConfig {

    @Bean
    public DefaultMethodSecurityExpressionHandler expressionHandler() {
        DefaultMethodSecurityExpressionHandler eh = new DefaultMethodSecurityExpressionHandler();
        // The evaluator is created with new rather than taken from the context, so Spring does not
        // fill its autowired UserService field here.
        eh.setPermissionEvaluator(new MyPermissionEvaluator());
        return eh;
    }
}
