/*
 * Spring configuration that builds the admin Analyzer around the plugin framework.
 */
package com.valdador.plugin.framework.admin;

import com.valdador.plugin.framework.core.OsgiPluginFramework;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AdminContext {

    /**
     * Spring injects the framework argument, so an OsgiPluginFramework bean must exist in the
     * context.
     */
    @Bean
    public Analyzer analyzer(OsgiPluginFramework framework) {
        return new Analyzer(framework);
    }

}
