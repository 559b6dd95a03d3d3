/*
 * Copies each old recent-file record into the new recent-file store, choosing the handling from
 * the record's location name. System entries are only re-registered with their original path.
 * Uploaded (disc) and saved entries also have their XPDL bytes copied into plugin storage, along
 * with any xml and spec files in a matching additionals folder, before being registered under the
 * new plugin location. Records whose file path no longer exists on disk are skipped. An
 * IOException on one record is logged and the loop moves on to the next record.
 */
package com.valdador.plugin.pwemigrationtool.service.recentfile;

import com.valdador.plugin.pwe.service.plugin.PluginService;
import com.valdador.plugin.pwe.service.recentfile.RecentFileService;
import com.valdador.plugin.pwe.util.RecentFileLocationName;
import com.valdador.plugin.pwemigrationtool.dao.recentfile.OldRecentFileDao;
import com.valdador.plugin.pwemigrationtool.model.recentfile.OldRecentFile;
import com.valdador.plugin.pwemigrationtool.model.recentfile.OldRecentFileId;
import com.valdador.plugin.pwemigrationtool.service.migration.MigrationService;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("recentFileMigrationService")
public class RecentFileMigrationServiceImpl implements MigrationService {
	
	public static Logger	log	= Logger.getLogger(RecentFileMigrationServiceImpl.class);
	
	private static final String ADDITIONALS_DISC_FOLDER_POSTFIX = ".additionals";
	/**
	 * Hours, minutes and seconds are joined with underscores, so a disc file name ends like "order
	 * yyyy-MM-dd HH_mm_ss.xpdl".
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss");
	private static final String XPDL_FILE_EXTENSTION = "xpdl";
	private static final String FORM_TEMPLATE_FILE_EXTENSTION = "xml";
	private static final String PROCESS_SPECIFICATION_FILE_EXTENSTION = "spec";
	
	@Autowired
	private OldRecentFileDao oldRecentFileDao;
	@Autowired
	private PluginService pluginService;
	@Autowired
	private RecentFileService recentFileService;
	
	@Override
	public void migrate() {
		// An empty or null result leaves nothing to migrate.
		List<OldRecentFile> files = oldRecentFileDao.findAll();
		if (CollectionUtils.isNotEmpty(files)) {
			for (OldRecentFile file : files) {
				try {
					migrate(file);
				} catch (IOException exception) {
					log.error(exception.getMessage(), exception);
				}
			}
		}
	}
	
	private void migrate(OldRecentFile file) throws IOException {
		// The stored location string picks the branch, and names handled by the default case are
		// left unmigrated.
		switch (RecentFileLocationName.getByName(file.getLocation())) {
			case DISC:
				migrateFromUploaded(file);
				break;
			case SYSTEM:
				migrateFromSystem(file);
				break;
			case SAVED:
				migrateFromSaved(file);
				break;
			default:
				break;
		}
	}
	
	private void migrateFromSystem(OldRecentFile file) {
		OldRecentFileId id = file.getOldRecentFileId();
		String filePath = id.getFilePath();
		// The path is registered unchanged because system files are not copied into plugin
		// storage.
		if (doesFileExist(filePath)) {
			recentFileService.setForSystem(id.getUserId(), filePath, file.getTimeOfOpen());
		}		
	}
	
	private void migrateFromSaved(OldRecentFile file) throws IOException {
		migrateFromStored(file, RecentFileLocationName.SAVED);
	}
	

	private void migrateFromUploaded(OldRecentFile file) throws IOException {
		migrateFromStored(file, RecentFileLocationName.DISC);
	}
	
	private void migrateFromStored(OldRecentFile file, RecentFileLocationName recentFileLocationName) throws IOException {
		OldRecentFileId id = file.getOldRecentFileId();
		String xpdlPath = id.getFilePath();
		// A missing XPDL means neither the file, its additionals nor the recent entry are
		// migrated.
		if (doesFileExist(xpdlPath)) {			
			String userId = id.getUserId();
			
			switch (recentFileLocationName) {
				case DISC:
					// Disc files get a timestamped name taken from their open time, while saved
					// files keep their stored name.
					String discXpdlFileName = buildDiscXpdlFileName(file);
					String discLocation = buildPluginLocation("xpdl/uploaded/", userId, "", discXpdlFileName);
					copyFile(xpdlPath, discLocation);
					// For "/a/order.xpdl" the disc additionals folder is
					// "/a/order.xpdl.additionals".
					File discAdditionalsFolder = buildFromDiscAdditionalsFolder(xpdlPath);
					migrateAdditionals(discXpdlFileName, discAdditionalsFolder, "xpdl/uploaded/", userId);
					recentFileService.setForDisc(userId, discLocation, file.getTimeOfOpen());
					break;
				case SAVED:
					String savedXpdlFileName = file.getFileName();
					String savedLocation = buildPluginLocation("xpdl/saved/", userId, "", savedXpdlFileName);
					copyFile(xpdlPath, savedLocation);
					// For "/a/order.xpdl" the saved additionals folder is "/a/order", the same
					// directory plus the base name.
					File savedAdditionalsFolder = buildFromSavedAdditionalsFolder(xpdlPath);
					migrateAdditionals(savedXpdlFileName, savedAdditionalsFolder, "xpdl/saved/", userId);
					// Registration comes last, so an IOException during copying leaves the entry
					// unregistered.
					recentFileService.setForSaved(userId, savedLocation, file.getTimeOfOpen());
					break;
				default:
					break;
			}
		}
	}
	
	private boolean doesFileExist(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}

	private String buildDiscXpdlFileName(OldRecentFile file) {
		StringBuilder fileName = new StringBuilder();
		fileName.append(FilenameUtils.getBaseName(file.getFileName()));
		fileName.append(" ");
		fileName.append(buildDateFileNamePostfix(file));
		fileName.append(".");
		fileName.append(XPDL_FILE_EXTENSTION);
		return fileName.toString();
	}

	
	private String buildDateFileNamePostfix(OldRecentFile file) {		
		Date date = new Date(file.getTimeOfOpen());
		return DATE_FORMAT.format(date);
	}
	
	/**
	 * A blank postfix gives prefix + userId + "/" + fileName; otherwise the postfix and another
	 * "/" are placed before the file name.
	 */
	private String buildPluginLocation(String pluginLocationPrefix, String userId, String pluginLocationPostfix, String fileName) {
		StringBuilder location = new StringBuilder();
		location.append(pluginLocationPrefix);
		location.append(userId);
		if (StringUtils.isNotBlank(pluginLocationPostfix)) {
			location.append("/");
			location.append(pluginLocationPostfix);
		}
		location.append("/");
		location.append(fileName);
		return location.toString();
	}
	
