/*
 * Exposes the deployer's project mappings as a JSON resource at /mappings. GET turns each
 * registered project into a ProjectDto carrying plugin key, absolute directory and autostart flag.
 * POST registers a mapping and DELETE removes one. PUT replaces a mapping by removing it and
 * registering it again. Each write takes plugin key, path and autostart from the request body and
 * passes them to the deployer.
 */
package com.valdador.plugin.deployer.web;

import com.valdador.plugin.deployer.Deployer;
import com.valdador.plugin.deployer.Project;
import com.valdador.plugin.deployer.web.dto.ProjectDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/mappings", produces = "application/json")
public class DeploysController {

    @Autowired
    private Deployer deployer;

    @ResponseBody
    @RequestMapping(method = RequestMethod.GET)
    public List<ProjectDto> getMappings() {
        List<ProjectDto> result = new ArrayList<>();
        Set<Project> projects = deployer.getProjects();
        for (Project project : projects) {
            ProjectDto mapping = new ProjectDto();
            mapping.setPluginKey(project.getPlugin());
            // The absolute form is sent so clients see the full directory, however the project was
            // registered.
            mapping.setPath(project.getDirectory().getAbsolutePath());
            mapping.setAutostart(project.isAutostart());
            result.add(mapping);
        }
        return result;
    }

    @ResponseBody
    @RequestMapping(method = RequestMethod.POST)
    public void addMapping(@RequestBody ProjectDto project) throws IOException {
        // Any IOException from registration propagates to Spring's error handling instead of being
        // reported in the body.
        deployer.registerProject(project.getPluginKey(), project.getPath(), project.isAutostart());
    }

    @ResponseBody
    @RequestMapping(method = RequestMethod.PUT)
    public void updateMapping(@RequestBody ProjectDto project) throws IOException {
        // Removal and registration both use the key and path from the body, so the mapping at that
        // key and path is registered again with the new autostart flag.
        deployer.removeProject(project.getPluginKey(), project.getPath());
        deployer.registerProject(project.getPluginKey(), project.getPath(), project.isAutostart());
    }

    @ResponseBody
    @RequestMapping(method = RequestMethod.DELETE)
    public void deleteMapping(@RequestBody ProjectDto project) {
        deployer.removeProject(project.getPluginKey(), project.getPath());
    }
}
