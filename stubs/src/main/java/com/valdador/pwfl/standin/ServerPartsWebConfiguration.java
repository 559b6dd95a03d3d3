// Stand-in for the workflow server's own web configuration of its extensions: the controllers of the server-side parts answer beside the server's own.
package com.valdador.pwfl.standin;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.ComponentScan.Filter;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;
import org.springframework.stereotype.Controller;

/**
 * The packages are those of the server-side parts' controllers (extension P0015: 004_com).
 */
@Configuration
@ComponentScan(basePackages = { "com.talrarex.servlet.extension.ckd", "com.talrarex.servlet.extension.sprzedazowe" },
		useDefaultFilters = false, includeFilters = @Filter(type = FilterType.ANNOTATION, classes = Controller.class))
public class ServerPartsWebConfiguration {
}
