/*
 * Assembles a version-info DTO for a package. Header fields come straight from the package and its
 * helper lookups. The info text is one block for the current version followed by one block per
 * previous version, joined by a line of equals signs. Each block uses translated labels and looks
 * up the change author and extra notes in a map keyed by version string. The translator is
 * injected by Spring, so the builder must be obtained from the container rather than created with
 * new.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl.builder;

import com.talrarex.util.CoreTools;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.PweUtils;
import com.valdador.plugin.pwe.web.support.dto.packageinfo.PackageInfoDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageDto;
import com.valdador.plugin.pwe.web.support.dto.xpdl.PackageVersionInfoDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.xpdl.elements.Package;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PackageVersionInfoDtoBuilder {

    public static Logger log = Logger.getLogger(PackageVersionInfoDtoBuilder.class);

    private static final String NEW_LINE = "\n";
    private static final String INFO_DELIMITER = NEW_LINE + "====================================================================" + NEW_LINE;
    private static final String VERSION_INFO = "pwe.packageinfo.version";
    private static final String CHANGE_AUTHOR_INFO = "pwe.packageinfo.changeauthor";
    private static final String UPLOAD_TIME_INFO = "pwe.packageinfo.uploadtime";
    private static final String NO_CHANGE_AUTHOR = "n/a";

    @Autowired
    private TranslatorService translatorService;
    
    public PackageVersionInfoDto build(Package pack, List<PackageDto> previousPackages,
			Map<String, PackageInfoDto> packageInfoDtos) {
		// Upload time is computed once and used for both the DTO field and the current version's
		// info block, so the two always match.
		String uploadTime = PweUtils.getPackageUploadTime(pack);
		PackageVersionInfoDto dto = new PackageVersionInfoDto();
		dto.setId(pack.getId());
		dto.setVersion(pack.getInternalVersion());
		dto.setName(pack.getName());
		dto.setAuthor(PweUtils.getPackageAuthor(pack));
		dto.setCreationTime(pack.getPackageHeader().getCreated());
		dto.setUploadTime(uploadTime);
		dto.setNoOfProcesses(pack.getWorkflowProcesses().size());
		dto.setInfo(buildInfo(pack, uploadTime, previousPackages, packageInfoDtos));
		return dto;
	}

    private String buildInfo(Package pack, String uploadTime, List<PackageDto> previousPackages,
                             Map<String, PackageInfoDto> packageInfoDtos) {
        // The current version comes first, then the previous packages in list order. With no
        // previous packages the result is a single block with no delimiter. Two previous versions
        // give three blocks and two delimiters.
        List<String> versionInfos = new ArrayList<String>();
        versionInfos.add(buildPackageVersionInfo(pack, uploadTime, packageInfoDtos));
        previousPackages.forEach(p -> versionInfos.add(buildPackageVersionInfo(p, packageInfoDtos)));
        return versionInfos.stream().collect(Collectors.joining(INFO_DELIMITER));
    }

    private String buildPackageVersionInfo(Package pack, String uploadTime, Map<String, PackageInfoDto> packageInfoDtos) {
        return buildPackageVersionInfo(pack.getInternalVersion(), uploadTime, packageInfoDtos);
    }

    private String buildPackageVersionInfo(PackageDto previousPackage, Map<String, PackageInfoDto> packageInfoDtos) {
        return buildPackageVersionInfo(previousPackage.getVersion(), previousPackage.getUploadTime(), packageInfoDtos);
    }

    /**
     * Builds "<version label>: 3, <author label>: n/a, <upload label>: <time>", with labels as the
     * translator returns them, for a version missing from the map. A version with no map entry
     * gets no notes line.
     */
    private String buildPackageVersionInfo(String version, String uploadTime, Map<String, PackageInfoDto> packageInfoDtos) {
        PackageInfoDto packageInfoDto = packageInfoDtos.get(version);
        StringBuilder info = new StringBuilder();
        info.append(translatorService.translateMessage(VERSION_INFO));
        info.append(": ");
        info.append(version);
        info.append(", ");
        info.append(translatorService.translateMessage(CHANGE_AUTHOR_INFO));
        info.append(": ");
        // A missing map entry or a blank author prints n/a instead of resolving a real user name.
        if (packageInfoDto != null && StringUtils.isNotBlank(packageInfoDto.getAuthor())) {
            info.append(CoreTools.GetRealUserName(packageInfoDto.getAuthor()));
        } else {
            info.append(NO_CHANGE_AUTHOR);
        }
        info.append(", ");
        info.append(translatorService.translateMessage(UPLOAD_TIME_INFO));
        info.append(": ");
        info.append(uploadTime);
        // Notes are appended only when they are non-blank. Versions without notes therefore stay
        // on one line.
        if (packageInfoDto != null && StringUtils.isNotBlank(packageInfoDto.getPackageInfo())) {
            info.append(NEW_LINE);
            info.append(packageInfoDto.getPackageInfo());
        }
        return info.toString();
    }
}
