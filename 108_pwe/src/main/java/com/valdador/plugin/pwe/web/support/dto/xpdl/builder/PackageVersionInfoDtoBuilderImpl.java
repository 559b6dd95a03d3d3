/*
 * Builds a version summary of an XPDL package from the parsed Package and an optional package info
 * DTO. The upload time is not in the Package, so it is read from the repository's XPDL table
 * through a short DODS transaction that each call opens, commits or rolls back, and always
 * releases. A failed lookup is logged and yields an empty upload time rather than an exception.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl.builder;

import com.lutris.appserver.server.sql.DBTransaction;
import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.web.support.dto.packageinfo.PackageInfoDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageVersionInfoDto;

import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.enhydra.dods.DODS;
import org.enhydra.shark.repositorypersistence.data.XPDLDO;
import org.enhydra.shark.repositorypersistence.data.XPDLQuery;
import org.enhydra.shark.xpdl.elements.Package;
import org.springframework.stereotype.Component;

@Component
public class PackageVersionInfoDtoBuilderImpl implements PackageVersionInfoDtoBuilder {

	public static Logger log = Logger.getLogger(PackageVersionInfoDtoBuilderImpl.class);

	@Override
	public PackageVersionInfoDto build(Package pack, PackageInfoDto packageInfoDto) {
		final PackageVersionInfoDto dto = new PackageVersionInfoDto();
		dto.setId(pack.getId());
		dto.setVersion(pack.getInternalVersion());
		dto.setName(pack.getName());
		dto.setAuthor(pack.getRedefinableHeader().getAuthor());
		dto.setCreationTime(pack.getPackageHeader().getCreated());
		dto.setUploadTime(buildUploadTime(pack));
		dto.setNoOfProcesses(pack.getWorkflowProcesses().size());
		dto.setInfo(buildInfo(packageInfoDto));
		return dto;
	}

	private String buildUploadTime(Package pack) {
		String uploadTime = "";
		DBTransaction transaction = null;
		try {
			// A new transaction per call; it is owned here and released in the finally block.
			transaction = DODS.getDatabaseManager().createTransaction();

			XPDLQuery query = new XPDLQuery(transaction);
			query.setQueryXPDLId(pack.getId());
			query.setQueryXPDLVersion(pack.getInternalVersion());

			// The query looks for the single row matching this package id and internal version.
			query.requireUniqueInstance();
			XPDLDO xpdlDO = query.getNextDO();
			// When no row matches, the upload time stays the empty string.
			if (xpdlDO != null) {
				uploadTime = PweUtils.buildFormattedDate(xpdlDO.getXPDLUploadTime(), "yyyy-MM-dd HH:mm:ss");
			}
			// Commit is reached only if the query and the date formatting did not throw.
			transaction.commit();
		} catch (final Exception e) {
			// Any exception, from the query or the formatting, is logged and swallowed; a failing
			// rollback is logged on its own.
			log.error(e.getMessage(), e);
			try {
				if (transaction != null) {
					transaction.rollback();
				}
			} catch (SQLException e1) {
				log.error(e1.getMessage(), e1);
			}
		} finally {
			// Runs on both the commit and the rollback path so the transaction is always given
			// back.
			if (transaction != null) {
				transaction.release();
			}
		}
		return uploadTime;
	}

	/**
	 * A null info DTO gives "" instead of null.
	 */
	private String buildInfo(PackageInfoDto packageInfoDto) {
		if (packageInfoDto != null) {
			return packageInfoDto.getPackageInfo();
		}
		return "";
	}

}
