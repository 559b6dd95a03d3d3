/*
 * Turns repository history records of XPDL uploads into DTOs. Each record's id, version and both
 * timestamps are copied, with the timestamps formatted. When stored content is attached, it is
 * parsed into a Package to fill name, author, creation time and process count. A failure in one
 * record is logged and its partly filled DTO is still returned, so the list keeps one entry per
 * input record.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl.builder;

import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.web.support.dto.xpdl.XpdlHistoryDto;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.repositorypersistence.data.XPDLHistoryDO;
import org.enhydra.shark.repositorypersistence.data.XPDLHistoryDataDO;
import org.enhydra.shark.xpdl.elements.Package;
import org.springframework.stereotype.Component;

@Component
public class XpdlHistoryDtoBuilderImpl implements XpdlHistoryDtoBuilder {

	public static Logger log = Logger.getLogger(XpdlHistoryDtoBuilderImpl.class);
	/**
	 * Process count reported when a history record has no stored content.
	 */
	private static final Integer NO_PROCESSES = 0;

	@Override
	public List<XpdlHistoryDto> build(XPDLHistoryDO[] xpdlsHistory) {
		final List<XpdlHistoryDto> dtos = new ArrayList<XpdlHistoryDto>();
		// A null or empty array gives an empty list.
		if (ArrayUtils.isNotEmpty(xpdlsHistory)) {
			for (final XPDLHistoryDO xpdlHistory : xpdlsHistory) {
				dtos.add(build(xpdlHistory));
			}
		}
		return dtos;
	}

	@Override
	public XpdlHistoryDto build(XPDLHistoryDO xpdlHistory) {
		final XpdlHistoryDto dto = new XpdlHistoryDto();
		// Anything thrown stops filling at that point; fields set before it stay on the returned
		// DTO.
		try {
			dto.setId(xpdlHistory.getXPDLId());
			dto.setVersion(xpdlHistory.getXPDLVersion());
			dto.setUploadTime(PweUtils.buildFormattedDate(xpdlHistory.getXPDLUploadTime(), "yyyy-MM-dd HH:mm:ss"));
			dto.setHistoryUploadTime(
					PweUtils.buildFormattedDate(xpdlHistory.getXPDLHistoryUploadTime(), "yyyy-MM-dd HH:mm:ss"));

			final XPDLHistoryDataDO xpdlHistoryData = xpdlHistory.getXPDLHistoryDataDO();
			if (xpdlHistoryData != null) {
				final Package pack = PweUtils.getPackage(xpdlHistoryData.getXPDLContent(), false);
				dto.setName(pack.getName());
				dto.setAuthor(pack.getRedefinableHeader().getAuthor());
				dto.setCreationTime(pack.getPackageHeader().getCreated());
				dto.setNoOfProcesses(pack.getWorkflowProcesses().size());
			} else {
				// Without content only the count is set, to 0; name, author and creation time stay
				// unset.
				dto.setNoOfProcesses(NO_PROCESSES);
			}
		} catch (final Exception e) {
			log.error(e.getMessage(), e);
		}
		return dto;
	}

}