	/**
	 * The whole file is read into memory, then any entry at the target location is deleted before
	 * the bytes are saved there.
	 */
	private void copyFile(String filePath, String location) throws IOException {
		byte[] bytes = FileUtils.readFileToByteArray(new File(filePath));
		pluginService.delete(location);
		pluginService.save(location, bytes);
	}
	
	private File buildFromDiscAdditionalsFolder(String xpdlPath) {
		StringBuilder path = new StringBuilder();
		path.append(xpdlPath);
		path.append(ADDITIONALS_DISC_FOLDER_POSTFIX);
		return new File(path.toString());
	}
	
	private File buildFromSavedAdditionalsFolder(String xpdlPath) {
		StringBuilder path = new StringBuilder();
		path.append(FilenameUtils.getFullPath(xpdlPath));
		path.append(FilenameUtils.getBaseName(xpdlPath));
		return new File(path.toString());
	}
	
	private void migrateAdditionals(String xpdlFileName, File folder, 
			String pluginLocationPrefix, String userId) throws IOException {
		// Without the folder, no additional files are copied.
		if (folder.exists()) {
			migrateAdditionals(xpdlFileName, folder, pluginLocationPrefix, 
					userId, FORM_TEMPLATE_FILE_EXTENSTION);			
			migrateAdditionals(xpdlFileName, folder, pluginLocationPrefix, 
					userId, PROCESS_SPECIFICATION_FILE_EXTENSTION);
		}
	}
	
	private void migrateAdditionals(String xpdlFileName, File folder, 
			String pluginLocationPrefix, String userId, String extension) throws IOException {
		// The search is recursive, and the extension is matched without its dot, so xml or spec
		// files in subfolders are included.
		List<File> files = (List<File>) FileUtils.listFiles(folder, new String[] {extension}, true);
		if (CollectionUtils.isNotEmpty(files)) {
			for (File file : files) {
				String filePath = file.getAbsolutePath();
				String fileName = FilenameUtils.getName(filePath);
				String pluginLocationPostfix = buildAdditionalFilePluginLocationPostfix(
						xpdlFileName, folder, filePath, fileName);
				String location = buildPluginLocation(pluginLocationPrefix, userId, pluginLocationPostfix, fileName);
				copyFile(filePath, location);
			}
		}
	}
	
	private String buildAdditionalFilePluginLocationPostfix(String xpdlFileName, File folder, 
			String filePath, String fileName) {
		StringBuilder postfix = new StringBuilder();
		postfix.append(FilenameUtils.getBaseName(xpdlFileName));
		postfix.append("/");
		// Trace: xpdl "order.xpdl", folder "/a/order", file "/a/order/forms/f.xml" gives "/forms/"
		// relative to the folder, so the postfix is "order//forms/".
		postfix.append(StringUtils.substringBeforeLast(StringUtils.substringAfter(filePath, folder.getAbsolutePath()), fileName));
		return postfix.toString();
	}

}
