/*
 * Builds a Spring application context for one OsgiPlugin, with a RequiredServiceAwareBeanFactory
 * and a class loader that delegates to the plugin's own loader. The root web context supplies the
 * servlet context. During refresh, postProcessBeanFactory registers the plugin as a singleton,
 * servlet and root-context aware processing, a plugin request scope, and lazily resolved request,
 * session and web request objects. injectDependencies creates objects outside the bean definitions
 * and autowires them at once or, before the context is active, queues them until finishRefresh.
 * The singleton methods delegate straight to the bean factory.
 */
package com.valdador.plugin.framework.context;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginContext;
import com.valdador.plugin.framework.context.support.PluginRequestScope;
import com.valdador.plugin.framework.core.OsgiPlugin;
import com.valdador.plugin.framework.service.support.RequiredServiceAwareBeanFactory;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.SmartClassLoader;
import org.springframework.util.Assert;
import org.springframework.web.context.ServletContextAware;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.context.support.ServletContextAwareProcessor;
import org.springframework.web.context.support.WebApplicationContextUtils;

public abstract class AbstractOsgiPluginContext extends GenericApplicationContext implements PluginContext {

    /**
     * Name under which postProcessBeanFactory registers the plugin, making it injectable by name
     * or type.
     */
    public static final String PLUGIN_BEAN_NAME = "plugin";
    
    private final WebApplicationContext rootContext;
    private final OsgiPlugin plugin;
    /**
     * Holds instances created before the context became active; the copy-on-write list lets adds
     * from other threads proceed while finishRefresh iterates.
     */
    private final List<Object> beansToInitialize = new CopyOnWriteArrayList<>();
    
    public AbstractOsgiPluginContext(OsgiPlugin plugin, WebApplicationContext rootContext) {
        // Java requires the super call first, so the factory receives plugin before the null
        // checks below run.
        super(new RequiredServiceAwareBeanFactory(plugin));
        
        Assert.notNull(plugin, "Context backing plugin must not be null");
        Assert.notNull(rootContext, "Root context must not be null");
        
        this.plugin = plugin;
        this.rootContext = rootContext;
        
        setResourceLoader(plugin.getResourceLoader());
        // The wrapper reports every class as reloadable, so Spring caches that consult
        // SmartClassLoader treat plugin classes as reloadable.
        setClassLoader(new DelegatingSmartClassLoader(plugin.getClassLoader()));
        setDisplayName(getClass().getName() + " (" + plugin + ")");
        
        DefaultListableBeanFactory beanFactory = getDefaultListableBeanFactory();
        // A second definition with an existing bean name throws instead of silently replacing the
        // first.
        beanFactory.setAllowBeanDefinitionOverriding(false);
        beanFactory.setCacheBeanMetadata(false);
        // getClassLoader returns the delegating loader set above, so bean classes resolve through
        // the plugin's loader.
        beanFactory.setBeanClassLoader(getClassLoader());
    }
    
    @Override
    public OsgiPlugin getPlugin() {
        return plugin;
    }
    
    public ServletContext getServletContext() {
        return rootContext.getServletContext();
    }

    /**
     * Ensures that created bean is properly initialized. If the context is already refreshed it
     * will happen instantly. Otherwise the initialization will be delayed until context refresh.
     * 
     * @param type bean type
     * @return created bean
     */
    public <T> T injectDependencies(Class<T> type) {
        // Uses the no-argument constructor; interfaces, abstract classes or a failing constructor
        // raise BeanInstantiationException.
        T instance = BeanUtils.instantiateClass(type);
        // isActive becomes true once refresh starts, so only calls made before refresh are
        // deferred.
        if (isActive()) {
            // autowireBean fills injectable fields and setters but runs no Aware or init callbacks
            // on the instance.
            getDefaultListableBeanFactory().autowireBean(instance);
        } else {
            beansToInitialize.add(instance);
        }
        return instance;
    }
    
    @Override
    protected void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
        // Setters declared by Plugin are excluded from autowiring; the plugin is offered as the
        // singleton registered next instead.
        beanFactory.ignoreDependencyInterface(Plugin.class);
        beanFactory.registerSingleton(PLUGIN_BEAN_NAME, plugin);
        
