/*
 * Reacts to file events from watched projects. Changes to static files, picked by extension or by
 * a resources, views or locale folder, are pushed straight into the running plugin through
 * DynamicUpdate. Any other change marks the project as pending, and when the monitor later reports
 * a rebuilt jar for it, the plugin is updated from that jar and started if autostart is set.
 * Builds of projects with no pending change are ignored.
 */
package com.valdador.plugin.deployer;

import com.valdador.plugin.deployer.dynamic.DynamicUpdate;
import com.valdador.plugin.deployer.watch.ProjectListener;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginFramework;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.StringUtils;

@Component
public class Updater implements ProjectListener {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Ant-style patterns matched against the start of the project-relative path written with
     * forward slashes.
     */
    private static String[] STATIC_PARENTS = {"resources/**", "views/**", "locale/**"};
    private static String[] STATIC_EXTENSIONS = {".js", ".css", ".ftl"};

    @Autowired
    private PluginFramework framework;
    @Autowired
    private DynamicUpdate dynamicUpdate;

    private AntPathMatcher pathMatcher = new AntPathMatcher();
    
    /**
     * Projects waiting for a jar rebuild; an entry is removed when its rebuilt jar is applied, so
     * each recorded change leads to one update.
     */
    private Set<Project> pendingsUpdates = new HashSet<>();

    @Override
    public void projectBuilt(Project project, Path jar) {
        // A build with no recorded change is skipped, because static edits were already applied in
        // place.
        if (pendingsUpdates.contains(project)) {
            pendingsUpdates.remove(project);
            update(project, jar);
        }
    }

    private void update(Project project, Path jar) {
        Plugin plugin = getPlugin(project);
        try {
            plugin.update(jar.toFile());
            // A failure in update or start is printed and the project is not marked pending again.
            if (project.isAutostart()) {
                plugin.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dynamicUpdate(Project project, Path resource, Path relative) {
        // cleanPath turns backslashes into forward slashes, so the patterns also match paths from
        // a Windows file system.
        if (!isStaticResource(StringUtils.cleanPath(relative.toString()))) {
            logger.info("Non static resource [{}] changed. Waiting for *.jar rebuild...", resource);
            pendingsUpdates.add(project);
            return;
        }

        try {
            Plugin plugin = getPlugin(project);
            logger.info("Static resource [{}] changed. Invoking dynamic update...", resource);
            dynamicUpdate.update(plugin, resource, relative);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed in-place update falls back to waiting for the next jar rebuild.
            pendingsUpdates.add(project);
        }
    }

    @Override
    public void fileChanged(Project project, Path relative, Path file) {
        dynamicUpdate(project, file, relative);
    }

    @Override
    public void fileAdded(Project project, Path relative, Path file) {
        dynamicUpdate(project, file, relative);
    }

    @Override
    public void fileDeleted(Project project, Path relative, Path file) {
        // Deletions take the same path; for a static file the Felix implementation removes the
        // entry once the file no longer exists.
        dynamicUpdate(project, file, relative);
    }

    private Plugin getPlugin(Project project) {
        return framework.getPlugin(project.getPlugin());
    }

    private boolean isStaticResource(String relativeResource) {
        for (String extension : STATIC_EXTENSIONS) {
            if (relativeResource.endsWith(extension)) {
                return true;
            }
        }
        for (String pattern : STATIC_PARENTS) {
            if (pathMatcher.matchStart(pattern, relativeResource)) {
                return true;
            }
        }
        return false;
    }

}
