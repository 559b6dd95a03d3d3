// Stands in for the workflow server's finder factory: hands out the one instance of each host finder.
package com.valdador.pwfl.util;

import com.valdador.pwfl.administration.configuration.SystemParameterFinder;
import com.valdador.pwfl.administration.structure.OrganizationalUnitFinder;
import com.valdador.pwfl.administration.structure.PositionFinder;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.administration.user.UserGroupFinder;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.FileFinder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.process.ProcessFinder;

public final class FinderFactory {

	private FinderFactory() {
	}

	public static ProcessFinder getProcessFinder() {
		return ServiceFactory.lookup(ProcessFinder.class);
	}

	public static ActivityFinder getActivityFinder() {
		return ServiceFactory.lookup(ActivityFinder.class);
	}

	public static DocumentFinder getDocumentFinder() {
		return ServiceFactory.lookup(DocumentFinder.class);
	}

	public static DocumentClassIndexFinder getDocumentClassIndexFinder() {
		return ServiceFactory.lookup(DocumentClassIndexFinder.class);
	}

	public static FileFinder getFileFinder() {
		return ServiceFactory.lookup(FileFinder.class);
	}

	public static SQLFinder getSQLFinder() {
		return ServiceFactory.lookup(SQLFinder.class);
	}

	public static UserFinder getUserFinder() {
		return ServiceFactory.lookup(UserFinder.class);
	}

	public static UserGroupFinder getUserGroupFinder() {
		return ServiceFactory.lookup(UserGroupFinder.class);
	}

	public static PositionFinder getPositionFinder() {
		return ServiceFactory.lookup(PositionFinder.class);
	}

	public static OrganizationalUnitFinder getOrganizationalUnitFinder() {
		return ServiceFactory.lookup(OrganizationalUnitFinder.class);
	}

	public static SystemParameterFinder getSystemParameterFinder() {
		return ServiceFactory.lookup(SystemParameterFinder.class);
	}
}
