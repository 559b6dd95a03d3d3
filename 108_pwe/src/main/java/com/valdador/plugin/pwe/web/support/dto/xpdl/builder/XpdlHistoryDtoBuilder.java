/*
 * Converts process repository history records into XpdlHistoryDto objects. Each record's id and
 * version are copied and both upload timestamps are formatted. When stored XPDL content is
 * present, it is parsed to fill the name, author, creation time and process count. The package
 * description is then fetched from PackageInfoService by id and version. Any exception is logged
 * and the partly filled DTO is still returned, so one bad record never breaks the list.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl.builder;

import com.valdador.plugin.pwe.service.packageinfo.PackageInfoService;
import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.web.support.dto.packageinfo.PackageInfoDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.XpdlHistoryDto;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.repositorypersistence.data.XPDLHistoryDO;
import org.enhydra.shark.repositorypersistence.data.XPDLHistoryDataDO;
import org.enhydra.shark.xpdl.elements.Package;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class XpdlHistoryDtoBuilder {

    public static Logger log = Logger.getLogger(XpdlHistoryDtoBuilder.class);

    /**
     * Process count reported when a record has no stored XPDL content.
     */
    private final static Integer NO_PROCESSES = 0;

    @Autowired
    private PackageInfoService packageInfoService;

    public List<XpdlHistoryDto> build(XPDLHistoryDO[] xpdlsHistory) {
        List<XpdlHistoryDto> dtos = new ArrayList<>();
        if (ArrayUtils.isNotEmpty(xpdlsHistory)) {
            for (XPDLHistoryDO xpdlHistory : xpdlsHistory) {
                dtos.add(build(xpdlHistory));
            }
        }
        return dtos;
    }

    public XpdlHistoryDto build(XPDLHistoryDO xpdlHistory) {
        XpdlHistoryDto dto = new XpdlHistoryDto();
        try {
            dto.setId(xpdlHistory.getXPDLId());
            dto.setVersion(xpdlHistory.getXPDLVersion());
            // The pattern gives a 24-hour clock with second precision.
            dto.setUploadTime(PweUtils.buildFormattedDate(xpdlHistory.getXPDLUploadTime(), "yyyy-MM-dd HH:mm:ss"));
            dto.setHistoryUploadTime(PweUtils.buildFormattedDate(xpdlHistory.getXPDLHistoryUploadTime(), "yyyy-MM-dd HH:mm:ss"));

            XPDLHistoryDataDO xpdlHistoryData = xpdlHistory.getXPDLHistoryDataDO();
            if (xpdlHistoryData != null) {
                Package pack = PweUtils.getPackage(xpdlHistoryData.getXPDLContent(), false);
                dto.setName(pack.getName());
                dto.setAuthor(PweUtils.getPackageAuthor(pack));
                dto.setCreationTime(pack.getPackageHeader().getCreated());
                dto.setNoOfProcesses(pack.getWorkflowProcesses().size());
            } else {
                dto.setNoOfProcesses(NO_PROCESSES);
            }
            
            // The lookup runs whether or not content was present, keyed on the same id and version
            // pair.
            PackageInfoDto packageInfoDto = packageInfoService.getForPackageVersion(xpdlHistory.getXPDLId(), xpdlHistory.getXPDLVersion());
            if (packageInfoDto != null) {
            	dto.setDescription(packageInfoDto.getPackageInfo());
            }
        } catch (Exception exception) {
            log.error(exception.getMessage(), exception);
        }
        return dto;
    }
}
