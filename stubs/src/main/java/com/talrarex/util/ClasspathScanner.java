// Stands in for the workflow server's ClasspathScanner: finds the server's and the plugins' classes by annotation on the class path.
package com.talrarex.util;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;

public final class ClasspathScanner {

	/** The packages of the server and of its plugins. */
	private static final String[] PACKAGES = { "com.valdador", "com.talrarex" };

	private ClasspathScanner() {
	}

	public static List<Class<?>> getAllClassesWithAnnotation(Class<? extends Annotation> annotation) {
		ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
		scanner.addIncludeFilter(new AnnotationTypeFilter(annotation, false, true));
		List<Class<?>> classes = new ArrayList<>();
		ClassLoader loader = ClasspathScanner.class.getClassLoader();
		for (String packageName : PACKAGES) {
			for (BeanDefinition candidate : scanner.findCandidateComponents(packageName)) {
				try {
					classes.add(ClassUtils.forName(candidate.getBeanClassName(), loader));
				} catch (ClassNotFoundException | LinkageError e) {
					// a class whose dependencies are not on the class path is no candidate
				}
			}
		}
		return classes;
	}

	public static List<Class<?>> getAllClassesWithAnnotationAndInterface(Class<? extends Annotation> annotation, Class<?> type) {
		List<Class<?>> classes = new ArrayList<>();
		for (Class<?> candidate : getAllClassesWithAnnotation(annotation)) {
			if (type.isAssignableFrom(candidate)) {
				classes.add(candidate);
			}
		}
		return classes;
	}
}
