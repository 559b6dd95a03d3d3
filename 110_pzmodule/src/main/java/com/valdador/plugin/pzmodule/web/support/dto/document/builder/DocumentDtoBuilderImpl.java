/*
 * Maps archived workflow files to document DTOs that carry the file name and two relative links.
 * The list build passes each file to the single build, which sets the name and calls two private
 * helpers. One helper puts the raw file, process and activity ids into a preview link. The other
 * puts only a Base64-encoded file id into a show-file link. The class holds no state apart from
 * its logger.
 */
package com.valdador.plugin.pzmodule.web.support.dto.document.builder;

import com.valdador.plugin.pzmodule.api.dto.document.DocumentDto;
import com.valdador.pwfl.archive.WfFile;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class DocumentDtoBuilderImpl implements DocumentDtoBuilder {

	private static final Logger LOG = Logger.getLogger(DocumentDtoBuilderImpl.class);

	/**
	 * A null or empty list gives a new empty list. Otherwise there is one DTO per file, in input
	 * order, and each element must be non-null.
	 */
	@Override
	public List<DocumentDto> build(List<WfFile> entities, String processId, String activityId) {
		List<DocumentDto> dtos = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(entities)) {
			for (WfFile entity : entities) {
				dtos.add(build(entity, processId, activityId));
			}
		}
		return dtos;
	}

	@Override
	public DocumentDto build(WfFile entity, String processId, String activityId) {
		DocumentDto dto = new DocumentDto();
		dto.setName(entity.getFileName());
		dto.setPreviewLink(buildPreviewLink(entity, processId, activityId));
		dto.setShowFileLink(buildShowFileLink(entity));

		return dto;
	}

	/**
	 * The ids are appended as they are, so a null process or activity id shows up as the text
	 * null.
	 */
	private String buildPreviewLink(WfFile entity, String processId, String activityId) {
		StringBuilder link = new StringBuilder();
		link.append("com.talrarex.servlet.ShowFileServlet.customServlet?fileId=");
		link.append(entity.getId());
		link.append("&processId=");
		link.append(processId);
		link.append("&activityId=");
		link.append(activityId);
		return link.toString();
	}

	/**
	 * Unlike the preview link, this link carries no process or activity context, only the encoded
	 * file id.
	 */
	private String buildShowFileLink(WfFile entity) {
		StringBuilder link = new StringBuilder();
		link.append("ShowFile.do?fileName=");
		link.append(encodeFileId(Long.valueOf(entity.getId())));
		return link.toString();
	}

	/**
	 * Encode fileId.
	 *
	 * @param fileId the file id
	 * @return the string
	 */
	private String encodeFileId(Long fileId) {
		try {
			// The id becomes its decimal text before encoding, so id 42 becomes "42", then UTF-8
			// bytes 0x34 0x32, then Base64 NDI=.
			String stringFileId = String.valueOf(fileId);
			byte[] bytes = stringFileId.getBytes("UTF8");
			return new String(new Base64().encode(bytes), "UTF8");
		} catch (UnsupportedEncodingException exception) {
			LOG.error(exception.getMessage(), exception);
		}
		// This line runs only if UTF-8 is reported as unsupported. The error is logged and the
		// link ends with an empty fileName value.
		return "";
	}

}
