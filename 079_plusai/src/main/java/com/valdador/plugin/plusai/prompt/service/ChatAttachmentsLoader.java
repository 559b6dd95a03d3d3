/*
 * Turns stored file ids into data URI strings that hold Base64 content for chat attachments. Each
 * id is read twice from FileService: once for the file record, whose name is used only in a log
 * line, and once as a byte stream. The type is detected from the bytes. PDFs are split into JPEG
 * page images and other allowed types are encoded as they are, while any other type or any file
 * that fails is logged and skipped.
 */
package com.valdador.plugin.plusai.prompt.service;

import com.valdador.pdfutils.PdfUtils;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.tika.Tika;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ChatAttachmentsLoader {

	private static final Logger log = LoggerFactory.getLogger(ChatAttachmentsLoader.class);

	/**
	 * These are compared case-insensitively with the detected type, and PDF is listed so that it
	 * passes the check before it is converted to images.
	 */
	private static final String[] ALLOWED_MIME_TYPES = new String[]{"image/jpeg", "image/png", "image/webp", "image/gif", "application/pdf"};

	@Autowired
	private FileService fileService;

	public List<String> loadBase64Attachments(Integer[] fileIds) {

		// Null or empty input returns an empty list without touching storage.
		if (fileIds == null || fileIds.length == 0) {
			return Collections.emptyList();
		}

		Tika tika = new Tika();

		List<String> attachments = new ArrayList<>();

		// Null ids are dropped, and each remaining id is handled on its own so that one bad file
		// does not stop the rest. The output can be shorter or longer than the input.
		Arrays.stream(fileIds)
			.filter(Objects::nonNull)
			.forEach(fileId -> {

				try {
					WfFile wfFile = fileService.getFile(fileId.longValue(), new String[0]);

					byte[] fileData = getFileBytes(fileId);

					// Detection looks at the content bytes, not the file name, so a renamed file
					// is still judged by what it holds.
					String mimeType = tika.detect(fileData);

					boolean mimeTypeNotSupported = Arrays.stream(ALLOWED_MIME_TYPES)
						.noneMatch(allowedMimeType -> allowedMimeType.equalsIgnoreCase(mimeType));

					if (mimeTypeNotSupported) {
						log.warn("Unsupported MIME type: {} ({})", mimeType, wfFile.getFileName());
						return;
					}

					if (mimeType.equalsIgnoreCase("application/pdf")) {

						// Each image returned for the PDF becomes its own jpeg data URI, so a
						// result of three images adds three entries.
						List<byte[]> images = PdfUtils.convertPdfToImagesAsync(fileData, "jpeg", 300);

						images.forEach(imageData -> attachments.add(
							"data:image/jpeg;base64," + Base64.getEncoder().encodeToString(imageData)
						));

					} else {

						attachments.add(
							"data:" + mimeType + ";base64," + Base64.getEncoder().encodeToString(fileData)
						);
					}

				} catch (Exception e) {
					// Any exception for this id, whether from lookup, reading or conversion, is
					// logged and the id is skipped.
					log.warn("Error reading file (File ID: {})", fileId, e);
				}
			});
		return attachments;
	}

	public List<String> loadBase64Attachments(String[] fileIdsAsStrings) {

		if (fileIdsAsStrings == null || fileIdsAsStrings.length == 0) {
			return Collections.emptyList();
		}

		// Blank and null strings are dropped and the rest are trimmed, so {" 12 ", "", null}
		// becomes [12]. A non-numeric entry throws NumberFormatException here, outside the
		// per-file catch.
		Integer[] fileIds = Arrays.stream(fileIdsAsStrings)
			.filter(StringUtils::isNotBlank)
			.map(String::trim)
			.map(Integer::valueOf)
			.toArray(Integer[]::new);

		return loadBase64Attachments(fileIds);
	}

	/**
	 * Copies the whole stream into memory in 4096-byte chunks until read returns -1, and
	 * try-with-resources closes the input stream even when reading fails.
	 */
	private byte[] getFileBytes(long fileId) throws IOException {
		try (InputStream is = fileService.getFileInputStream(fileId)) {
			try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
				byte[] chunk = new byte[4096];
				int n;
				while ((n = is.read(chunk, 0, chunk.length)) != -1) {
					bos.write(chunk, 0, n);
				}
				bos.flush();
				return bos.toByteArray();
			}
		}
	}
}
