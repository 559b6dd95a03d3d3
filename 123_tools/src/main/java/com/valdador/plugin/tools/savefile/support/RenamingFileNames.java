/*
 * Builds destination names for a list of archived files and makes them unique. Each name comes
 * from the optional fileName function, or stays as stored. If any name then repeats, the list is
 * rebuilt in order: the first holder keeps its name and each later one gets a numbered suffix.
 */
package com.valdador.plugin.tools.savefile.support;

import com.valdador.plugin.tools.savefile.dto.FileToSaveDto;
import com.valdador.plugin.tools.savefile.hook.DestinationFileHook;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.core.function.FunctionCall;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class RenamingFileNames {
	
	/**
	 * Holds the working list between the steps of one call; each call to getDestinationFileNames
	 * replaces it.
	 */
	private List<FileToSaveDto> destinationFileNames;
	
	public List<FileToSaveDto> getDestinationFileNames(DestinationFileHook hook, FunctionCall fileName, List<WfFile> fileList) {
		destinationFileNames = fileList.stream()
			.map(file -> {
				String originalFileName = file.getFileName();
				// The hook receives the stored name before fileName is called, so each call runs
				// once the hook holds the current file.
				hook.update(originalFileName);
				String modifiedFileName = fileName != null ? (String) fileName.call() : originalFileName;
				return FileToSaveDto.builder()
					.id(file.getId())
					.name(modifiedFileName)
					.build();
			})
			.collect(Collectors.toList());
		
		changeFileNameIfDuplicated();
		return destinationFileNames;
	}

	private void changeFileNameIfDuplicated() {
		boolean isFileNameDuplicated = destinationFileNames.stream()
				.collect(Collectors.groupingBy(FileToSaveDto::getName,Collectors.counting()))
				.entrySet().stream()
				.anyMatch(value -> value.getValue() > 1);
		
		if(isFileNameDuplicated ) {
			changeFileName();
		}
	}
	
	private void changeFileName() {
		Set<String> fileNameSet = new LinkedHashSet<String>();
		destinationFileNames = destinationFileNames.stream()
			.map(file -> {
				return changeToUniqueFileName(file, fileNameSet);
			})
			.collect(Collectors.toList());
	}
	
	private FileToSaveDto changeToUniqueFileName(FileToSaveDto file, Set<String> fileNameSet) {
		String fileName = file.getName();
		String value = fileName;
		int i = 1;
		// Set.add returns false for a taken name, so the suffix counts up from (1), always built
		// from the unchanged name: two more 'a.txt' become 'a (1).txt' and 'a (2).txt'.
		while(!fileNameSet.add(value)) {
			value = addDigitToExistingFile(i, fileName);
			i++;
		}
		
		return FileToSaveDto.builder()
				.id(file.getId())
				.name(value)
				.build();
	}
	
	// Appends " (n)" before the extension, or at the end when the name has no extension
	private String addDigitToExistingFile(int digit, String fileName) {
		String[] fileNameParts = fileName.split("\\.");
		// One part means there is no dot, and two parts with a blank first one mean a leading dot,
		// so '.env' becomes '.env (1)'; otherwise 'a.b.c' becomes 'a.b (1).c'.
		if(fileNameParts.length == 1 || (fileNameParts.length == 2 && StringUtils.isBlank(fileNameParts[0]))) {
			fileNameParts[fileNameParts.length-1] += " (" + digit + ")";
		}
		else {
			fileNameParts[fileNameParts.length-2] += " (" + digit + ")";
		}
		return String.join(".", fileNameParts);
	}
}
