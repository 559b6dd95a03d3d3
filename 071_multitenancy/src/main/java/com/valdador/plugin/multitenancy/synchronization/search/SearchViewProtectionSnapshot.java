/*
 * Copies one search-view protection row into a plain object that keeps the share user id and the
 * group flag as strings; SearchViewsBuilder creates these through fromEntity and attaches them to
 * a SearchViewSnapshot.
 */
package com.valdador.plugin.multitenancy.synchronization.search;

import com.talrarex.database.UserSearchViewProtectionTable;

import java.util.Objects;

public class SearchViewProtectionSnapshot {
	
	private String shareUserId;
	private String isGroup;
	
	
	public static SearchViewProtectionSnapshot 
			fromEntity(UserSearchViewProtectionTable searchViewProtection) {
		SearchViewProtectionSnapshot snapshot = new SearchViewProtectionSnapshot();
		snapshot.setShareUserId(searchViewProtection.getShareUserId());
		// Objects.toString with a null default keeps a missing group flag as null rather than the
		// text "null"; any other value becomes its toString form.
		snapshot.setIsGroup(Objects.toString(searchViewProtection.getIsGroup(), null));
		return snapshot;
	}

	public String getShareUserId() {
		return shareUserId;
	}

	public void setShareUserId(String shareUserId) {
		this.shareUserId = shareUserId;
	}

	public String getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(String isGroup) {
		this.isGroup = isGroup;
	}

}
