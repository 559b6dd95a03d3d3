// Stands in for the workflow server's paging of a report result read from the request: the display table's page, export and sort parameters (table "result"), the source of the request and the user's page size.
package com.talrarex.util.reports.util;

import com.talrarex.util.UsersManagement;

import javax.servlet.http.HttpServletRequest;

import org.displaytag.util.ParamEncoder;

public class _PageProperties implements PageProperties {

	private final int pageSize;
	private final int page;
	private final String exportType;
	private final int orderType;
	private final int orderColumn;
	private final String sourceType;

	public _PageProperties(HttpServletRequest request, String userName) {
		ParamEncoder table = new ParamEncoder("result");
		this.pageSize = UsersManagement.getUserDefinedPageSize(userName);
		this.page = number(request.getParameter(table.encodeParameterName("p")), 1);
		this.exportType = request.getParameter(table.encodeParameterName("e"));
		this.orderType = number(request.getParameter(table.encodeParameterName("o")), 0);
		this.orderColumn = number(request.getParameter(table.encodeParameterName("s")), 0);
		this.sourceType = request.getParameter("source");
	}

	private static int number(String value, int otherwise) {
		try {
			return value == null ? otherwise : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	@Override
	public int pageSize() {
		return pageSize;
	}

	@Override
	public int offset() {
		return Math.max(page - 1, 0) * pageSize;
	}

	@Override
	public int addOrderType() {
		return orderType;
	}

	@Override
	public int addOrderColNr() {
		return orderColumn;
	}

	/** "filter" when the filter form was sent. */
	public String sourceType() {
		return sourceType;
	}

	/** The export media type's code, or null when the table is not exported. */
	public String exportType() {
		return exportType;
	}
}
