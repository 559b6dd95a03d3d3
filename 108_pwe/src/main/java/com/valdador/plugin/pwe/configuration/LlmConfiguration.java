/*
 * Registers a Spring bean that builds LLM process maps, wiring the context's LlmService into a new
 * LlmProcessMapBuilderImpl so other beans can inject the builder by its interface.
 */
package com.valdador.plugin.pwe.configuration;

import com.valdador.pwfl.api.workflow.process.map.builder.LlmProcessMapBuilder;
import com.valdador.pwfl.api.workflow.process.map.builder.LlmProcessMapBuilderImpl;
import com.valdador.pwfl.prompting.LlmService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
class LlmConfiguration {

    @Bean
    LlmProcessMapBuilder llmProcessMapBuilder(LlmService llmService) {
        return new LlmProcessMapBuilderImpl(llmService);
    }
}
