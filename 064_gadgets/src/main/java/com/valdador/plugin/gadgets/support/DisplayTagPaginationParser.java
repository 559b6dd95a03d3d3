/*
 * Reads the page number, sort order and sort column that DisplayTag placed in the request for one
 * named table, and returns them as a PaginationInfo that keeps its defaults for any value that is
 * absent.
 */
package com.valdador.plugin.gadgets.support;

import javax.servlet.http.HttpServletRequest;

import org.displaytag.tags.TableTagParameters;
import org.displaytag.util.ParamEncoder;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

public class DisplayTagPaginationParser {
	
	private String tableName;

    public DisplayTagPaginationParser(String tableName) {
        // A name is required because ParamEncoder derives the request parameter names from it.
        Assert.hasText(tableName, "Table name must not be empty");
	    this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public PaginationInfo getPagination(HttpServletRequest request) {
		// Encoding the parameter names per table keeps several tables on one page from reading
		// each other's paging values.
		ParamEncoder encoder = new ParamEncoder(tableName);
		String page = request.getParameter(encoder.encodeParameterName(TableTagParameters.PARAMETER_PAGE));
		String sortType = request.getParameter(encoder.encodeParameterName(TableTagParameters.PARAMETER_ORDER));
		String sortColumn = request.getParameter(encoder.encodeParameterName(TableTagParameters.PARAMETER_SORT));
		
		PaginationInfo info = new PaginationInfo();

		// A missing or blank value keeps the default (page 1, sort type 0, no column), while a
		// non-numeric page or sort type throws NumberFormatException.
		if (StringUtils.hasText(page)) {
			info.setPageNumber(Integer.parseInt(page));
		}
		if (StringUtils.hasText(sortType)) {
			info.setSortType(Integer.parseInt(sortType));
		}

		if (StringUtils.hasText(sortColumn)) {
			info.setColumnName(sortColumn);
		}
		return info;
	}

}
