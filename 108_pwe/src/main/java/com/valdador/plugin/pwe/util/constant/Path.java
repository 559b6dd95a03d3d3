/*
 * Folder names as relative strings with forward slashes; the saved, autosaved and uploaded folders
 * share the xpdl parent, and workdir and the two attachment folders are single segments.
 */
package com.valdador.plugin.pwe.util.constant;

public final class Path {

	public static final String SAVED_XPDLS_FOLDER = "xpdl/saved";
	public static final String AUTO_SAVED_FOLDER = "xpdl/autosaved";
	public static final String UPLOADED_XPDLS_FOLDER = "xpdl/uploaded";
	public static final String WORKDIR_FOLDER = "workdir";
	public static final String ATTACHMENT_FOLDER = "attachment";
	public static final String SAVE_ATTACHMENT_FOLDER = "__attachment";
	
	private Path() {
	}

}
