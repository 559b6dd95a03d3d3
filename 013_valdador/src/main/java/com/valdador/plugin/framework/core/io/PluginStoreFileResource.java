/*
 * Wraps a file on disk as a plugin store resource and keeps a logical path separate from the real
 * file location. The constructor rejects an empty path or a null file. Each getInputStream call
 * opens a new stream, which the caller must close.
 */
package com.valdador.plugin.framework.core.io;

import com.valdador.plugin.framework.PluginStoreResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.util.Assert;

/**
 * {@link PluginStoreResource} implementation for <code>java.io.File</code>
 * handles.
 */
public class PluginStoreFileResource implements PluginStoreResource {

	private String path;

	private File file;

	public PluginStoreFileResource(String path, File file) {
		Assert.hasText(path, "Path must not be empty");
		Assert.notNull(file, "File must not be null");

		this.path = path;
		this.file = file;
	}

	@Override
	public String getPath() {
		return this.path;
	}

	public String getAbsolutePath() {
		return this.file.getAbsolutePath();
	}

	public InputStream getInputStream() throws IOException {
		return new FileInputStream(this.file);
	}

}
