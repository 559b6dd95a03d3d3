package com.valdador.plugin.pwe.service.plugin;

import com.valdador.plugin.framework.PluginStoreResource;
import com.valdador.plugin.pwe.web.support.dto.plugin.PluginVersionDto;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.springframework.core.io.Resource;

/**
 * Access point to the PWE plugin's context and its store; implementations delegate to the plugin
 * framework.
 */
public interface PluginService {
	
    /**
     * Gets server main path.
     *
     * @return the server main path
     */
    public String getServerPath();

    /**
     * Gets the class loader of pwe plugin.
     *
     * @return the class loader
     */
    public ClassLoader getClassLoader();

    /**
     * Gets resource.
     *
     * @param location the resource location
     * @return the resource
     */
    public Resource getResource(String location);

    /**
     * Gets all resources under location pattern.
     *
     * @param locationPattern the pattern value, that could be name of file or regex
     * @return the resources found by pattern
     */
    public Resource[] getResources(String locationPattern);

    /**
     * Gets all saved resources of PWE plugin.
     *
     * @return the saved resources of PWE plugin
     */
    public Map<String, PluginStoreResource> getSavedResources();

    /**
     * Saves the value under the location.
     *
     * @param location the object location inside the plugin space
     * @param value the value to save
     * @throws IOException the required exception
     */
    public void save(String location, String value) throws IOException;

    /**
     * Saves the value under the location.
     *
     * @param location the object location inside the plugin space
     * @param value the value to save
     * @throws IOException the required exception
     */
    public void save(String location, byte[] value) throws IOException;

    /**
     * Saves the file under the location.
     *
     * @param location the object location inside the plugin space
     * @param file the file to save
     * @throws IOException the required exception
     */
    public void save(String location, InputStream file) throws IOException;

    /**
     * Gets the saved resource under location.
     *
     * @param location the saved resource location
     * @return the saved resource found under location
     * @throws IOException the required exception
     */
    public PluginStoreResource getSavedResource(String location) throws IOException;

    /**
     * Deletes saved resource under location.
     *
     * @param location the saved resource location
     */
    public void delete(String location);

	/**
	 * Never null: a missing or unreadable version file gives an empty DTO.
	 */
	public PluginVersionDto getPluginVersion();

}
