package com.valdador.plugin.pwe.web.support.dto.xpdl.builder;

import com.valdador.plugin.pwe.util.comparator.ProcessVersionDtoComparator;
import com.valdador.plugin.pwe.web.support.dto.xpdl.ProcessVersionDto;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class ProcessVersionDtoBuilderImpl implements ProcessVersionDtoBuilder {

	@Override
	public List<ProcessVersionDto> build(String processDefId, List<File> specificationFiles) {
		List<ProcessVersionDto> dtos = new ArrayList<ProcessVersionDto>();
		// A null or empty file list gives an empty list.
		if (CollectionUtils.isNotEmpty(specificationFiles)) {
			for (File specificationFile : specificationFiles) {
				if (isCurrentProcessSpecificationFolder(processDefId, specificationFile)) {
					dtos.add(build(specificationFile));
				}
			}
		}
		// Output order comes from the comparator, not from the order of the input files.
		Collections.sort(dtos, new ProcessVersionDtoComparator());
		return dtos;
	}

	private boolean isCurrentProcessSpecificationFolder(String processDefId, File specificationFile) {
		// StringUtils.equals is exact and case-sensitive; a null processDefId matches no folder.
		return StringUtils.equals(specificationFile.getParentFile().getName(), processDefId);
	}

	@Override
	public ProcessVersionDto build(File specificationFile) {
		ProcessVersionDto dto = new ProcessVersionDto();
		dto.setProcessVersion(getProcessVersion(specificationFile));
		dto.setSpecificationFile(specificationFile.getAbsolutePath());
		return dto;
	}

	private String getProcessVersion(File specificationFile) {
		// .../v<processVersion>/<processDefId>/<specificationFile>
		File file = specificationFile.getParentFile();
		file = file.getParentFile();
		// Takes the text after the first "v": for .../v3/proc1/spec.xml the grandparent is "v3",
		// giving "3"; a folder name without "v" gives "".
		return StringUtils.substringAfter(file.getName(), "v");
	}

}
