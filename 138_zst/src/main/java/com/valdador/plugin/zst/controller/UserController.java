/*
 * Exposes user lookups and a business-unit listing on top of the generic BaseController for User.
 * Single-user lookups go through UserService.getByField on the "userId" field, either from a
 * request parameter or from the session's "username" attribute. getAllBu builds a SQL string
 * against pm_organizationalunits and runs it through the injected general Service's listQuery.
 * getAll adds a default sort before delegating to the base controller.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.dao.user.UserDao;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.DBResult;
import com.valdador.plugin.zst.util.Filter;
import com.valdador.plugin.zst.util.Sorter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserController extends BaseController<User, Long, UserDao, UserService> {

	private static Logger log = Logger.getLogger(UserController.class);
	@Autowired
	private com.valdador.plugin.zst.service.Service ss;

	@Autowired
	public void setService(UserService userService) {
		this.service = userService;
	}

	public User getByUserId(@Param(name = "userId") String userId) {
		return service.getByField("userId", userId);
	}

	/**
	 * The session attribute "username" is used as the userId value, so the result depends on that
	 * attribute having been set; when it is absent, null is looked up.
	 */
	public User getLoggedUser() {
		String userId = (String) this.getReq().getSession()
				.getAttribute("username");
		return service.getByField("userId", userId);
	}

	/**
	 * Only the first filter is read, and only when its property is "buSym"; any other filters are
	 * ignored. For example, value "ab" yields "... where organizationalunitsymbol like '%ab%'
	 * order by organizationalunitname asc". Each row comes back as a map keyed by buname and
	 * busym.
	 */
	public List<Map<String, Object>> getAllBu(List<Filter> filters, Sorter sort,
			Integer start, Integer limit, List<Filter> extraFilters) {
		String query = "select organizationalunitname as buname,organizationalunitsymbol as busym from pm_organizationalunits ";
		if (filters != null && filters.size() > 0) {
			Filter f = filters.get(0);
			if ("buSym".equals(f.getProperty())) {
				// quotes are doubled so the value cannot break out of the literal
				query += "where organizationalunitsymbol like '%"
						+ String.valueOf(f.getValue()).replace("'", "''")
						+ "%'";
			}
		}
		query += " order by organizationalunitname asc ";
		return ss.listQuery(query);
	}

	@Override
	public DBResult<User> getAll(
			@Param(name = "filter") List<Filter> filters,
			@Param(name = "sort") Sorter sort,@Param(name = "start") int start,@Param(name = "limit") int limit,@Param(name = "extraFilters") List<Filter> extraFilters) {
		// With no sort supplied, users come back ordered by lastName ascending; a sort given by
		// the caller is used unchanged.
		if (sort == null) {
			sort = new Sorter();
			sort.setProperty("lastName");
			sort.setDirection("asc");
		}
		return super.getAll(filters, sort, start, limit,extraFilters);
	}
}
