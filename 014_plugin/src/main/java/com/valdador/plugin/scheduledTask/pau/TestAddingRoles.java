/*
 * Scheduled task that grants one process role to every position returned by a fixed SQL query.
 * getPositions reads position symbols from the positions table, joined to the user table and
 * filtered to organizational unit id 2. execute resolves the role once, looks up each position by
 * symbol and adds the role to it.
 */
package com.valdador.plugin.scheduledTask.pau;

import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.PositionFinder;
import com.valdador.pwfl.administration.structure.Role;
import com.valdador.pwfl.administration.structure.RoleService;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

@ScheduledTask 
public class TestAddingRoles {
	public static Logger log = Logger.getLogger(TestAddingRoles.class);
 
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("test-adding-roles-task")
		.name("test-adding-roles-task.name")
		.description("test-adding-roles-task.desc")
		.cancelable();
	}
	
	public void execute() throws Exception {	
		try {
			RoleService roleService = ServiceFactory.getRoleService();
			// The role is resolved once by package id, process id and role id, then reused for
			// every position.
			Role role = roleService.getRole("proces_opiniowania_umow", "proces_opin", "pou_opiniujacy_umowedokument");
			PositionFinder positionFinder = FinderFactory.getPositionFinder();
			List<Map<String, Object>> positions = getPositions();
			for(Map<String, Object> onePosition: positions){
				// The map key must match the scalar alias declared in getPositions. The second
				// argument asks for the position's roles to be loaded with it.
				Position position = positionFinder.findBySymbol(onePosition.get("positionsymbol").toString(), "roles");
				roleService.addRole(position.getId(), role.getId());
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			// The failure is rethrown after logging, so the run stops at the failing position.
			// Positions handled before it keep the role.
			throw e;
		}
	}

	private static List<Map<String, Object>> getPositions() throws Exception {
		SQLFinder sqlFinder = FinderFactory.getSQLFinder();
		SQLBuilder builder = new SQLBuilder();
		builder.setQuery("select positionsymbol from [dbo].[pm_positions] INNER JOIN UserTable ON [pm_positions].userid = UserTable.oid where organizationalunitid = 2");
		// addScalar reads the column as a Hibernate string and makes positionsymbol the key in
		// each returned row map.
		builder.addScalar("positionsymbol", StandardBasicTypes.STRING);
		List<Map<String, Object>> data = sqlFinder.find(builder);
		return data;
	}
}
