// Stands in for the workflow server's package repository: XPDL files in a repository directory, the loaded versions of each package in the host database (XPDLS), replaced versions in XPDLHistory.
package com.talrarex.util;

import com.valdador.pwfl.database.DataSourceFactory;
import com.valdador.pwfl.license.exceptions.TooManyProcessesException;
import com.valdador.pwfl.license.exceptions.WrongProcessesException;
import com.valdador.pwfl.xpdl.XpdlService;
import com.valdador.pwfl.xpdl.XpdlTranslationService;
import com.valdador.pwfl.xpdl.exception.XpdlPackageValidationException;
import com.valdador.pwfl.xpdl.packages.PackageDetails;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.enhydra.shark.api.client.wfbase.BaseException;
import org.enhydra.shark.api.client.wfservice.ExternalPackageInvalid;
import org.enhydra.shark.api.client.wfservice.PackageInvalid;
import org.enhydra.shark.xpdl.XMLInterfaceForJDK13;
import org.enhydra.shark.xpdl.elements.Package;

/**
 * Versions count from 1 per package id. Loading a new version of a package moves the version it
 * replaces to the history. The repository directory is the system property pwfl.xpdlRepository,
 * else repository/xpdl in the work directory (pwfl.work).
 */
public final class XpdlPackageManager {

	public static final String XPDL_REPOSITORY_ABSOLUTE_PATH = new File(System.getProperty("pwfl.xpdlRepository",
			System.getProperty("pwfl.work", "target/standin") + File.separator + "repository" + File.separator + "xpdl"))
			.getAbsolutePath();

	private static final XpdlPackageManager INSTANCE = new XpdlPackageManager();

	private final Map<String, Package> parsed = new ConcurrentHashMap<>();

	private XpdlPackageManager() {
		new File(XPDL_REPOSITORY_ABSOLUTE_PATH).mkdirs();
	}

	public static XpdlPackageManager getInstance() {
		return INSTANCE;
	}

	/** The newest loaded version of the package, or null. */
	public Package getPackage(String packageId) {
		List<Row> rows = rows(packageId);
		return rows.isEmpty() ? null : parse(rows.get(rows.size() - 1));
	}

	/** The version of the package, loaded or replaced (in the history), or null. */
	public Package getPackage(String packageId, String version) {
		Row row = version(packageId, version);
		return row == null ? null : parse(row);
	}

	public List<String> getPackageIds() {
		List<String> ids = new ArrayList<>();
		for (Row row : query(null)) {
			if (!ids.contains(row.id)) {
				ids.add(row.id);
			}
		}
		return ids;
	}

	/** The newest loaded version of each package. */
	public List<Package> getPackages() {
		List<Package> packages = new ArrayList<>();
		for (String id : getPackageIds()) {
			packages.add(getPackage(id));
		}
		return packages;
	}

	public List<Package> getAllPackageVersions(String packageId) {
		List<Package> packages = new ArrayList<>();
		for (Row row : rows(packageId)) {
			packages.add(parse(row));
		}
		return packages;
	}

	public Iterable<Package> getAllPackageVersionsIterable(String packageId) {
		return getAllPackageVersions(packageId);
	}

	public List<Integer> getPackageVersions(String packageId) {
		List<Integer> versions = new ArrayList<>();
		for (Row row : rows(packageId)) {
			versions.add(Integer.valueOf(row.version));
		}
		return versions;
	}

	public List<PackageDetails> getAllPackagesDetails(String packageId) {
		List<PackageDetails> details = new ArrayList<>();
		for (Row row : rows(packageId)) {
			details.add(new PackageDetails(row.id, row.version, parse(row).getRedefinableHeader().getAuthor(),
					row.uploadTime.toLocalDateTime()));
		}
		return details;
	}

	/** The repository file name of the package's newest version, or null. */
	public String getFileNameByPackageId(String packageId) {
		List<Row> rows = rows(packageId);
		return rows.isEmpty() ? null : rows.get(rows.size() - 1).fileName;
	}

	public String getFilePathByPackageId(String packageId) {
		String fileName = getFileNameByPackageId(packageId);
		return fileName == null ? null : XPDL_REPOSITORY_ABSOLUTE_PATH + File.separator + fileName;
	}

	/** The newest version of the package defining the process, or null. */
	public Package getPackageByProcessDefinitionId(String processDefinitionId) {
		for (Package pack : getPackages()) {
			if (pack.getWorkflowProcess(processDefinitionId) != null) {
				return pack;
			}
		}
		return null;
	}

	/** The id of the newest loaded package defining the process, or null. */
	public String getPackageIdByProcessDefinitionId(String processDefinitionId) {
		Package pack = getPackageByProcessDefinitionId(processDefinitionId);
		return pack == null ? null : pack.getId();
	}

