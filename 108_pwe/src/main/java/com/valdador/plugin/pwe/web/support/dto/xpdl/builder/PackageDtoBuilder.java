/*
 * Converts two kinds of package records into PackageDto lists: package-detail lists and history
 * arrays. Input order is kept, and both paths format upload times with the same 24-hour,
 * to-the-second pattern.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl.builder;

import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageDto;
import com.valdador.pwfl.xpdl.packages.PackageDetails;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.log4j.Logger;
import org.enhydra.shark.repositorypersistence.data.XPDLHistoryDO;
import org.springframework.stereotype.Component;

@Component
public class PackageDtoBuilder {
	
	public static Logger log = Logger.getLogger(PackageDtoBuilder.class);
	
	public List<PackageDto> build(List<PackageDetails> packagesDetails) {
		return packagesDetails.stream()
				.map(this::build)
				.collect(Collectors.toList());
	}

	private PackageDto build(PackageDetails packageDetails) {
		PackageDto dto = new PackageDto();
		dto.setId(packageDetails.getPackageId());
		dto.setVersion(packageDetails.getPackageVersion());
		dto.setAuthor(packageDetails.getAuthor());
		dto.setUploadTime(PweUtils.buildFormattedDate(packageDetails.getUploadTime(), "yyyy-MM-dd HH:mm:ss"));
		return dto;
	}

	/**
	 * Stream.of over the array yields one DTO per entry, in array order.
	 */
	public List<PackageDto> build(XPDLHistoryDO[] xpdlsHistory) {
		return Stream.of(xpdlsHistory)
				.map(this::build)
				.collect(Collectors.toList());
	}
	
	/**
	 * History records set no author, so the author stays null in these DTOs.
	 */
	private PackageDto build(XPDLHistoryDO xpdlHistory) {
		PackageDto dto = new PackageDto();
		// Any exception while reading the record is logged and swallowed. The DTO then keeps only
		// the fields set before the failure, and one bad record never aborts the whole list.
		try {
			dto.setId(xpdlHistory.getXPDLId());
			dto.setVersion(xpdlHistory.getXPDLVersion());
			dto.setUploadTime(PweUtils.buildFormattedDate(xpdlHistory.getXPDLUploadTime(), "yyyy-MM-dd HH:mm:ss"));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return dto;
	}
}
