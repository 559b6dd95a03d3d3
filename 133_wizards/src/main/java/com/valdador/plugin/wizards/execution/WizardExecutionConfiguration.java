package com.valdador.plugin.wizards.execution;

import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 * Turns on Spring's async support in the plugin's context, so {@link WizardExecutor} runs the
 * tasks after the request that started them has returned.
 */
@Configuration
@EnableAsync
public class WizardExecutionConfiguration {
}
