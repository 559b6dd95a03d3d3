// Stands in for the workflow server's UserGroupFinder: reads user groups from the host database.
package com.valdador.pwfl.administration.user;

import com.valdador.pwfl.standin.EntityFinder;


public class UserGroupFinder extends EntityFinder<UserGroup> {

	public UserGroupFinder() {
		super(UserGroup.class);
	}

	public UserGroup findByName(String name, String... fetch) {
		return single(query("from UserGroup g where g.name = :name", parameter("name", name)));
	}
}
