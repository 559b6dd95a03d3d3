/*
 * Spring configuration that component-scans this package and its subpackages.
 */
package com.valdador.plugin.framework.core.requirements;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan
public class RequirementsContext {
}
