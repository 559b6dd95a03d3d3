// Stands in for the server's plain mail content: a text and the archived documents (or files by id) attached to it.
package com.valdador.cuf.mail;

import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.util.FinderFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SimpleMailContent extends MailContent {

	/** Documents attached under their file names, or under the name given when added. */
	private final Map<String, WfDocument> wfDocuments = new LinkedHashMap<String, WfDocument>();
	/** Archived files attached by id, with the name each is attached under. */
	private final Map<Long, String> documents = new LinkedHashMap<Long, String>();

	public void setWfDocuments(List<WfDocument> documents) {
		wfDocuments.clear();
		for (WfDocument document : documents) {
			wfDocuments.put(document.getFile().getFileName(), document);
		}
	}

	public void addWfDocument(String attachmentName, WfDocument document) {
		wfDocuments.put(attachmentName, document);
	}

	public Map<Long, String> getDocuments() {
		return documents;
	}

	/** The files added directly, then the documents, then the files by id. */
	@Override
	public List<FileAttachment> getAttachedFiles() {
		List<FileAttachment> files = new ArrayList<FileAttachment>(super.getAttachedFiles());
		for (Map.Entry<String, WfDocument> document : wfDocuments.entrySet()) {
			files.add(new FileAttachment(document.getKey(), new File(document.getValue().getFile().getFullPath())));
		}
		for (Map.Entry<Long, String> file : documents.entrySet()) {
			WfFile wfFile = FinderFactory.getFileFinder().get(file.getKey());
			files.add(new FileAttachment(file.getValue(), wfFile == null ? null : new File(wfFile.getFullPath())));
		}
		return files;
	}
}
