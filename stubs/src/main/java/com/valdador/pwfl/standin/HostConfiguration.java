// Stand-in for the workflow server's root application context: the plugin framework and the host beans it asks for.
package com.valdador.pwfl.standin;

import com.valdador.plugin.framework.PluginFrameworkLoader;
import com.valdador.plugin.framework.defaultView.DefaultViewProviderRegistry;
import com.valdador.plugin.framework.license.LicenseServiceImpl;
import com.valdador.plugin.framework.license.trial.TrialLicenseServiceImpl;
import com.valdador.plugin.framework.license.upload.LicenseResolverImpl;
import com.valdador.plugin.framework.web.FrameworkWebSupport;
import com.valdador.plugin.framework.web.support.decorator.ViewDecoratorResolver;
import com.valdador.pwfl.administration.user.UserSettingsService;
import com.valdador.pwfl.component.registry.ComponentInvoker;
import com.valdador.pwfl.component.registry.ComponentRegistry;
import com.valdador.pwfl.datasource.DataSourceService;
import com.valdador.pwfl.license.trial.service.TrialService;
import com.valdador.pwfl.plugin.modules.ModulesRegistrar;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.workflow.component.WorkflowComponentRegistry;
import com.valdador.pwfl.web.ui.skin.Skin;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.i18n.AcceptHeaderLocaleResolver;

@Configuration
@Import({ PluginFrameworkLoader.class, FrameworkWebSupport.class, ModulesRegistrar.class, ServerPartsConfiguration.class })
public class HostConfiguration {

    @Bean
    public static HostServices hostServices() {
        return new HostServices();
    }

    @Bean
    public ComponentRegistry componentRegistry() {
        return new ComponentRegistry();
    }

    @Bean
    public ComponentInvoker componentInvoker(ComponentRegistry registry) {
        return new ComponentInvoker(registry);
    }

    @Bean
    public SpringContext springContext() {
        return new SpringContext();
    }

    /**
     * Runs the datasource components; also the one ServiceFactory hands out.
     */
    @Bean
    public DataSourceService dataSourceService(ComponentInvoker invoker) {
        DataSourceService dataSourceService = new DataSourceService(invoker);
        ServiceFactory.register(DataSourceService.class, dataSourceService);
        return dataSourceService;
    }

    @Bean
    public WorkflowComponentRegistry workflowComponentRegistry(ComponentRegistry registry) {
        return new WorkflowComponentRegistry(registry);
    }

    @Bean
    public PluginComponentsProcessor pluginComponentsProcessor() {
        return new PluginComponentsProcessor();
    }

    @Bean
    public PluginHooksProcessor pluginHooksProcessor() {
        return new PluginHooksProcessor();
    }

    @Bean
    public ServerComponents serverComponents() {
        return new ServerComponents();
    }

    @Bean
    public LicenseServiceImpl licenseService() {
        return new LicenseServiceImpl();
    }

    @Bean
    public TrialLicenseServiceImpl trialLicenseService() {
        return new TrialLicenseServiceImpl();
    }

    @Bean
    public LicenseResolverImpl licenseResolver() {
        return new LicenseResolverImpl();
    }

    @Bean
    public TrialService trialService() {
        return new TrialService();
    }

    /**
     * The users' settings, offered to the plugins (component-import); the server has a default
     * skin.
     */
    @Bean
    public UserSettingsService userSettingsService() {
        UserSettingsService userSettingsService = ServiceFactory.lookup(UserSettingsService.class);
        if (userSettingsService.getDefaultSkin() == null) {
            userSettingsService.setDefaultSkin(new Skin("pwfl", "skins/pwfl"));
        }
        return userSettingsService;
    }

    @Bean
    public DefaultViewProviderRegistry defaultViewProviderRegistry() {
        return new DefaultViewProviderRegistry();
    }

    /**
     * The plugins' web support resolves the locale of a request through this bean.
     */
    @Bean
    public LocaleResolver localeResolver() {
        return new AcceptHeaderLocaleResolver();
    }

    /**
     * The server lays plugin pages out in its own page frame; the stand-in has none, so pages are
     * written as the plugin renders them.
     */
    @Bean
    public ViewDecoratorResolver decoratorResolver() {
        return request -> null;
    }
}
