// Stand-in for the workflow server's own component registration: the components of the server-side parts on the class path join the registry at start.
package com.valdador.pwfl.standin;

import com.valdador.pwfl.component.registry.ComponentKind;
import com.valdador.pwfl.component.registry.ComponentRegistry;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;

public class ServerComponents implements SmartInitializingSingleton {

    public static final String OWNER = "server";

    /**
     * The packages of the server-side parts.
     */
    static final String[] PACKAGES = { "com.talrarex", "com.valdador.pwfl", "com.valdador.client", "com.valdador.lm" };

    private static final Logger log = LoggerFactory.getLogger(ServerComponents.class);

    @Autowired
    private ComponentRegistry registry;

    @Autowired
    private ApplicationContext rootContext;

    @Override
    public void afterSingletonsInstantiated() {
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        for (ComponentKind kind : ComponentKind.values()) {
            scanner.addIncludeFilter(new AnnotationTypeFilter(kind.getAnnotation()));
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String packageName : PACKAGES) {
            for (BeanDefinition candidate : scanner.findCandidateComponents(packageName)) {
                try {
                    classes.add(ClassUtils.forName(candidate.getBeanClassName(), getClass().getClassLoader()));
                } catch (ClassNotFoundException | LinkageError e) {
                    log.warn("Class [{}] cannot be loaded: {}", candidate.getBeanClassName(), e.toString());
                }
            }
        }
        log.info("{}", registry.register(OWNER, classes, rootContext.getAutowireCapableBeanFactory()));
    }
}
