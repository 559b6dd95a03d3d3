/*
 * Carries the metadata of one attached file: the ids of the file, its document and its document
 * class, plus names, uploader, dates, path, size, version and index values. Lombok generates a
 * getter and setter per field, a builder, and no-args and all-args constructors.
 */
package com.valdador.plugin.attachment.dto;

import com.valdador.pwfl.archive.IndexInfo;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@AllArgsConstructor
@NoArgsConstructor
public class FileInfo {

	private @Getter
	@Setter
	Long id;
	private @Getter
	@Setter
	String comment;
	private @Getter
	@Setter
	Long documentId;
	private @Getter
	@Setter
	String name;
	private @Getter
	@Setter
	String description;
	private @Getter
	@Setter
	String uploader;
	private @Getter
	@Setter
	String documentClassName;
	private @Getter
	@Setter
	Long documentClassId;
	private @Getter
	@Setter
	Date expirationDate;
	private @Getter
	@Setter
	Date fileDate;
	private @Getter
	@Setter
	String filePath;
	private @Getter
	@Setter
	Long fileSize;
	/**
	 * This is a primitive int, so it defaults to 0 when unset, while the other numeric fields
	 * default to null.
	 */
	private @Getter
	@Setter
	int fileVersion;
	private @Getter
	@Setter
	List<IndexInfo> indexes;

}
