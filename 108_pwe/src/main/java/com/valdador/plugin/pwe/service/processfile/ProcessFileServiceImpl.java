/*
 * Generic base that reads and writes one ProcessFile subtype as XML through Castor. It works with
 * a disk path, a byte array, the plugin store and a zip stream. Subclasses supply the mapping
 * file, the target class, the JSON converter and the file extension, and every read and write uses
 * that same mapping. Writes start from JSON: buildObjects turns it into a list, and each object is
 * marshalled to "<folder>/<id>/<id>.<extension>". Reads unmarshal such files back, either from a
 * directory tree or from saved store entries whose keys match the prefix and extension.
 */
package com.valdador.plugin.pwe.service.processfile;

import com.valdador.plugin.framework.PluginStoreResource;
import com.valdador.plugin.pwe.json.JsonConverter;
import com.valdador.plugin.pwe.service.plugin.PluginService;
import com.valdador.plugin.pwe.service.xml.CastorConverterService;
import com.valdador.plugin.pwe.service.zip.ZipService;
import com.valdador.plugin.pwe.util.ProcessFile;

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
import java.util.zip.ZipOutputStream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.FileFileFilter;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.poi.util.IOUtils;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The string form of T's getId names both the object's folder and its file.
 */
public abstract class ProcessFileServiceImpl<T extends ProcessFile> implements ProcessFileService<T> {

	@Autowired
	private CastorConverterService castorConverterService;
	@Autowired
	private PluginService pluginService;
	@Autowired
	private ZipService zipService;

	/**
	 * The stream is closed in finally even when unmarshalling throws. The cast to T is unchecked,
	 * so getClazz must name T or a subtype of it.
	 */
	@Override
	public T get(String path) throws MarshalException, ValidationException, IOException, MappingException {
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(path);
			return (T) castorConverterService.unmarshall(inputStream, getMappingFileLocation(), getClazz());
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
	}

	@Override
	public void save(String json, String additionalsFolderLocation) throws IOException {
		List<T> objects = buildObjects(json);

		// A null or empty converted list writes nothing.
		if (CollectionUtils.isNotEmpty(objects)) {
			for (T object : objects) {
				save(additionalsFolderLocation, object);
			}
		}
	}

