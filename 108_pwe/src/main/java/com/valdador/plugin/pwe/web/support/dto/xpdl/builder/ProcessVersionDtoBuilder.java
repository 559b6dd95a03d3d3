/*
 * Turns specification files into process version DTOs. The list form of build keeps only files
 * whose parent directory is named after the process definition id, and converts each through the
 * single-file build. It then sorts the result with ProcessVersionDtoComparator. The version comes
 * from the grandparent directory, so the expected layout is version directory, then process
 * directory, then file.
 */
package com.valdador.plugin.pwe.web.support.dto.xpdl.builder;

import com.valdador.plugin.pwe.util.comparator.ProcessVersionDtoComparator;
import com.valdador.plugin.pwe.web.support.dto.xpdl.ProcessVersionDto;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class ProcessVersionDtoBuilder {

    public List<ProcessVersionDto> build(String processDefId, List<File> specificationFiles) {
        List<ProcessVersionDto> dtos = new ArrayList<>();
        // A null or empty file list yields an empty list.
        if (CollectionUtils.isNotEmpty(specificationFiles)) {
            for (File specificationFile : specificationFiles) {
                if (isCurrentProcessSpecificationFolder(processDefId, specificationFile)) {
                    dtos.add(build(specificationFile));
                }
            }
        }
        Collections.sort(dtos, new ProcessVersionDtoComparator());
        return dtos;
    }

    private boolean isCurrentProcessSpecificationFolder(String processDefId, File specificationFile) {
        // Matching is by exact, case-sensitive directory name, so no prefixes or partial ids.
        return StringUtils.equals(specificationFile.getParentFile().getName(), processDefId);
    }

    public ProcessVersionDto build(File specificationFile) {
        ProcessVersionDto dto = new ProcessVersionDto();
        dto.setProcessVersion(getProcessVersion(specificationFile));
        dto.setSpecificationFile(specificationFile.getAbsolutePath());
        return dto;
    }

    private String getProcessVersion(File specificationFile) {
        File processDirectory = specificationFile.getParentFile();
        File packageDicertory = processDirectory.getParentFile();
        // Takes the text after the first "v". For example, "v12" gives "12". A name without "v"
        // gives an empty string.
        return StringUtils.substringAfter(packageDicertory.getName(), "v");
    }
}
