/*
 * Relative action paths for the favourite targets. MYVIEW is a prefix that needs a view id
 * appended, and MYVIEW_NEW is a format template with two %s slots. ARCHIVE and DOCCLASSES share
 * one path.
 */
package com.valdador.plugin.favourites.workflow.support;

public abstract class UrlMapping {

	public static final String TASKS = "ShowWorkListAction.do";
	public static final String PROCESSES = "ViewProcessesToStart.do";
	public static final String CREATE_PROCESSES = "CreateProcess.do";
	public static final String ARCHIVE = "ShowArchiveViews.do";
	public static final String DOCCLASSES = "ShowArchiveViews.do";
	public static final String LINKS = "ShowArchiveViews.do?tab=links";
	public static final String MYVIEWS = "NewViews.do";
	public static final String MYVIEW = "SearchViewFromUserView.do?viewId=";
	public static final String MYVIEW_NEW = "NewAdvanceProcessSearchView.do?viewId=%s&searchId=%s";
	public static final String REPORTS = "ShowReports.do";
}
