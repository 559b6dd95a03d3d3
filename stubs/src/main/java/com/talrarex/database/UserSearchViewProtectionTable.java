// Stands in for the workflow server's record of a saved search view shared with a user or a group: a row of the host table pm_usersearchviewprotection.
package com.talrarex.database;

public class UserSearchViewProtectionTable {

	private Long id;
	private Long viewId;
	private String shareUserId;
	private Boolean isGroup;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getViewId() {
		return viewId;
	}

	public void setViewId(Long viewId) {
		this.viewId = viewId;
	}

	/** The name of the user, or of the group, the view is shared with. */
	public String getShareUserId() {
		return shareUserId;
	}

	public void setShareUserId(String shareUserId) {
		this.shareUserId = shareUserId;
	}

	/** Whether the view is shared with a group. */
	public Boolean getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(Boolean isGroup) {
		this.isGroup = isGroup;
	}
}
