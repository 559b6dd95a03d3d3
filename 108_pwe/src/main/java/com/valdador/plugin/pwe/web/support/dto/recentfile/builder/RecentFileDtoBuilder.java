/*
 * Converts recent-file records to RecentFileDto objects for display, and DTOs back into records. A
 * record's location is read one of two ways: when its location name maps to SYSTEM it is a package
 * id resolved through XpdlPackageManager, otherwise it is a path. The size comes from the file on
 * disk if it exists, else from the plugin service's saved resource at that location, formatted by
 * commons-io into a string such as "1 KB". Lookup failures are logged and fall back to the package
 * id or an empty size.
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RecentFileDtoBuilder {

	public static Logger log = Logger.getLogger(RecentFileDtoBuilder.class);
	@Autowired
	private PluginService pluginService;

	/**
	 * A null or empty input gives an empty list, and the input order is kept.
	 */
	public List<RecentFileDto> build(List<RecentFile> recentFiles) {
		List<RecentFileDto> dtos = new ArrayList<RecentFileDto>();
		if (CollectionUtils.isNotEmpty(recentFiles)) {
			for (RecentFile recentFile : recentFiles) {
				dtos.add(build(recentFile));
			}
		}
		return dtos;
	}

	public RecentFileDto build(RecentFile recentFile) {
		RecentFileDto dto = new RecentFileDto();
		dto.setLocation(recentFile.getLocation());
		dto.setFileName(buildFileName(recentFile));
		dto.setLocationName(recentFile.getLocationName());
		dto.setSize(buildSize(recentFile));
		dto.setOpenTime(PweUtils.buildFormattedDate(recentFile.getOpenTime(), "yyyy-MM-dd HH:mm:ss"));
		return dto;
	}

	/**
	 * System entries get their file name from the package manager, falling back to the raw package
	 * id on any exception; other entries use the last path segment, e.g. "/a/b/x.xpdl" gives
	 * "x.xpdl".
	 */
	private String buildFileName(RecentFile recentFile) {
		if (isFromSystem(recentFile)) {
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

	/**
	 * A null or blank path, including the null returned after a failed package lookup, yields an
	 * empty size string instead of a file check.
	 */
	private String buildSize(RecentFile recentFile) {
		String path = getPath(recentFile);
		if (StringUtils.isBlank(path)) {
			return "";
		}
		return buildSize(path);
	}

	private String getPath(RecentFile recentFile) {
		if (isFromSystem(recentFile)) {
			try {
				return XpdlPackageManager.getInstance().getFilePathByPackageId(recentFile.getLocation());
			} catch (Exception exception) {
				log.error(exception.getMessage(), exception);
				return null;
			}
		} else {
			return recentFile.getLocation();
		}
	}

	/**
	 * Tries the local file system first, and only then asks the plugin service for a stored
	 * resource under the same location.
	 */
	private String buildSize(String location) {
		File file = new File(location);
		if (file.exists()) {
			return buildSize(file);
		}
		return buildSizeForResource(location);
	}

	private String buildSize(File file) {
		return FileUtils.byteCountToDisplaySize(file.length());
	}

	private String buildSizeForResource(String location) {
		try {
			PluginStoreResource resource = pluginService.getSavedResource(location);
			if (resource == null) {
				return "";
			}
			return buildSize(getResourceSize(resource));
		} catch (IOException exception) {
			log.error(exception.getMessage(), exception);
			return "";
		}
	}

	/**
	 * The size is the stream's available() count, and try-with-resources closes the stream once it
	 * has been read.
	 */
	private int getResourceSize(PluginStoreResource resource) throws IOException {
		try (InputStream inputStream = resource.getInputStream()) {
			return inputStream.available();
		}
	}

	private String buildSize(int bytesCount) {
		return FileUtils.byteCountToDisplaySize(bytesCount);
	}

	/**
	 * Builds a DTO straight from a location with no system/path branch, so the location is always
	 * sized as a path; file name and open time stay unset.
	 */
	public RecentFileDto build(String location, String locationName) {
		RecentFileDto dto = new RecentFileDto();
		dto.setLocation(location);
		dto.setLocationName(locationName);
		dto.setSize(buildSize(location));
		return dto;
	}

	/**
	 * The open time is stamped from the current clock, not taken from the DTO.
	 */
	public RecentFile extract(String userId, RecentFileDto dto) {
		RecentFile recentFile = new RecentFile();
		recentFile.setUserId(userId);
		recentFile.setLocation(dto.getLocation());
		recentFile.setLocationName(dto.getLocationName());
		recentFile.setOpenTime(System.currentTimeMillis());
		return recentFile;
	}

}
