// Stands in for the workflow server's filter that reads the parameters of registered URLs (e.g. a shop's form posts) as UTF-8.
package com.valdador.pwfl.filter;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpFilter;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ForceRequestEncodingFilter extends HttpFilter {

	private static final Set<String> URL_PATTERNS = new CopyOnWriteArraySet<>();

	/** Requests to these paths (below the context path; a pattern ending in "*" is a prefix) are read as UTF-8. */
	public static void registerUrlPattern(String[] patterns) {
		URL_PATTERNS.addAll(Arrays.asList(patterns));
	}

	@Override
	protected void doFilter(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		String path = request.getRequestURI().substring(request.getContextPath().length());
		if (URL_PATTERNS.stream().anyMatch(pattern -> pattern.endsWith("*")
				? path.startsWith(pattern.substring(0, pattern.length() - 1)) : path.equals(pattern))) {
			request.setCharacterEncoding(StandardCharsets.UTF_8.name());
		}
		chain.doFilter(request, response);
	}
}
