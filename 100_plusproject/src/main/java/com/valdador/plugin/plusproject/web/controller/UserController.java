/*
 * Serves user data as JSON under the users path: the logged-in user's record, and a paged,
 * optionally filtered and sorted user list with its total count. The list query builds one
 * Hibernate criteria object, counts with it first, then reuses it for the page fetch, so the count
 * and the page share the same filter.
 */
package com.valdador.plugin.plusproject.web.controller;

import com.valdador.plugin.plusproject.core.cfg.SystemContext;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.SortDirection;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("users")
public class UserController {
	@Autowired
	private UserService us;
	@Autowired
	private SystemContext ctx;
	@Autowired
	private UserFinder uf;
	
	@RequestMapping(value = "logged", method = RequestMethod.GET)
	@ResponseBody
	public User getLoggedUser(){
		// The logged user identifier from the system context is resolved to a full User through
		// the user service.
		User u = us.getUser(ctx.getLoggedUser());
		return u;
	}
	
	@ResponseBody
	@RequestMapping(method=RequestMethod.GET, value="query")
	public CountedResult<User> getUsers(@RequestParam(required=false) String query, @RequestParam(required=false) Integer start,
			@RequestParam(required=false) Integer limit, @RequestParam(required=false) SortDirection sort) {
		DetachedCriteria dc = DetachedCriteria.forClass(User.class);
		// A non-blank query keeps users whose user name, first name or last name starts with it,
		// ignoring case; a blank or missing query keeps all users.
		if (StringUtils.isNotBlank(query)){
			Disjunction or = Restrictions.disjunction();
			or.add(Restrictions.ilike("userName", query, MatchMode.START));
			or.add(Restrictions.ilike("firstName", query, MatchMode.START));
			or.add(Restrictions.ilike("lastName", query, MatchMode.START));
			dc.add(or);
		}
		// The total is taken before ordering and paging are applied, so it covers every matching
		// user regardless of start and limit.
		Long total = uf.count(dc);
		// drop the count projection before fetching the page
		dc.setProjection(null);
		// Without a sort parameter no order is added; ASC sorts by last name ascending, and any
		// other value sorts descending.
		if (sort != null){
			if (sort == SortDirection.ASC){
				dc.addOrder(Order.asc("lastName"));
			}else{
				dc.addOrder(Order.desc("lastName"));
			}
		}
		// start and limit may be null and are passed to the finder as given.
		List<User> users = uf.findByCriteria(dc, start, limit);
		CountedResult<User> result = new CountedResult<User>(total, users);
		return result;
	}
}
