/*
 * Callbacks for a watched project: a file added, changed or deleted, given both relative to its
 * watched tree and in full, and a jar built.
 */
package com.valdador.plugin.deployer.watch;

import com.valdador.plugin.deployer.Project;

import java.nio.file.Path;

public interface ProjectListener {

    void fileChanged(Project project, Path relative, Path file);
    
    void fileAdded(Project project, Path relative, Path file);
    
    void fileDeleted(Project project, Path relative, Path file);

    void projectBuilt(Project project, Path jar);

}
