/*
 * Starts and stops watching a project's directories for changes; adding may throw an IOException.
 */
package com.valdador.plugin.deployer.watch;

import com.valdador.plugin.deployer.Project;

import java.io.IOException;

public interface ProjectMonitor {

    void addProject(Project project) throws IOException;

    void removeProject(Project project);

}
