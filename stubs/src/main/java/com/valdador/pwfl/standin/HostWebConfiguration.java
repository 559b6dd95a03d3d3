// Stand-in for the workflow server's own web layer: Spring MVC serving the controllers of the server-side parts.
package com.valdador.pwfl.standin;

import com.valdador.pwfl.license.trial.controller.TrialController;
import com.valdador.pwfl.web.controller.api.HeartbeatController;
import com.valdador.pwfl.web.controller.api.system.SystemParameterController;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

@Configuration
@EnableWebMvc
@Import({ TrialController.class, ServerPartsWebConfiguration.class, MigratedDashboardController.class, HeartbeatController.class,
        SystemParameterController.class })
public class HostWebConfiguration {
}
