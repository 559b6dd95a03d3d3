/*
 * Connects the plugin to its PluginContext and PluginStore. Server path, class loader and resource
 * lookups go to PluginContext; storing, reading, listing and deleting saved resources go to
 * PluginStore. The version comes from a properties file on the classpath, which the builder turns
 * into a DTO. When listing resources or reading the version fails with an I/O error, the error is
 * logged and an empty result is returned instead of an exception.
 */
package com.valdador.plugin.pwe.service.plugin;

import com.valdador.plugin.framework.PluginContext;
import com.valdador.plugin.framework.PluginStore;
import com.valdador.plugin.framework.PluginStoreResource;
import com.valdador.plugin.framework.service.Provides;
import com.valdador.plugin.pwe.web.support.dto.plugin.PluginVersionDto;
import com.valdador.plugin.pwe.web.support.dto.plugin.builder.PluginVersionDtoBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

@Service
@Provides(PluginService.class)
public class PluginServiceImpl implements PluginService {

    public static Logger log = Logger.getLogger(PluginServiceImpl.class);
	/**
	 * Location read by getPluginVersion; when nothing is found there, the method returns an empty
	 * PluginVersionDto.
	 */
	private static final String VERSION_PROPERTIES_FILE_CLASSPATH = "/version/pwe-version.properties";

	@Autowired
    private PluginContext pluginContext;
    @Autowired
    private PluginStore pluginStore;
    @Autowired
    private PluginVersionDtoBuilder pluginVersionDtoBuilder;
    
    @Override
    public String getServerPath() {
        // Trims the real web root at its last separator; e.g. "/srv/app/" with separator "/" has
        // its last separator at index 8, so the result is "/srv/app".
        String path = pluginContext.getServletContext().getRealPath("/");
        int lastSeparatorPos = StringUtils.lastIndexOf(path, File.separator);
        return StringUtils.substring(path, 0, lastSeparatorPos);
    }

    @Override
    public ClassLoader getClassLoader() {
        return pluginContext.getClassLoader();
    }

    @Override
    public Resource getResource(String location) {
        return pluginContext.getResource(location);
    }

    @Override
    public Resource[] getResources(String locationPattern) {
        try {
            return pluginContext.getResources(locationPattern);
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            return new Resource[0];
        }
    }

    @Override
    public Map<String, PluginStoreResource> getSavedResources() {
        return pluginStore.getStoredResources();
    }

    @Override
    public void save(String location, String value) throws IOException {
        // Encodes the text as UTF-8 before storing it. Every save overload passes true as the
        // third store argument.
        pluginStore.store(location, IOUtils.toInputStream(value, "UTF-8"), true);
    }

    @Override
    public void save(String location, byte[] value) throws IOException {
    	// Wraps the bytes and passes them to the stream overload; this method created the wrapper,
    	// so it closes it after storing, even if storing fails.
    	InputStream inputStream = new ByteArrayInputStream(value);
    	try{
    		save(location, inputStream);
    	} finally {
    		IOUtils.closeQuietly(inputStream);
    	}
    }

    @Override
    public void save(String location, InputStream file) throws IOException {
        pluginStore.store(location, file, true);
    }

    @Override
    public PluginStoreResource getSavedResource(String location) throws IOException {
        return pluginStore.read(location);
    }

    @Override
    public void delete(String location) {
        pluginStore.delete(location);
    }

	@Override
	public PluginVersionDto getPluginVersion() {
		Properties versionProperties = new Properties();
		InputStream inputStream = null;
		try{
			Resource resource = getResource(VERSION_PROPERTIES_FILE_CLASSPATH);
			// A missing properties file is not treated as an error; it yields the same empty DTO
			// as an IOException does.
			if (resource.exists()){
				inputStream = resource.getInputStream();
				versionProperties.load(inputStream);
				return pluginVersionDtoBuilder.build(versionProperties);
			} else {
				return new PluginVersionDto();
			}
		} catch (IOException e){
			log.error(e.getMessage(), e);
			return new PluginVersionDto();
		} finally{
			// Runs on every path; inputStream is still null here when the resource did not exist.
			IOUtils.closeQuietly(inputStream);
		}
	}

}