        ServletContext servletContext = rootContext.getServletContext();
        // ServletContextAware beans get the servlet context from this processor, and their setter
        // is kept out of autowiring so it is not injected twice.
        beanFactory.addBeanPostProcessor(new ServletContextAwareProcessor(servletContext));
        beanFactory.ignoreDependencyInterface(ServletContextAware.class);
        WebApplicationContextUtils.registerEnvironmentBeans(beanFactory, servletContext);
        
        // Same pattern for RootContextAware: the processor hands over the root context and the
        // interface setter is skipped by autowiring.
        beanFactory.addBeanPostProcessor(new RootContextAwareProcessor(rootContext));
        beanFactory.ignoreDependencyInterface(RootContextAware.class);
        
        beanFactory.registerScope(WebApplicationContext.SCOPE_REQUEST, new PluginRequestScope(plugin));
        // These interfaces are injected as proxies that call the factory on each method call, so
        // one singleton sees whatever request the current thread is serving.
        beanFactory.registerResolvableDependency(ServletRequest.class, new RequestObjectFactory());
        beanFactory.registerResolvableDependency(HttpSession.class, new SessionObjectFactory());
        beanFactory.registerResolvableDependency(WebRequest.class, new WebRequestObjectFactory());
    }
    
    @Override
    protected void finishRefresh() {
        // super.finishRefresh publishes the refresh event first, so queued beans are autowired
        // only after listeners have run.
        super.finishRefresh();
        
        for (Object bean : beansToInitialize) {
            getDefaultListableBeanFactory().autowireBean(bean);
        }
        // Clearing drops the references so the instances are not held by the context after
        // injection.
        beansToInitialize.clear();
    }

    @Override
    public void registerSingleton(final String beanName, final Object singletonObject) {
        getDefaultListableBeanFactory().registerSingleton(beanName, singletonObject);
    }
    
    /**
     * Returns only an already registered or created instance, never triggering bean creation; null
     * when none exists.
     */
    public Object getSingleton(final String beanName) {
        return getDefaultListableBeanFactory().getSingleton(beanName);
    }
    
    public boolean containsSingleton(final String beanName) {
        return getDefaultListableBeanFactory().containsSingleton(beanName);
    }
    
    @Override
    public String[] getSingletonNames() {
        return getDefaultListableBeanFactory().getSingletonNames();
    }
    
    public int getSingletonCount() {
        return getDefaultListableBeanFactory().getSingletonCount();
    }
    
    public Object getSingletonMutex() {
        return getDefaultListableBeanFactory().getSingletonMutex();
    }
    
    public void addSingletonCallback(final String beanName, final Consumer<Object> singletonConsumer) {
        getDefaultListableBeanFactory().addSingletonCallback(beanName, singletonConsumer);
    }

    /**
     * RequestContextHolder throws IllegalStateException when no request is bound to the thread;
     * non-servlet request attributes are rejected the same way.
     */
    private static ServletRequestAttributes currentRequestAttributes() {
        RequestAttributes requestAttr = RequestContextHolder.currentRequestAttributes();
        if (!(requestAttr instanceof ServletRequestAttributes)) {
            throw new IllegalStateException("Current request is not a servlet request");
        }
        return (ServletRequestAttributes) requestAttr;
    }
    
    private static class RequestObjectFactory implements ObjectFactory<ServletRequest>, Serializable {

        @Override
        public ServletRequest getObject() {
            return currentRequestAttributes().getRequest();
        }
    }
    
    private static class SessionObjectFactory implements ObjectFactory<HttpSession>, Serializable {

        @Override
        public HttpSession getObject() {
            // getSession() creates a session when the request has none.
            return currentRequestAttributes().getRequest().getSession();
        }
    }
    
    private static class WebRequestObjectFactory implements ObjectFactory<WebRequest>, Serializable {

        @Override
        public WebRequest getObject() {
            // Wraps the current request in a new ServletWebRequest on every call.
            return new ServletWebRequest(currentRequestAttributes().getRequest());
        }
    }
    
    /**
     * Defines no classes itself; every load goes to the plugin class loader passed as parent.
     */
    static class DelegatingSmartClassLoader extends ClassLoader implements SmartClassLoader {

        public DelegatingSmartClassLoader(ClassLoader classLoader) {
            super(classLoader);
        }
        
        @Override
        public boolean isClassReloadable(Class clazz) {
            return true;
        }
    }
}
