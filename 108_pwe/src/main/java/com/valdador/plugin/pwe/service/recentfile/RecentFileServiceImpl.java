/*
 * Records, per user and location, when a file was last opened, and tags each new entry with a
 * disc, system or saved location name. Every set overload goes through set, which either updates
 * the open time of the user's existing entry for that location or builds a new entity through the
 * DTO builder and saves it. updateForSystem walks all system entries in comparator order and
 * replaces file locations that map to a repository package id, deleting entries that would repeat
 * an id. Class-level @Transactional wraps each public method in a Spring transaction.
 */
package com.valdador.plugin.pwe.service.recentfile;

import com.valdador.plugin.framework.service.Provides;
import com.valdador.plugin.pwe.dao.recentfile.RecentFileDao;
import com.valdador.plugin.pwe.model.recentfile.RecentFile;
import com.valdador.plugin.pwe.util.RecentFileLocationName;
import com.valdador.plugin.pwe.util.comparator.RecentFileComparator;
import com.valdador.plugin.pwe.web.support.dto.recentfile.RecentFileDto;
import com.valdador.plugin.pwe.web.support.dto.recentfile.builder.RecentFileDtoBuilder;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.Shark;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@Provides(RecentFileService.class)
public class RecentFileServiceImpl implements RecentFileService {

	public static Logger log = Logger.getLogger(RecentFileServiceImpl.class);

	/**
	 * Passed to the DAO as the result count when listing a user's entries.
	 */
	private final static int MAX_RESULTS = 5;

	@Autowired
	private RecentFileDao recentFileDao;

	@Autowired
	private RecentFileDtoBuilder recentFileDtoBuilder;

	@Override
	public List<RecentFileDto> getForUser(String userId) {

		List<RecentFile> recentFiles = recentFileDao.getByUser(userId,
				MAX_RESULTS);

		return recentFileDtoBuilder.build(recentFiles);
	}

	@Override
	public RecentFileDto getForUser(String userId, String location) {

		// Any DAO or builder exception is logged and turned into a null result, so callers see
		// null on failure.
		try {
			RecentFile recentFile = recentFileDao.getByUserAndLocation(userId,
					location);

			return recentFileDtoBuilder.build(recentFile);
		} catch (Exception exception) {
			log.error(exception.getMessage(), exception);
		}

		return null;
	}

	@Override
	public boolean setForDisc(String userId, String location) {

		// Overloads without an open time stamp the entry with the current time in epoch
		// milliseconds.
		return this.set(userId, location,
				RecentFileLocationName.DISC.getName(), getCurrentTime());
	}

	@Override
	public boolean setForDisc(String userId, String location, long openTime) {

		return this.set(userId, location,
				RecentFileLocationName.DISC.getName(), openTime);
	}

	@Override
	public boolean setForSystem(String userId, String location) {

		return this.set(userId, location,
				RecentFileLocationName.SYSTEM.getName(), getCurrentTime());
	}

	@Override
	public boolean setForSystem(String userId, String location, long openTime) {

		return this.set(userId, location,
				RecentFileLocationName.SYSTEM.getName(), openTime);
	}

	@Override
	public boolean setForSaved(String userId, String location) {

		return this.set(userId, location, RecentFileLocationName.SAVED.getName(), getCurrentTime());
	}

	@Override
	public boolean setForSaved(String userId, String location, long openTime) {
		return this.set(userId, location, RecentFileLocationName.SAVED.getName(), openTime);
	}
	
	private long getCurrentTime(){
		return System.currentTimeMillis();
	}

	/**
	 * Upsert keyed on user and location. locationName is used only when a new entry is created, so
	 * an existing entry keeps its stored location name and only its open time changes.
	 */
	private boolean set(String userId, String location, String locationName, long openTime) {

		RecentFile recentFile = recentFileDao.getByUserAndLocation(userId,
				location);

		if (recentFile != null) {
			recentFile.setOpenTime(openTime);
			recentFileDao.update(recentFile);
			// An update always reports true.
			return true;
		} else {
			RecentFileDto dto = recentFileDtoBuilder.build(location,
					locationName);
			recentFile = recentFileDtoBuilder.extract(userId, dto);
			recentFile.setOpenTime(openTime);
			// An insert reports true only when save returns a non-null id. The result is cast to
			// Long, so any other id type throws ClassCastException.
			Long id = (Long) recentFileDao.save(recentFile);
			return id != null;
		}
	}

	@Override
	public void updateForSystem() {

		// Loads every entry with the system location name, across all users.
		List<RecentFile> recentFiles = recentFileDao
				.getByLocationName(RecentFileLocationName.SYSTEM.getName());

		if (CollectionUtils.isNotEmpty(recentFiles)) {

			// Sorting decides which entry keeps a package id. Among entries mapping to the same
			// id, the first in comparator order is rewritten and later ones are deleted.
			Collections.sort(recentFiles, new RecentFileComparator());

			try {

				// Mapping keys are matched against the bare file name of each location. For
				// example, FilenameUtils.getName turns "a/b/c.txt" into "c.txt". An exception here
				// or inside the loop is logged and ends the pass, and DAO calls already made in
				// the loop stay issued.
				Map<String, String> idNameMap = Shark.getInstance()
						.getRepositoryManager().getPackagePathToIdMapping();

				// Shared across all users in this pass, so a package id taken by one user's entry
				// causes any later entry mapping to it to be deleted, whoever owns that entry.
				Set<String> usedPackageIds = new HashSet<String>();

				// Replace file-based locations with package ids, dropping duplicates
				for (RecentFile recentFile : recentFiles) {
					String fileName = FilenameUtils.getName(recentFile
							.getLocation());
					if (idNameMap.containsKey(fileName)) {
						String packageId = idNameMap.get(fileName);
						if (shouldDeleteForSystem(usedPackageIds, recentFiles,
								packageId, recentFile)) {
							recentFileDao.delete(recentFile);
						} else {
							usedPackageIds.add(packageId);
							recentFile.setLocation(packageId);
							recentFileDao.save(recentFile);
						}
					}
				}
			} catch (Exception exception) {
				log.error(exception.getMessage(), exception);
			}
		}

	}

	/**
	 * Returns true when the package id was already assigned earlier in this pass. It also returns
	 * true when another entry of the same user, with a different id, already has that package id
	 * as its location.
	 */
	private boolean shouldDeleteForSystem(Set<String> usedPackageIds,
			List<RecentFile> recentFiles, String packageId,
			RecentFile currentRecentFile) {

		if (usedPackageIds.contains(packageId)) {
			return true;
		}

		for (RecentFile otherRecentFile : recentFiles) {
			if (otherRecentFile.getId().longValue() != currentRecentFile.getId()
					.longValue() && StringUtils
					.equals(otherRecentFile.getLocation(), packageId) && StringUtils
					.equals(otherRecentFile.getUserId(), currentRecentFile.getUserId())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void deleteForSystem(String location) {

		// Deletes every entry returned for the system location name and the given location. A null
		// or empty result does nothing.
		List<RecentFile> recentFiles = recentFileDao.getByLocation(
				RecentFileLocationName.SYSTEM.getName(), location);
		if (CollectionUtils.isNotEmpty(recentFiles)) {
			for (RecentFile recentFile : recentFiles) {
				recentFileDao.delete(recentFile);
			}
		}
	}

}
