// Stands in for the workflow server's file version: the version number and state of one file, and the newest file of its chain.
package com.valdador.pwfl.archive;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class WfFileVersion {

	/** Version states; a file checked out for editing is in STATE_EDIT, else in STATE_READY. */
	public enum State {
		STATE_NORMAL, STATE_EDIT, STATE_READY
	}

	private int version;
	private String state = State.STATE_READY.toString();
	private String comment;
	private String editor;
	private WfFile file;
	private WfFile newestFile;
	private WfFile parentFile;

	public WfFileVersion() {
	}

	public WfFileVersion(int version, WfFile file) {
		this.version = version;
		this.file = file;
		this.newestFile = file;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/** The user who checked the file out; null when it is not checked out. */
	public String getEditor() {
		return editor;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	/** Not in JSON (nor the newest and the parent file): the files of the chain, which hold their versions. */
	@JsonIgnore
	public WfFile getFile() {
		return file;
	}

	public void setFile(WfFile file) {
		this.file = file;
	}

	@JsonIgnore
	public WfFile getNewestFile() {
		return newestFile;
	}

	public void setNewestFile(WfFile newestFile) {
		this.newestFile = newestFile;
	}

	/** The file of the previous version; null for the first version. */
	@JsonIgnore
	public WfFile getParentFile() {
		return parentFile;
	}

	public void setParentFile(WfFile parentFile) {
		this.parentFile = parentFile;
	}
}
