package com.valdador.plugin.framework.requirements;

/**
 * Resolves a requirement against the host and the installed plugins.
 */
public interface RequirementResolver {

    Resolution resolve(Requirement requirement);
}
