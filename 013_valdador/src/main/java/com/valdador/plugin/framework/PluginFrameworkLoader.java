package com.valdador.plugin.framework;

import com.valdador.plugin.framework.config.FrameworkConfiguration;
import com.valdador.plugin.framework.config.DefaultPluginDescriptorReader;
import com.valdador.plugin.framework.config.FrameworkConfigurationParser;
import com.valdador.plugin.framework.config.PluginDescriptorReader;
import com.valdador.plugin.framework.context.PluginContextProcessor;
import com.valdador.plugin.framework.core.DefaultModuleFactory;
import com.valdador.plugin.framework.core.OsgiPluginControl;
import com.valdador.plugin.framework.core.OsgiPluginFramework;
import com.valdador.plugin.framework.core.PluginHookProcessor;
import com.valdador.plugin.framework.core.PluginModuleProcessor;
import com.valdador.plugin.framework.core.io.PluginStoreProcessor;
import com.valdador.plugin.framework.core.requirements.RequirementsContext;
import com.valdador.plugin.framework.core.support.PluginDeployer;
import com.valdador.plugin.framework.service.HostComponents;
import com.valdador.plugin.framework.service.ServiceProviderProcessor;

import javax.annotation.PostConstruct;
import jakarta.servlet.ServletContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.web.context.ServletContextAware;

/**
 * Registers the framework's core beans under the fixed names declared below, so other components
 * can look them up by name. RequirementsContext is loaded into the same context.
 */
@Configuration
@Import(RequirementsContext.class)
/**
 * Base configuration of the Plugin Framework for Spring application supporting plugins. Along with the system it also
 * loads components needed for standard modules.
 *
 * @see StandardModulesRegistrar
 */
public class PluginFrameworkLoader implements ServletContextAware {

    /**
     * Optional. When the context already provides a FrameworkConfiguration it is used as is, and
     * readConfig does not read any file.
     */
    @Autowired(required = false)
    private FrameworkConfiguration config;

    private ServletContext servletContext;

    /**
     * Bean name of the Plugin Framework service.
     */
    public static final String PLUGIN_FRAMEWORK_BEAN = "com.valdador.plugin.framework.core.OsgiPluginFramework";

    /**
     * Bean name of the Module Factory service.
     */
    public static final String MODULE_FACTORY_BEAN = "com.valdador.plugin.framework.core.DefaultModuleFactory";

    /**
     * Bean name of the Plugin Descriptor Reader service.
     */
    public static final String DESCRIPTOR_READER_BEAN = "com.valdador.plugin.framework.config.DefaultPluginDescriptorReader";

    /**
     * Bean name of the Message Source service.
     */
    public static final String MESSAGE_SOURCE_BEAN = "com.valdador.plugin.framework.MessageSource";

    /**
     * Bean name of the Plugin Module Processor service.
     */
    public static final String MODULE_PROCESSOR_BEAN = "com.valdador.plugin.framework.core.PluginModuleProcessor";

    /**
     * Bean name of the Plugin Context Processor service.
     */
    public static final String CONTEXT_PROCESSOR_BEAN = "com.valdador.plugin.framework.context.PluginContextProcessor";

    /**
     * Bean name of the Plugin Hook Processor service.
     */
    public static final String PLUGIN_HOOK_PROCESSOR_BEAN = "com.valdador.plugin.framework.core.PluginHookProcessor";

    /**
     * Bean name of the Plugin Store Processor service.
     */
    public static final String PLUGIN_STORE_PROCESSOR_BEAN = "com.valdador.plugin.framework.core.io.PluginStoreProcessor";

    /**
     * Bean name of the Service Provider Processor service.
     */
    public static final String SERVICE_PROVIDER_PROCESSOR_BEAN = "com.valdador.plugin.framework.service.ServiceProviderProcessor";

    /**
     * Bean name of the StandardModulesRegistrar service.
     */
    public static final String STANDARD_MODULES_REGISTRAR_BEAN = "com.valdador.plugin.framework.StandardModulesRegistrar";

    /**
     * Bean name of the Plugin Deployer service.
     */
    public static final String PLUGIN_DEPLOYER = "com.valdador.plugin.framework.service.HostComponents";

