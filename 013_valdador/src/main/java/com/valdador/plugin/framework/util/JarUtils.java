package com.valdador.plugin.framework.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.springframework.util.Assert;
import org.springframework.util.ResourceUtils;

/**
 * Utility class dealing with jar files
 * 
 */
public abstract class JarUtils {

	/**
	 * Checks if jar file contains jar entry name
	 */
	public static boolean checkEntryExists(File jarFile, String jarEntryName) throws IOException {
		Assert.notNull(jarFile, "File must not be null");
		Assert.hasText(jarEntryName, "EntryName can not be empty");

		JarFile jar = null;
		try {
			jar = new JarFile(jarFile);
			JarEntry jarEntry = jar.getJarEntry(jarEntryName);
			if (jarEntry == null) return false;
			return true;
		} finally {
			if (jar != null) {
				jar.close();
			}
		}
	}

	/**
	 * Returns an InputStream for reading the contents of the specified entry.
	 */
	public static InputStream getJarEntryInputStream(File jarFile, String jarEntryName) throws IOException {
		Assert.notNull(jarFile, "File must not be null");
		Assert.hasText(jarEntryName, "EntryName can not be empty");

		final JarFile jar = new JarFile(jarFile);
		JarEntry jarEntry = jar.getJarEntry(jarEntryName);
		if (jarEntry == null) {
			jar.close();
			// The jar is closed before throwing, so the file handle is not left open.
			throw new FileNotFoundException("Entry [" + jarEntryName + "] not found in jar [" + jar + "]");
		}

		// Closing this stream closes the whole JarFile, and that also closes the entry stream. The
		// caller must close it to release the file.
		return new BufferedInputStream(jar.getInputStream(jarEntry)) {
			@Override
			public void close() throws IOException {
				jar.close();
			}
		};
	}

	/**
	 * Constructs a new JarInputStream and reads and processes the jar's MANIFEST
	 * if it has one.
	 */
	public static JarInputStream getInputStream(File jarFile) throws FileNotFoundException, IOException {
		return new JarInputStream(new FileInputStream(jarFile));
	}

	/**
	 * Returns the jar file manifest, or null if none.
	 */
	public static Manifest readManifest(File jarFile) throws IOException {
		final JarFile jar = new JarFile(jarFile);
		try {
			// Returns null when the jar has no manifest.
			return jar.getManifest();
		} finally {
			// An error while closing is ignored so that it does not hide the manifest that was
			// already read.
			try { jar.close(); } catch (IOException e) {}
		}
	}

	/**
	 * Writes all of source file entries to target jar file and overwrites default jar
	 * manifest with new one.
	 */
	public static void copyWithManifest(File source, File target, Manifest overridenManifest) throws IOException {
		JarInputStream jis = null;
		JarOutputStream jos = null;
		try {
			jis = new JarInputStream(new FileInputStream(source));
			// JarOutputStream writes the given manifest as the jar's first entry.
			jos = new JarOutputStream(new FileOutputStream(target), overridenManifest);
			JarEntry jarEntry = jis.getNextJarEntry();
			while (jarEntry != null) {
				// The source manifest is skipped so that the target does not get a second
				// META-INF/MANIFEST.MF.
				if (!(jarEntry.getName().equals(JarFile.MANIFEST_NAME))) {
					jos.putNextEntry(jarEntry);
					// Copies only until the end of the current entry, because JarInputStream
					// reports end of stream at each entry boundary.
					IOUtils.copy(jis, jos);
				}
				jarEntry = jis.getNextJarEntry();
			}
		} finally {
			IOUtils.closeQuietly(jis);
			IOUtils.closeQuietly(jos);
		}
	}

	/**
	 * If file URL, checks file extension if it is a jar, otherwise, checks if it is a protocol for jar file.
	 * If not file nor jar, false is returned.
	 */
	public static boolean isJarFile(URL url) {
		Assert.notNull(url, "URL must not be null");
		// A jar: URL counts as a jar without any check of its extension.
		if (ResourceUtils.isJarURL(url)) return true;

		if (!ResourceUtils.isFileURL(url)) {
			return false;
		}

		File filePath;
		try {
			filePath = ResourceUtils.getFile(url);
			// A directory is never a jar, even one named "x.jar".
			if (filePath.isDirectory()) return false;

			String extension = FilenameUtils.getExtension(filePath.getName());
			// The check ignores case, so "Lib.JAR" also counts.
			return extension.equalsIgnoreCase("jar");
		} catch (IOException e) {
			// A file URL that cannot be resolved to a File is treated as not a jar.
			return false;
		}
	}

}
