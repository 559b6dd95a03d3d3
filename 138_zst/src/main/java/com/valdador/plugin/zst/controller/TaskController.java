/*
 * Exposes workflow tasks and process comments to the user held in the HTTP session. The request is
 * not injected: setReq must be called before getTasks, getTaskCount, acceptActivity or addComment,
 * since each reads the username from req's session. Task queries and activity acceptance go
 * through ProcessService, while comments are written and read with a new DBManagement per call,
 * and getComments fills in display names from the Shark user administration.
 */
package com.valdador.plugin.zst.controller;

import com.talrarex.database.CommentsTable;
import com.talrarex.database.DBManagement;
import com.valdador.plugin.zst.annotation.Param;
import com.valdador.plugin.zst.service.ProcessService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.enhydra.shark.api.client.wfbase.BaseException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TaskController {

	/**
	 * Must be set before the session-reading handlers run, or they throw NullPointerException;
	 * getComments does not use it.
	 */
	private HttpServletRequest req;

	@Autowired
	private ProcessService ps;

	public List getTasks(@Param(name = "type") String type) throws Exception {
		String userName = (String) req.getSession().getAttribute("username");
		return ps.getTasks(userName, type);
	}

	public Long getTaskCount() throws Exception {
		String userName = (String) req.getSession().getAttribute("username");
		return ps.getTaskCount(userName);
	}

	public void acceptActivity(@Param(name = "processId") String processId,
			@Param(name = "activityId") String activityId,
			@Param(name = "action") String action) throws Throwable {
		String userName = (String) req.getSession().getAttribute("username");
		String pass = (String) req.getSession().getAttribute("password");
		// Passes an empty HashMap together with the session username and password.
		ps.acceptActivity(processId, activityId, userName, action,
				new HashMap(), pass);
	}

	public void addComment(@Param(name = "processId") String processId,
			@Param(name = "activityId") String activityId,
			@Param(name = "comment") String comment) {
		DBManagement dbm = new DBManagement();
		String userName = (String) req.getSession().getAttribute("username");
		CommentsTable ct = new CommentsTable();
		ct.setActivityId(activityId);
		ct.setComment(comment);
		ct.setUserId(userName);
		ct.setProcessId(processId);
		// Timestamp is milliseconds since the epoch at the moment the comment record is built.
		ct.setTimestamp(new Date().getTime());
		dbm.addComments(ct);
	}

	public List<CommentsTable> getComments(
			@Param(name = "processId") String processId) throws BaseException {
		DBManagement dbm = new DBManagement();
		List<CommentsTable> comments = dbm
				.GetAllCommentsForProcess(processId);
		// Each comment triggers its own real-name lookup in Shark by user id, and the name is set
		// on the returned objects.
		for (CommentsTable ct : comments) {
			String sRealName = org.enhydra.shark.Shark.getInstance()
					.getAdminInterface().getUserGroupAdministration()
					.getUserRealName(ct.getUserId());
			ct.setUserName(sRealName);
		}
		return comments;
	}

	public HttpServletRequest getReq() {
		return req;
	}

	public void setReq(HttpServletRequest req) {
		this.req = req;
	}

}
