// Stands in for the workflow server's PositionFinder: reads positions from the host database.
package com.valdador.pwfl.administration.structure;

import com.valdador.pwfl.standin.EntityFinder;

import java.util.List;
import java.util.Map;

public class PositionFinder extends EntityFinder<Position> {

	public PositionFinder() {
		super(Position.class);
	}

	public Position findBySymbol(String symbol, String... fetch) {
		return symbol == null ? null : single(query("from Position p where p.symbol = :symbol", parameter("symbol", symbol)));
	}

	public List<Position> findByName(String name, String... fetch) {
		return query("from Position p where p.name = :name order by p.id", parameter("name", name));
	}

	public List<Position> findByUserName(String userName, String... fetch) {
		return query("from Position p where p.user.userName = :userName order by p.id", parameter("userName", userName));
	}

	public List<Position> findByRole(Long roleId, String... fetch) {
		return query("select distinct p from Position p join p.roles r where r.id = :roleId", parameter("roleId", roleId));
	}

	/** Positions that no user holds. */
	public List<Position> findAvailablePositions() {
		return query("from Position p where p.user is null order by p.id", Map.of());
	}
}