	/**
	 * The object is marshalled into memory first, and the text goes to the plugin store only after
	 * the buffer is closed. If marshalling throws, the exception leaves before pluginService.save,
	 * so the empty defaults are never stored. toString decodes the bytes with the platform default
	 * charset.
	 */
	private void save(String additionalsFolderLocation, T object) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		String objectLocation = "";
		String objectContent = "";
		try {
			castorConverterService.marshall(outputStream, getMappingFileLocation(), object);

			objectLocation = buildObjectLocation(additionalsFolderLocation, object);
			objectContent = outputStream.toString();
		} finally {
			IOUtils.closeQuietly(outputStream);
		}
		pluginService.save(objectLocation, objectContent);
	}

	private List<T> buildObjects(String json) {
		JsonConverter<T> jsonConverter = getJsonConverter();
		return jsonConverter.convertToList(json);
	}

	/**
	 * With folder "/add", id 42 and extension "xml", this gives "/add/42/42.xml".
	 */
	private String buildObjectLocation(String additionalsFolderPath, T object) {
		StringBuilder location = new StringBuilder();
		location.append(buildObjectFolder(additionalsFolderPath, object));
		location.append("/");
		location.append(buildObjectId(object));
		location.append(".");
		location.append(getExtension());
		return location.toString();
	}

	private String buildObjectFolder(String additionalsFolderPath, T object) {
		StringBuilder location = new StringBuilder();
		location.append(additionalsFolderPath);
		location.append("/");
		location.append(buildObjectId(object));
		return location.toString();
	}

	/**
	 * String.valueOf turns a null id into "null". Ids that contain "/" or "\", or that equal "."
	 * or "..", throw IllegalArgumentException, so an id can never point outside its own folder.
	 */
	private String buildObjectId(T object) {
		String id = String.valueOf(object.getId());
		if (id.contains("/") || id.contains("\\") || ".".equals(id) || "..".equals(id)) {
			throw new IllegalArgumentException("Invalid object id: " + id);
		}
		return id;
	}

	/**
	 * Each object becomes its own zip entry holding its marshalled bytes.
	 */
	@Override
	public void addToZip(ZipOutputStream zipOutputStream, String json) throws IOException {
		List<T> objects = buildObjects(json);

		if (CollectionUtils.isNotEmpty(objects)) {
			for (T object : objects) {
				ByteArrayOutputStream outputStream = null;
				try {
					outputStream = new ByteArrayOutputStream();
					castorConverterService.marshall(outputStream, getMappingFileLocation(), object);
					zipService.addToZip(zipOutputStream, buildObjectSublocation(object), outputStream.toByteArray());
				} finally {
					IOUtils.closeQuietly(outputStream);
				}
			}
		}
	}

	/**
	 * This joins with File.separator, not "/", so the entry name depends on the platform, for
	 * example "42\42.xml" on Windows.
	 */
	private String buildObjectSublocation(T object) {
		StringBuilder fileName = new StringBuilder();
		fileName.append(buildObjectId(object));
		fileName.append(File.separator);
		fileName.append(buildObjectId(object));
		fileName.append(".");
		fileName.append(getExtension());
		return fileName.toString();
	}

	@Override
	public void loadToSystem(String json, String additionalsFolderPath) throws IOException {
		List<T> objects = buildObjects(json);

		if (CollectionUtils.isNotEmpty(objects)) {
			for (T object : objects) {
				loadToSystem(additionalsFolderPath, object);
			}
		}
	}

	/**
	 * The folder must exist before FileOutputStream opens the file, because opening fails when the
	 * parent is missing. An existing file at that location is overwritten.
	 */
	private void loadToSystem(String additionalsFolderPath, T object) throws IOException {
		OutputStream outputStream = null;
		try {
			controlObjectFolderExistence(additionalsFolderPath, object);
			String objectLocation = buildObjectLocation(additionalsFolderPath, object);
			outputStream = new FileOutputStream(objectLocation);
			castorConverterService.marshall(outputStream, getMappingFileLocation(), object);
		} finally {
			IOUtils.closeQuietly(outputStream);
		}
	}

	private void controlObjectFolderExistence(String additionalsFolderPath, T object) throws IOException {
		String objectFolderPath = buildObjectFolder(additionalsFolderPath, object);
		File objectFolder = new File(objectFolderPath);
		// forceMkdir also creates missing parents. It throws IOException if the path exists as a
		// file or cannot be created.
		FileUtils.forceMkdir(objectFolder);
	}

	@Override
	public T openFromDisc(byte[] bytes) throws MarshalException, ValidationException, IOException, MappingException {
		InputStream inputStream = null;
		try {
			inputStream = new ByteArrayInputStream(bytes);
			return (T) castorConverterService.unmarshall(inputStream, getMappingFileLocation(), getClazz());
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
	}

	@Override
	public List<T> openFromSystem(String additionalsFolderPath)
			throws MarshalException, ValidationException, IOException, MappingException {
		List<T> objects = new ArrayList<>();
		File directory = new File(additionalsFolderPath);

		if (directory.exists()) {
			IOFileFilter fileFilter = buildObjectsFilter();
			// TrueFileFilter as the directory filter makes the listing recurse into every
			// subfolder. One file that fails to unmarshal aborts the whole call, and a missing
			// directory gives an empty list.
			List<File> files = (List<File>) FileUtils.listFiles(directory, fileFilter, TrueFileFilter.TRUE);

			if (CollectionUtils.isNotEmpty(files)) {
				for (File file : files) {
					objects.add(get(file.getAbsolutePath()));
				}
			}
		}
		return objects;
	}

	/**
	 * The suffix is the bare extension with no dot, so "abcxml" also matches "xml".
	 */
	private IOFileFilter buildObjectsFilter() {
		return FileFilterUtils.and(FileFileFilter.FILE,
				new SuffixFileFilter(getExtension(), IOCase.INSENSITIVE));
	}

	@Override
	public List<T> openFromSaved(String additionalsLocationPrefix)
			throws IOException, MarshalException, ValidationException, MappingException {
		List<T> objects = new ArrayList<>();
		// Every saved resource is scanned, and only keys that fully match the pattern are
		// unmarshalled.
		Map<String, PluginStoreResource> xpdls = pluginService.getSavedResources();

		if (MapUtils.isNotEmpty(xpdls)) {
			Pattern pattern = buildSavedObjectsLocationPattern(additionalsLocationPrefix);

			for (String location : xpdls.keySet()) {
				if (doesSavedFormTemplateMatchPattern(pattern, location)) {
					PluginStoreResource resource = xpdls.get(location);
					T object = (T) castorConverterService.unmarshall(resource.getInputStream(),
							getMappingFileLocation(), getClazz());
					objects.add(object);
				}
			}
		}
		return objects;
	}

	/**
	 * Prefix and extension are inserted into the regex unquoted, so any regex characters in them
	 * keep their meaning. Prefix "forms" with "xml" gives "forms/.*[.]xml", which matches
	 * "forms/a/a.xml" but not "x/forms/a.xml", because matches() needs the whole key.
	 */
	private Pattern buildSavedObjectsLocationPattern(String additionalsLocationPrefix) {
		StringBuilder regex = new StringBuilder();
		regex.append(additionalsLocationPrefix);
		regex.append("/.*[.]");
		regex.append(getExtension());
		return Pattern.compile(regex.toString());
	}

	private boolean doesSavedFormTemplateMatchPattern(Pattern pattern, String location) {
		Matcher matcher = pattern.matcher(location);
		return matcher.matches();
	}

	/**
	 * These subclass hooks are called again on every read or write; nothing caches their results.
	 */
	public abstract String getMappingFileLocation();

	public abstract Class<?> getClazz();

	public abstract JsonConverter<T> getJsonConverter();

	public abstract String getExtension();
}
