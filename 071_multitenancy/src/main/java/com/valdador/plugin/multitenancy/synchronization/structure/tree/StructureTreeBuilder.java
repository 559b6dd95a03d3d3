/*
 * Builds the tree of units and positions that the synchronization screen shows. build first adds
 * one node per organizational unit, each holding the positions queried for that unit. It then
 * appends at most one extra unit node that gathers every position with no unit. Each unit costs
 * one more positions query, so the number of queries grows with the number of units.
 */
package com.valdador.plugin.multitenancy.synchronization.structure.tree;

import com.google.common.collect.Lists;
import com.valdador.pwfl.administration.structure.OrganizationalUnit;
import com.valdador.pwfl.administration.structure.OrganizationalUnitFinder;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.PositionFinder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.sql.JoinType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StructureTreeBuilder {

	@Autowired
	private OrganizationalUnitFinder ouf;
	
	@Autowired
	private PositionFinder pf;
	
	/**
	 * Order matters here: real units come first, and the group of unit-less positions, when
	 * present, is always the last element.
	 */
	public List<UnitNodeDto> build() {
		List<UnitNodeDto> structure = Lists.newArrayList();
		structure.addAll(buildUnits());		
		structure.addAll(buildPositionsWithoutUnit());
		return structure;
	}

	private List<UnitNodeDto> buildUnits() {
		List<UnitNodeDto> units = Lists.newArrayList();
		for (OrganizationalUnit unit : getUnits()) {
			UnitNodeDto unitDto = UnitNodeDto.fromOrgUnit(unit);
			unitDto.setChildren(getPositionsForUnit(unit.getId()));
			units.add(unitDto);
		}
		return units;
	}
	
	private List<OrganizationalUnit> getUnits() {
		// These are the two associations that UnitNodeDto.fromOrgUnit reads to get the higher unit
		// symbol and the director symbol.
		return ouf.getAll("directorPosition", "higherOrganizationalUnit");
	}
	
	private List<PositionNodeDto> getPositionsForUnit(Long unitId) {
		List<Position> positions = findPositionsForUnit(unitId);
		List<PositionNodeDto> positionsDto = new ArrayList<>();
		for (Position position : positions) {
			positionsDto.add(PositionNodeDto.fromPosition(position));
		}
		return positionsDto;
	}

	@SuppressWarnings("unchecked")
	private List<Position> findPositionsForUnit(Long unitId) {
		DetachedCriteria dc = DetachedCriteria.forClass(Position.class);
		// Join-fetching the roles collection returns one row per role, so without this
		// distinct-root transformer a position with three roles would be listed three times.
		dc.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
		// The alias is an inner join, so only positions whose unit id equals unitId match.
		dc.createAlias("organizationalUnit", "organizationalUnit");
		dc.add(Restrictions.eq("organizationalUnit.id", unitId));
		dc.setFetchMode("organizationalUnit", FetchMode.JOIN);
		dc.setFetchMode("higherPosition", FetchMode.JOIN);
		dc.setFetchMode("roles", FetchMode.JOIN);
		return pf.findByCriteria(dc);
	}
	
	private List<UnitNodeDto> buildPositionsWithoutUnit() {
		List<UnitNodeDto> units = Lists.newArrayList();
		List<Position> positions = findPositionsWithoutUnit();
		if (CollectionUtils.isNotEmpty(positions)) {
			// This node is made with the no-arg constructor, so no symbol, name or parent is set
			// on it; it only groups the unit-less positions.
			UnitNodeDto unitDto = new UnitNodeDto();
			List<PositionNodeDto> positionsDto = new ArrayList<>();
			for (Position position : positions) {
				positionsDto.add(PositionNodeDto.fromPosition(position));
			}	
			unitDto.setChildren(positionsDto);
			units.add(unitDto);
		}
		return units;
	}

	@SuppressWarnings("unchecked")
	private List<Position> findPositionsWithoutUnit() {
		DetachedCriteria dc = DetachedCriteria.forClass(Position.class);
		dc.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
		// A left outer join keeps positions that have no unit, and the isNull test then keeps only
		// those.
		dc.createAlias("organizationalUnit", "organizationalUnit", JoinType.LEFT_OUTER_JOIN);
		dc.add(Restrictions.isNull("organizationalUnit.id"));	
		dc.setFetchMode("organizationalUnit", FetchMode.JOIN);
		dc.setFetchMode("higherPosition", FetchMode.JOIN);
		dc.setFetchMode("roles", FetchMode.JOIN);
		return pf.findByCriteria(dc);
	}
}
