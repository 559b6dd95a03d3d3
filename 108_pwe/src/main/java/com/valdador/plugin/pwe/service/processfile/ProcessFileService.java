/*
 * Generic base for one kind of process file. Subclasses supply the file extension, the JSON
 * converter and marshall/unmarshall. A JSON array is converted into objects, and each object is
 * marshalled to one of three targets: the plugin store (save), the file system (loadToSystem) or a
 * zip stream (addToZip). Each object goes under a folder named by its id, as
 * "<id>/<id>.<extension>". Objects are read back from single files, raw bytes, a package's
 * repository folder, or stored resources whose location matches a prefix-and-extension pattern.
 */
package com.valdador.plugin.pwe.service.processfile;

import com.talrarex.util.XpdlPackageManager;
import com.valdador.plugin.framework.PluginStoreResource;
import com.valdador.plugin.pwe.json.JsonConverter;
import com.valdador.plugin.pwe.service.plugin.PluginService;
import com.valdador.plugin.pwe.service.zip.ZipService;
import com.valdador.plugin.pwe.util.ProcessFile;
import com.valdador.plugin.pwe.util.PweUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipOutputStream;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.FileFileFilter;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.poi.util.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class ProcessFileService<T extends ProcessFile> {
	
	@Autowired
	private PluginService pluginService;
	@Autowired
	private ZipService zipService;

	/**
	 * Reads one object from a file path; the stream is closed even if unmarshalling throws.
	 */
	public T get(String path) throws Exception {
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(path);
			return unmarshall(inputStream);
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
	}

	/**
	 * The string is JSON converted by the subclass converter; a null or empty result saves
	 * nothing. Objects are saved one by one, so an exception leaves the earlier ones already
	 * stored.
	 */
	public void save(String string, String additionalsFolderLocation) throws Exception {
		List<T> objects = buildObjects(string);
		if (CollectionUtils.isNotEmpty(objects)) {
			for (T object : objects) {
				save(additionalsFolderLocation, object);
			}
		}
	}

	public void save(String additionalsFolderLocation, T object) throws Exception {
		// Runs before marshalling, so an id that does not name a direct child folder throws before
		// anything is stored.
		checkObjectFolder(additionalsFolderLocation, object);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		String objectLocation = "";
		String objectContent = "";
		try {
			marshall(outputStream, object);
			objectLocation = buildObjectLocation(additionalsFolderLocation, object);
			objectContent = outputStream.toString();
		} finally {
			IOUtils.closeQuietly(outputStream);
		}
		// The store is written only after the finally block, using the marshalled text decoded by
		// ByteArrayOutputStream.toString.
		pluginService.save(objectLocation, objectContent);
	}

	private List<T> buildObjects(String string) {
		JsonConverter<T> jsonConverter = getJsonConverter();
		return jsonConverter.convertToList(string);
	}

	/**
	 * E.g. folder "pkg/v1", id 42 and extension "xml" give "pkg/v1/42/42.xml". The "/" separators
	 * are fixed and do not depend on the platform.
	 */
	private String buildObjectLocation(String additionalsFolderLocation, T object) {
		StringBuilder location = new StringBuilder();
		location.append(buildObjectFolder(additionalsFolderLocation, object));
		location.append("/");
		location.append(object.getId());
		location.append(".");
		location.append(getExtension());
		return location.toString();
	}

	private String buildObjectFolder(String additionalsFolderLocation, T object) {
		StringBuilder location = new StringBuilder();
		location.append(additionalsFolderLocation);
		location.append("/");
		location.append(object.getId());
		return location.toString();
	}

	public void addToZip(ZipOutputStream zipOutputStream, String strings) throws Exception {
		List<T> objects = buildObjects(strings);
		addToZip(zipOutputStream, objects);
	}

	/**
	 * Each object gets a fresh in-memory buffer, and its bytes become one zip entry; a null or
	 * empty list adds nothing.
	 */
	public void addToZip(ZipOutputStream zipOutputStream, List<T> objects) throws Exception {
		if (CollectionUtils.isNotEmpty(objects)) {
			for (T object : objects) {
				ByteArrayOutputStream outputStream = null;
				try {
					outputStream = new ByteArrayOutputStream();
					marshall(outputStream, object);
					zipService.addToZip(zipOutputStream, buildObjectSublocation(object), outputStream.toByteArray());
				} finally {
					IOUtils.closeQuietly(outputStream);
				}
			}
		}
	}

	/**
	 * Entry name relative to the zip root: id, platform separator, id, dot, extension, e.g.
	 * "42/42.xml" on a system whose separator is "/".
	 */
	private String buildObjectSublocation(T object) {
		StringBuilder fileName = new StringBuilder();
		fileName.append(object.getId());
		fileName.append(File.separator);
		fileName.append(object.getId());
		fileName.append(".");
		fileName.append(getExtension());
		return fileName.toString();
	}

	public abstract String getExtension();

	public void loadToSystem(String string, String additionalsFolderPath) throws Exception {
		List<T> objects = buildObjects(string);
		if (CollectionUtils.isNotEmpty(objects)) {
			for (T object : objects) {
				loadToSystem(additionalsFolderPath, object);
			}
		}
	}

	/**
	 * The order matters: validate the id, create the object folder together with any missing
	 * parents, then write. FileOutputStream needs the parent folder to exist.
	 */
	private void loadToSystem(String additionalsFolderPath, T object) throws Exception {
		checkObjectFolder(additionalsFolderPath, object);
		controlObjectFolderExistence(additionalsFolderPath, object);
		String objectLocation = buildObjectLocation(additionalsFolderPath, object);
		loadToSystemOnPath(objectLocation, object);
	}

	private void loadToSystemOnPath(String objectLocation, T object) throws Exception {
		OutputStream outputStream = null;
		try {
			// An existing file at this path is truncated and overwritten.
			outputStream = new FileOutputStream(objectLocation);
			marshall(outputStream, object);
		} finally {
			IOUtils.closeQuietly(outputStream);
		}
	}

	/**
	 * Writes straight to the given file. It skips the id check and folder creation, so the file's
	 * parent folder must already exist.
	 */
	public void loadToSystem(File file, T object) throws Exception {
		loadToSystemOnPath(file.getAbsolutePath(), object);
	}

	/**
	 * The id must resolve to a direct child of the base folder. With base "/data", the id "a/b"
	 * gives parent "/data/a", which is not "/data", so an IOException is thrown.
	 */
	private void checkObjectFolder(String additionalsFolderPath, T object) throws IOException {
		File baseFolder = new File(additionalsFolderPath).getCanonicalFile();
		File objectFolder = new File(baseFolder, String.valueOf(object.getId())).getCanonicalFile();
		if (!baseFolder.equals(objectFolder.getParentFile())) {
			throw new IOException("Invalid object id: " + object.getId());
		}
	}

	private void controlObjectFolderExistence(String additionalsFolderPath, T object) throws IOException {
		String objectFolderPath = buildObjectFolder(additionalsFolderPath, object);
		File objectFolder = new File(objectFolderPath);
		FileUtils.forceMkdir(objectFolder);
	}
	public T openFromDisc(byte[] bytes) throws Exception {
		InputStream inputStream = null;
		try {
			inputStream = new ByteArrayInputStream(bytes);
			return unmarshall(inputStream);
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
	}
	
	public List<File> getForPackage(String packageId, String packageVersion){
		return getFromFolder(buildAdditionalsFolderPath(packageId, packageVersion));
	}
	
	/**
	 * E.g. package "P1" and version "2" give the repository path, then separator, "P1", separator,
	 * "v2".
	 */
	private String buildAdditionalsFolderPath(String packageId, String packageVersion) {
		StringBuilder path = new StringBuilder();
		path.append(XpdlPackageManager.XPDL_REPOSITORY_ABSOLUTE_PATH);
		path.append(File.separator);
		path.append(packageId);
		path.append(File.separator);
		path.append("v");
		path.append(packageVersion);
		return path.toString();
	}
	
	/**
	 * A missing directory yields an empty list. Otherwise subfolders are searched at any depth,
	 * and only regular files whose names end with the extension, ignoring case, are kept.
	 */
	private List<File> getFromFolder(String additionalsFolderPath) {
        File directory = new File(additionalsFolderPath);
        if (directory.exists()){
	        IOFileFilter fileFilter = buildObjectsFilter();
	        return (List<File>) FileUtils.listFiles(directory, fileFilter, TrueFileFilter.TRUE);
        } else {
            return new ArrayList<>();
        }
	}

	/**
	 * The first file that fails to unmarshall aborts the whole call with its exception.
	 */
	public List<T> openFromSystem(String additionalsFolderPath) throws Exception {
		List<T> objects = new ArrayList<>();
		List<File> files = getFromFolder(additionalsFolderPath);
		if (CollectionUtils.isNotEmpty(files)){
			for (File file : files){
				objects.add(get(file.getAbsolutePath()));
			}
		}
		return objects;
	}

	private IOFileFilter buildObjectsFilter() {
		return FileFilterUtils.and(FileFileFilter.FILE, new SuffixFileFilter(getExtension(), IOCase.INSENSITIVE));
	}

	public abstract JsonConverter<T> getJsonConverter();

	/**
	 * Each matching stored resource is unmarshalled from its own input stream, in the iteration
	 * order of the store's location map.
	 */
	public List<T> openFromSaved(String additionalsLocationPrefix) throws Exception {
		List<T> objects = new ArrayList<>();
		List<PluginStoreResource> resources = getResourcesFromLocation(additionalsLocationPrefix);
		for (PluginStoreResource resource : resources) {
			T object = unmarshall(resource.getInputStream());
			objects.add(object);
		}
		return objects;
	}

	/**
	 * Returns a File for each matching stored resource, built from its absolute path.
	 */
	public List<File> getFromStored(String additionalsLocationPrefix) {
		return getResourcesFromLocation(additionalsLocationPrefix)
                .stream()
                .map(PluginStoreResource::getAbsolutePath)
                .map(File::new)
                .collect(Collectors.toList());
	}

	/**
	 * Keeps only the store entries whose full location matches the prefix pattern; an empty or
	 * null map gives an empty list.
	 */
	private List<PluginStoreResource> getResourcesFromLocation(String additionalsLocationPrefix) {
		List<PluginStoreResource> resources = new ArrayList<>();
		Map<String, PluginStoreResource> xpdls = pluginService.getSavedResources();
		if (MapUtils.isNotEmpty(xpdls)) {
			Pattern pattern = buildSavedObjectsLocationPattern(additionalsLocationPrefix);
			for (String location : xpdls.keySet()) {
				if (doesSavedFormTemplateMatchPattern(pattern, location)) {
					PluginStoreResource resource = xpdls.get(location);
					resources.add(resource);
				}
			}
		}
		return resources;
	}

	/**
	 * The regex is the processed prefix, then "/", any characters, a literal dot and the
	 * extension. Because ".*" also spans "/", locations nested deeper under the prefix match too.
	 * A location with no "/" after the prefix does not match.
	 */
	private Pattern buildSavedObjectsLocationPattern(String additionalsLocationPrefix) {
		StringBuilder regex = new StringBuilder();
		regex.append(PweUtils.buildSafePatternValue(additionalsLocationPrefix));
		regex.append("/.*[.]");
		regex.append(getExtension());
		return Pattern.compile(regex.toString());
	}

	private boolean doesSavedFormTemplateMatchPattern(Pattern pattern, String location) {
		// matches() needs the whole location to fit the pattern, not just a part of it.
		Matcher matcher = pattern.matcher(location);
		return matcher.matches();
	}

	public abstract void marshall(OutputStream outputStream, T t) throws Exception;

	public abstract T unmarshall(InputStream inputStream) throws Exception;

}
