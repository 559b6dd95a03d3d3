// Stands in for the workflow server's OrganizationalUnitFinder: reads organizational units from the host database.
package com.valdador.pwfl.administration.structure;

import com.valdador.pwfl.standin.EntityFinder;

import java.util.List;

public class OrganizationalUnitFinder extends EntityFinder<OrganizationalUnit> {

	public OrganizationalUnitFinder() {
		super(OrganizationalUnit.class);
	}

	public OrganizationalUnit findBySymbol(String symbol, String... fetch) {
		return symbol == null ? null : single(query("from OrganizationalUnit u where u.symbol = :symbol", parameter("symbol", symbol)));
	}

	public List<OrganizationalUnit> findByName(String name, String... fetch) {
		return query("from OrganizationalUnit u where u.name = :name order by u.id", parameter("name", name));
	}

	/** The units in which the user holds a position. */
	public List<OrganizationalUnit> findByUserName(String userName, String... fetch) {
		return query("select distinct p.organizationalUnit from Position p where p.user.userName = :userName",
				parameter("userName", userName));
	}
}