    /**
     * Bean name of the Host Components service.
     */
    public static final String HOST_COMPONENTS = "com.valdador.plugin.framework.core.support.ClassPathPluginDeployer";

    /**
     * readConfig passes this servlet context to the configuration parser.
     */
    public void setServletContext(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    /**
     * Runs once after injection and before the bean methods below read config. Only when no
     * configuration bean was injected does it parse valdador-plugins.xml from the classpath. Any
     * parse failure becomes a PluginFrameworkException, so the context fails to start instead of
     * going on with a null config.
     */
    @PostConstruct
    void readConfig() {
        if (this.config == null) {
            Resource configResource = new ClassPathResource("valdador-plugins.xml");
            FrameworkConfigurationParser parser = new FrameworkConfigurationParser(configResource);
            try {
                this.config = parser.read(this.servletContext);
            } catch (Exception e) {
                throw new PluginFrameworkException(
                        "Cannot read framework configuration from [" + configResource + "]", e);
            }
        }
    }

    /**
     * Receives the configuration resolved by readConfig, either the injected one or the one parsed
     * from the classpath.
     */
    @Bean(name = PLUGIN_FRAMEWORK_BEAN)
    public OsgiPluginFramework pluginFramework(Host host) {
        return new OsgiPluginFramework(this.config, host);
    }

    @Bean(name = MODULE_FACTORY_BEAN)
    public ModuleFactory moduleFactory() {
        return new DefaultModuleFactory();
    }

    /**
     * The qualifier binds the framework's own message source by bean name, not whatever
     * MessageSource the host application defines.
     */
    @Bean(name = DESCRIPTOR_READER_BEAN)
    public PluginDescriptorReader pluginDescriptorReader(@Qualifier(MESSAGE_SOURCE_BEAN) MessageSource messageSource) {
        return new DefaultPluginDescriptorReader();
    }

    /**
     * Both bundles are read as UTF-8. ResourceBundleMessageSource checks basenames in the listed
     * order, so a code defined in both resolves from the first one.
     */
    @Bean(name = MESSAGE_SOURCE_BEAN)
    public MessageSource messageSource() {
        ResourceBundleMessageSource messageSource = new ResourceBundleMessageSource();
        messageSource.setDefaultEncoding("UTF-8");
        messageSource.setBasenames("com.valdador.plugin.framework.messages", "com.valdador.plugin.framework.web.messages");
        return messageSource;
    }

    @Bean(name = MODULE_PROCESSOR_BEAN)
    public PluginModuleProcessor pluginModuleProcessor() {
        return new PluginModuleProcessor();
    }

    @Bean(name = CONTEXT_PROCESSOR_BEAN)
    public PluginContextProcessor pluginContextProcessor() {
        return new PluginContextProcessor();
    }

    @Bean(name = PLUGIN_HOOK_PROCESSOR_BEAN)
    public PluginHookProcessor pluginHookProcessor() {
        return new PluginHookProcessor();
    }

    @Bean(name = PLUGIN_STORE_PROCESSOR_BEAN)
    public PluginStoreProcessor pluginStoreProcessor() {
        return new PluginStoreProcessor();
    }

    @Bean(name = SERVICE_PROVIDER_PROCESSOR_BEAN)
    public ServiceProviderProcessor serviceProviderProcessor() {
        return new ServiceProviderProcessor();
    }

    @Bean(name = STANDARD_MODULES_REGISTRAR_BEAN)
    public StandardModulesRegistrar standardModulesRegistrar() {
        return new StandardModulesRegistrar();
    }

    @Bean(name = PLUGIN_DEPLOYER)
    public PluginDeployer classPathPluginDeployer() {
        return new PluginDeployer();
    }

    @Bean(name = HOST_COMPONENTS)
    public HostComponents hostComponents() {
        return new HostComponents();
    }

    /**
     * Has no explicit name, so it is registered under the method name pluginControl, unlike the
     * named beans above.
     */
    @Bean
    public OsgiPluginControl pluginControl() {
        return new OsgiPluginControl();
    }

}
