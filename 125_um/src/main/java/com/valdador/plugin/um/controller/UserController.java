/*
 * UmUser controller that inherits the generic CRUD actions. It adds lookups by userId, for the
 * user of the current session, and for the users of a plugin's permission module.
 */
package com.valdador.plugin.um.controller;

import com.valdador.plugin.framework.Module;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.PluginFramework;
import com.valdador.plugin.um.config.Param;
import com.valdador.plugin.um.dao.UserDao;
import com.valdador.plugin.um.model.UmUser;
import com.valdador.plugin.um.module.UserPermissionModule;
import com.valdador.plugin.um.service.UserService;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Filter;
import com.valdador.pwfl.search.Sorter;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value = "umUserController")
public class UserController extends BaseController<UmUser, Long, UserDao, UserService> {

	@Autowired
	private PluginFramework pf;

	/**
	 * BaseController's service field is set only through this setter, so it must run before any
	 * inherited action.
	 */
	@Autowired
	public void setService(UserService ps) {
		this.service = ps;
	}

	public UmUser getByUserId(@Param(name = "userId") String userId) {
		return service.getByField("userId", userId);
	}

	/**
	 * The session username, which DispatcherServlet requires before dispatching, is matched
	 * against the userId field.
	 */
	public UmUser getLoggedUser() {

		String userId = (String) getReq().getSession().getAttribute("username");

		return service.getByField("userId", userId);
	}

	public CountedResult<?> loadPluginUsers(@Param(name = "moduleId") String moduleId,
			@Param(name = "filter") List<Filter> filters, @Param(name = "sort") List<Sorter> sort,
			@Param(name = "start") Integer start, @Param(name = "limit") Integer limit)
					throws ClassNotFoundException, InstantiationException, IllegalAccessException {

		// Users come from the first UserPermissionModule of the plugin found under moduleId.
		// Filters, sort and paging are passed through unchanged.
		Plugin plugin = pf.getPlugin(moduleId);
		Module<UserPermissionModule> module = plugin.getModules(UserPermissionModule.class).get(0);
		UserPermissionModule upm = module.getObject();

		CountedResult<?> users = upm.getUsers(filters, sort, start, limit);

		return users;

	}

}
