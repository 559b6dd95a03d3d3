// Stands in for the workflow server's RoleFinder: reads process roles from the host database.
package com.valdador.pwfl.administration.structure;

import com.valdador.pwfl.standin.EntityFinder;

public class RoleFinder extends EntityFinder<Role> {

	public RoleFinder() {
		super(Role.class);
	}
}
