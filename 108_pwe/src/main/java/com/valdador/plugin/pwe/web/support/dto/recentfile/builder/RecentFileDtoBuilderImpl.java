/*
 * Converts stored recent-file records into display objects and back. For system records the
 * location is an XPDL package id resolved through XpdlPackageManager; for other records it is
 * treated as a file path. Size is read from the file system first, and otherwise from a saved
 * plugin store resource. extract builds a new record from a DTO.
 */
package com.valdador.plugin.pwe.web.support.dto.recentfile.builder;

import com.talrarex.util.XpdlPackageManager;
import com.valdador.plugin.framework.PluginStoreResource;
import com.valdador.plugin.pwe.model.recentfile.RecentFile;
import com.valdador.plugin.pwe.service.plugin.PluginService;
import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.util.RecentFileLocationName;
import com.valdador.plugin.pwe.web.support.dto.recentfile.RecentFileDto;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.Shark;
import org.enhydra.shark.xpdl.elements.Package;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RecentFileDtoBuilderImpl implements RecentFileDtoBuilder {
	
	public static Logger log = Logger.getLogger(RecentFileDtoBuilderImpl.class);
	
	@Autowired
	private PluginService pluginService;

	@Override
	public List<RecentFileDto> build(List<RecentFile> recentFiles) {
		List<RecentFileDto> dtos = new ArrayList<RecentFileDto>();
		
		// The Shark package path-to-id mapping is fetched once and shared by every record. Any
		// exception is logged and ends the loop, so the list holds only the records converted
		// before the failure.
		if (CollectionUtils.isNotEmpty(recentFiles)) {
			try {
				Map<String, String> nameIdMap = Shark.getInstance().getRepositoryManager().getPackagePathToIdMapping();

				for (RecentFile recentFile : recentFiles) {
					dtos.add(this.build(nameIdMap, recentFile));
				}
			} catch (Exception exception) {
				log.error(exception.getMessage(), exception);
			}
		}
		
		return dtos;
	}

	@Override
	public RecentFileDto build(Map<String, String> nameIdMap, RecentFile recentFile) {
		RecentFileDto dto = new RecentFileDto();

		dto.setLocation(recentFile.getLocation());
		dto.setFileName(this.buildFileName(recentFile));
		dto.setLocationName(recentFile.getLocationName());
		dto.setSize(this.buildSize(nameIdMap, recentFile));
		dto.setOpenTime(PweUtils.buildFormattedDate(recentFile.getOpenTime(), "yyyy-MM-dd HH:mm:ss"));

		return dto;
	}

	/**
	 * A system record falls back to its package id as the name when the package manager throws.
	 * Other records use the last path segment, so "/data/order.xpdl" gives "order.xpdl".
	 */
	private String buildFileName(RecentFile recentFile) {
		if (this.isFromSystem(recentFile)) {
			String packageId = recentFile.getLocation();
			try {
				return XpdlPackageManager.getInstance().getFileNameByPackageId(packageId);
			} catch (Exception exception) {
				log.error(exception.getMessage(), exception);
				return packageId;
			}
		} else {
			return FilenameUtils.getName(recentFile.getLocation());
		}
	}

	private boolean isFromSystem(RecentFile recentFile) {
		return RecentFileLocationName.getByName(recentFile.getLocationName()).equals(RecentFileLocationName.SYSTEM);
	}

	private String buildSize(Map<String, String> nameIdMap, RecentFile recentFile) {
		String path = null;

		if (this.isFromSystem(recentFile)) {
			String packageId = recentFile.getLocation();
			Package pack = XpdlPackageManager.getInstance().getPackage(packageId);

			if (pack == null) {
				return "";
			}

			// A package "Orders" with internal version 3 gives "Orders.xpdl.v3", which is used
			// when it is a key of the mapping. Otherwise the plain "Orders.xpdl" is used. Both
			// names sit under the repository's absolute path.
			String packageVersionFileName = this.buildPackageVersionFileName(pack);

			if (nameIdMap.containsKey(packageVersionFileName)) {
				path = this.buildPackageFilePath(packageVersionFileName);
			} else {
				path = this.buildPackageFilePath(this.buildPackageFileName(pack));
			}
		} else {
			path = recentFile.getLocation();
		}

		return this.buildSize(path);
	}

	private String buildPackageVersionFileName(Package pack) {
		StringBuilder fileName = new StringBuilder();

		fileName.append(this.buildPackageFileName(pack));
		fileName.append(".v");
		fileName.append(pack.getInternalVersion());

		return fileName.toString();
	}

	private String buildPackageFileName(Package pack) {
		StringBuilder fileName = new StringBuilder();

		fileName.append(pack.getName());
		fileName.append(".xpdl");

		return fileName.toString();
	}

	private String buildPackageFilePath(String fileName) {
		StringBuilder filePath = new StringBuilder();

		filePath.append(XpdlPackageManager.XPDL_REPOSITORY_ABSOLUTE_PATH);
		filePath.append(File.separator);
		filePath.append(fileName);

		return filePath.toString();
	}

	/**
	 * Checks the local file first. If it is absent, the location is looked up as a saved plugin
	 * store resource, and a null resource or an IOException gives an empty string.
	 */
	private String buildSize(String location) {
		File file = new File(location);

		if (file.exists()) {
			return this.buildSize(file);
		} else {
			PluginStoreResource resource;
			try {
				resource = this.pluginService.getSavedResource(location);

				if (resource == null) {
					return "";
				} else {
					// The stream's available() count is taken as the byte size.
					// byteCountToDisplaySize renders, for example, 2048 as "2 KB".
					return this.buildSize(resource.getInputStream().available());
				}
			} catch (IOException exception) {
				log.error(exception.getMessage(), exception);
				return "";
			}
		}
	}

	private String buildSize(File file) {
		return FileUtils.byteCountToDisplaySize(file.length());
	}

	private String buildSize(int bytesCount) {
		return FileUtils.byteCountToDisplaySize(bytesCount);
	}

	@Override
	public RecentFileDto build(String location, String locationName) {
		RecentFileDto dto = new RecentFileDto();
		
		dto.setLocation(location);
		dto.setLocationName(locationName);
		dto.setSize(this.buildSize(location));
		
		return dto;
	}

	@Override
	public RecentFile extract(String userId, RecentFileDto dto) {
		RecentFile recentFile = new RecentFile();
		
		recentFile.setUserId(userId);
		recentFile.setLocation(dto.getLocation());
		recentFile.setLocationName(dto.getLocationName());
		// The open time is the extraction moment in epoch milliseconds, not a value taken from the
		// DTO.
		recentFile.setOpenTime(System.currentTimeMillis());
		
		return recentFile;
	}
	
}