	/** The newest loaded version of the package of the process's definition, or null. */
	public Package getPackageByProcessId(String processId) {
		com.valdador.pwfl.workflow.process.ProcessEntity process = com.valdador.pwfl.util.HostStore.get().processes().get(processId);
		return process == null ? null : getPackage(process.getProcessDefinition().getPackageId());
	}

	/** {@link #getPackageByProcessId(String)}, in the engine transaction. */
	public Package getPackageByProcessId(org.enhydra.shark.api.SharkTransaction transaction, String processId) {
		return getPackageByProcessId(processId);
	}

	/** The document the version (loaded or replaced) was read from, or null. */
	public byte[] getPackageContent(String packageId, String version) {
		Row row = version(packageId, version);
		return row == null ? null : row.content;
	}

	private static Row version(String packageId, String version) {
		for (Row row : rows(packageId)) {
			if (row.version.equals(version)) {
				return row;
			}
		}
		if (packageId == null) {
			return null;
		}
		try (Connection connection = DataSourceFactory.getDataSource().getConnection();
				PreparedStatement statement = connection.prepareStatement(
						"SELECT XPDLId, XPDLVersion, XPDLUploadTime, XPDLContent FROM XPDLHistory WHERE XPDLId = ? AND XPDLVersion = ?")) {
			statement.setString(1, packageId);
			statement.setString(2, version);
			try (ResultSet result = statement.executeQuery()) {
				return result.next() ? new Row(result.getString(1), result.getString(2), result.getTimestamp(3), result.getBytes(4), null) : null;
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read the package repository", e);
		}
	}

	public Map<String, String> getPackagePathToIdMapping() {
		Map<String, String> mapping = new LinkedHashMap<>();
		for (String id : getPackageIds()) {
			String fileName = getFileNameByPackageId(id);
			mapping.put(fileName, id);
			try (Connection connection = DataSourceFactory.getDataSource().getConnection();
					PreparedStatement statement = connection.prepareStatement("SELECT XPDLVersion FROM XPDLHistory WHERE XPDLId = ?")) {
				statement.setString(1, id);
				try (ResultSet result = statement.executeQuery()) {
					while (result.next()) {
						mapping.put(fileName + ".v" + result.getString(1), id);
					}
				}
			} catch (SQLException e) {
				throw new IllegalStateException("Cannot read the package repository", e);
			}
		}
		return mapping;
	}

	/**
	 * Loads a package that is not loaded yet, as version 1, from the XPDL file at the path, and
	 * stores its translations.
	 */
	public void loadPackage(String path, Map<Locale, Map<String, String>> translations) throws BaseException,
			XpdlPackageValidationException, TooManyProcessesException, WrongProcessesException {
		byte[] content = read(path);
		Package pack = validate(content);
		if (!rows(pack.getId()).isEmpty()) {
			throw new ExternalPackageInvalid("The package " + pack.getId() + " is already loaded");
		}
		store(pack.getId(), content, new File(path).getName(), translations);
	}

	/** As {@link #loadPackage(String, Map)}, with no translations. */
	public void loadPackage(String path) throws BaseException, XpdlPackageValidationException, TooManyProcessesException,
			WrongProcessesException {
		loadPackage(path, null);
	}

	/**
	 * Loads the repository file as the package's next version; the version it replaces goes to the
	 * history. The server's flag for bringing running processes along is taken but changes nothing:
	 * no process runs from the repository's definitions here.
	 */
	public void updatePackage(String packageId, String xpdlFileName, boolean updateProcesses)
			throws BaseException, XpdlPackageValidationException, TooManyProcessesException, WrongProcessesException {
		updatePackage(packageId, xpdlFileName, updateProcesses, null);
	}

	/** As {@link #updatePackage(String, String, boolean)}, with the translations of the package's texts. */
	public void updatePackage(String packageId, String xpdlFileName, boolean updateProcesses, Map<Locale, Map<String, String>> translations)
			throws BaseException, XpdlPackageValidationException, TooManyProcessesException, WrongProcessesException {
		byte[] content = read(XPDL_REPOSITORY_ABSOLUTE_PATH + File.separator + xpdlFileName);
		Package pack = validate(content);
		if (!pack.getId().equals(packageId)) {
			throw new ExternalPackageInvalid("The file holds package " + pack.getId() + ", not " + packageId);
		}
		if (rows(packageId).isEmpty()) {
			throw new ExternalPackageInvalid("The package " + packageId + " is not loaded");
		}
		store(packageId, content, xpdlFileName, translations);
	}

	private static byte[] read(String path) throws PackageInvalid {
		try {
			return Files.readAllBytes(Paths.get(path));
		} catch (IOException e) {
			throw new PackageInvalid("Cannot read " + path + ": " + e.getMessage());
		}
	}

	private static Package validate(byte[] content) throws PackageInvalid, XpdlPackageValidationException {
		Package pack;
		try {
			pack = new XMLInterfaceForJDK13().parseDocument(new String(content, StandardCharsets.UTF_8), false);
		} catch (IllegalArgumentException e) {
			throw new PackageInvalid(e.getMessage());
		}
		new XpdlService().validate(pack);
		return pack;
	}

	private synchronized void store(String packageId, byte[] content, String fileName, Map<Locale, Map<String, String>> translations) {
		Timestamp now = new Timestamp(System.currentTimeMillis());
		try (Connection connection = DataSourceFactory.getDataSource().getConnection()) {
			connection.setAutoCommit(false);
			int version = 0;
			try (PreparedStatement statement = connection.prepareStatement(
					"SELECT MAX(CAST(XPDLVersion AS INT)) FROM (SELECT XPDLVersion FROM XPDLS WHERE XPDLId = ? UNION ALL SELECT XPDLVersion FROM XPDLHistory WHERE XPDLId = ?) v")) {
				statement.setString(1, packageId);
				statement.setString(2, packageId);
				try (ResultSet result = statement.executeQuery()) {
					result.next();
					version = result.getInt(1);
				}
			}
			try (PreparedStatement statement = connection.prepareStatement(
					"INSERT INTO XPDLHistory (XPDLId, XPDLVersion, XPDLUploadTime, XPDLHistoryUploadTime, XPDLContent) SELECT XPDLId, XPDLVersion, XPDLUploadTime, ?, XPDLContent FROM XPDLS WHERE XPDLId = ?")) {
				statement.setTimestamp(1, now);
				statement.setString(2, packageId);
				statement.executeUpdate();
			}
			try (PreparedStatement statement = connection.prepareStatement("DELETE FROM XPDLS WHERE XPDLId = ?")) {
				statement.setString(1, packageId);
				statement.executeUpdate();
			}
			try (PreparedStatement statement = connection.prepareStatement(
					"INSERT INTO XPDLS (XPDLId, XPDLVersion, XPDLUploadTime, XPDLContent, XPDLFileName) VALUES (?, ?, ?, ?, ?)")) {
				statement.setString(1, packageId);
				statement.setString(2, String.valueOf(version + 1));
				statement.setTimestamp(3, now);
				statement.setBytes(4, content);
				statement.setString(5, fileName);
				statement.executeUpdate();
			}
			connection.commit();
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot store the package " + packageId, e);
		}
		if (translations != null) {
			new XpdlTranslationService().addTranslations(translations);
		}
	}

	private Package parse(Row row) {
		return parsed.computeIfAbsent(row.id + "\n" + row.version, key -> {
			Package pack = new XMLInterfaceForJDK13().parseDocument(new String(row.content, StandardCharsets.UTF_8), false);
			pack.setInternalVersion(row.version);
			pack.setReadOnly(true);
			return pack;
		});
	}

	/** The loaded versions of the package, oldest first; none for null. */
	private static List<Row> rows(String packageId) {
		return packageId == null ? new ArrayList<>() : query(packageId);
	}

	/** The loaded versions of the package (of every package for null), oldest first. */
	private static List<Row> query(String packageId) {
		List<Row> rows = new ArrayList<>();
		String sql = "SELECT XPDLId, XPDLVersion, XPDLUploadTime, XPDLContent, XPDLFileName FROM XPDLS"
				+ (packageId == null ? "" : " WHERE XPDLId = ?") + " ORDER BY XPDLId, CAST(XPDLVersion AS INT)";
		try (Connection connection = DataSourceFactory.getDataSource().getConnection();
				PreparedStatement statement = connection.prepareStatement(sql)) {
			if (packageId != null) {
				statement.setString(1, packageId);
			}
			try (ResultSet result = statement.executeQuery()) {
				while (result.next()) {
					rows.add(new Row(result.getString(1), result.getString(2), result.getTimestamp(3), result.getBytes(4), result.getString(5)));
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read the package repository", e);
		}
		return rows;
	}

	private static final class Row {
		final String id;
		final String version;
		final Timestamp uploadTime;
		final byte[] content;
		final String fileName;

		Row(String id, String version, Timestamp uploadTime, byte[] content, String fileName) {
			this.id = id;
			this.version = version;
			this.uploadTime = uploadTime;
			this.content = content;
			this.fileName = fileName;
		}
	}
}
