// Stands in for the workflow server's SystemMessage: a message shown to the users of some groups for a time.
package com.valdador.pwfl.administration.systemMessage;

import com.valdador.pwfl.administration.user.UserGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SystemMessage {

	private Long id;
	private String message;
	private SystemMessageType messageType;
	private boolean enabled;
	private Date startDate;
	private Date finishDate;
	private boolean afterLogin;
	private List<UserGroup> groups = new ArrayList<UserGroup>();

	public static SystemMessageBuilder builder() {
		return new SystemMessageBuilder();
	}

	public Long getId() {
		return id;
	}

	void setId(Long id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public SystemMessageType getMessageType() {
		return messageType;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getFinishDate() {
		return finishDate;
	}

	public boolean isAfterLogin() {
		return afterLogin;
	}

	public List<UserGroup> getGroups() {
		return groups;
	}

	public static class SystemMessageBuilder {

		private final SystemMessage built = new SystemMessage();

		public SystemMessageBuilder message(String message) {
			built.message = message;
			return this;
		}

		public SystemMessageBuilder messageType(SystemMessageType messageType) {
			built.messageType = messageType;
			return this;
		}

		public SystemMessageBuilder enabled(boolean enabled) {
			built.enabled = enabled;
			return this;
		}

		public SystemMessageBuilder startDate(Date startDate) {
			built.startDate = startDate;
			return this;
		}

		public SystemMessageBuilder finishDate(Date finishDate) {
			built.finishDate = finishDate;
			return this;
		}

		public SystemMessageBuilder afterLogin(boolean afterLogin) {
			built.afterLogin = afterLogin;
			return this;
		}

		public SystemMessageBuilder groups(List<UserGroup> groups) {
			built.groups = groups;
			return this;
		}

		public SystemMessage build() {
			return built;
		}
	}
}
