/*
 * Keeps the set of watched project directories, each tied to a plugin, and persists it in the
 * plugin store under the "config" key as one "plugin#directory#autostart" line per project. At
 * startup the stored lines are read back and each one goes through registerProject. That method
 * checks the directory, adds the project to the set, hands it to the ProjectMonitor and rewrites
 * the stored config from the whole set. removeProject drops a project from the set and the monitor
 * and rewrites the config the same way, so the store follows the in-memory set after each change.
 */
package com.valdador.plugin.deployer;

import com.valdador.plugin.deployer.watch.ProjectMonitor;
import com.valdador.plugin.framework.PluginStore;
import com.valdador.plugin.framework.PluginStoreResource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.annotation.PostConstruct;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Deployer {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private PluginStore store;
    @Autowired
    private ProjectMonitor monitor;

    /**
     * Copy-on-write, so synchronizeProjects and readers of getProjects iterate a stable snapshot
     * while entries are added or removed; duplicates are judged by Project.equals, that is plugin
     * plus directory.
     */
    private final Set<Project> projects = new CopyOnWriteArraySet<>();

    /**
     * Runs after Spring has injected store and monitor, which restoreProjects needs.
     */
    @PostConstruct
    void start() throws IOException {
        restoreProjects();
    }

    public Set<Project> getProjects() {
        // A read-only view over the live set: callers see later changes but cannot modify it.
        return Collections.unmodifiableSet(projects);
    }

    public void registerProject(String plugin, String path, boolean autostart) throws IOException {
        File projectDir = new File(path);
        // A directory listed in the stored config may have been deleted since; it is skipped, and
        // because it never enters the set the next config rewrite leaves it out.
        if (!projectDir.isDirectory()) {
            logger.info("Project no longer exists: {}", projectDir);
            return;
        }
        Project project = new Project(plugin, new File(path), autostart);
        // add returns false for a plugin and directory already registered, so a duplicate call
        // neither re-adds the project to the monitor nor changes its stored autostart flag.
        if (projects.add(project)) {
            monitor.addProject(project);
            try {
                synchronizeProjects();
            } catch (IOException e) {
                logger.error("Could not synchronize deployments with plugin store");
            }
        }
    }

    public void removeProject(String plugin, String path) {
        // Building this key runs Project's directory check, so the path must still exist; equality
        // ignores autostart, so the default flag still matches a registered project.
        Project project = new Project(plugin, new File(path));
        projects.remove(project);
        monitor.removeProject(project);
        try {
            synchronizeProjects();
        } catch (IOException e) {
            logger.error("Could not synchronize deployments with plugin store");
        }
    }

    private void restoreProjects() throws IOException {
        PluginStoreResource config = store.read("config");
        if (config == null) {
            return;
        }
        for (String line : readLines(config)) {
            // "blog#/work/blog#false" gives plugin "blog", directory "/work/blog" and autostart
            // false; a line with only two fields keeps autostart true.
            String[] parts = line.split("#");
            boolean autostart = true;
            if (parts.length > 2) {
                autostart = Boolean.parseBoolean(parts[2]);
            }
            // Each registration rewrites the config from the set built so far, so a restore
            // rewrites the store once per project added.
            registerProject(parts[0], parts[1], autostart);
        }
    }

    private void synchronizeProjects() throws IOException {
        StringBuilder definition = new StringBuilder();
        for (Project project : projects) {
            definition.append(project.getPlugin());
            definition.append("#");
            definition.append(project.getDirectory());
            definition.append("#");
            definition.append(project.isAutostart());
            definition.append("\n");
        }
        // getBytes uses the platform default charset, the same one IOUtils.readLines(InputStream)
        // uses when the config is read back.
        ByteArrayInputStream in = new ByteArrayInputStream(definition.toString().getBytes());
        store.store("config", in, true);
    }

    private List<String> readLines(PluginStoreResource resource) throws IOException {
        InputStream input = resource.getInputStream();
        try {
            return IOUtils.readLines(input);
        } finally {
            // Closes the stream even when reading fails; closeQuietly swallows any error from
            // close itself.
            IOUtils.closeQuietly(input);
        }
    }

}
