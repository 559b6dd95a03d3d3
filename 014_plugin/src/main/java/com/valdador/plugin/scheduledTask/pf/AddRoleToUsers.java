/*
 * Scheduled task that grants two process roles to positions listed in two tables. Each pass
 * resolves its role once and reads position symbols, the login_uzytkownika column aliased as
 * stanowisko, from its own table. It then looks up each position and adds the role, logging the
 * symbol and the role name. The second pass starts only after the first one finishes. Nothing is
 * caught, so a failure ends the run and keeps the roles already added.
 */
package com.valdador.plugin.scheduledTask.pf;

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
public class AddRoleToUsers {
	public static Logger log = Logger.getLogger(AddRoleToUsers.class);
 
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder.id("add-role-to-users-gcz")
		.name("add-role-to-users-gcz.name")
		.description("add-role-to-users-gcz.desc")
		.cancelable();
	}
	
	public void execute() throws Exception {	
		RoleService roleService = ServiceFactory.getRoleService();
		PositionFinder positionFinder = FinderFactory.getPositionFinder();
		
		Role role1 = roleService.getRole("proces_obiegu_faktur", "proces_obie", "pf_akceptujacy_merytorycznie");
		List<Map<String, Object>> positions1 = getPositions1();
		for(Map<String, Object> position: positions1){
			String symbolStanowisko = position.get("stanowisko").toString();
			// The login value read from the table is used directly as the position symbol. The
			// lookup asks for the position's roles to be loaded.
			Position stanowisko = positionFinder.findBySymbol(symbolStanowisko, "roles");
			roleService.addRole(stanowisko.getId(), role1.getId());
			log.debug("Stanowisko: "+stanowisko.getSymbol()+", Rola: "+role1.getRoleName());
		}
		
		// The second pass repeats the same steps with the second role and the second table.
		Role role2 = roleService.getRole("proces_obiegu_faktur", "proces_obie", "pf_akceptujacy_ii_stopnia");
		List<Map<String, Object>> positions2 = getPositions2();
		for(Map<String, Object> position: positions2){
			String symbolStanowisko = position.get("stanowisko").toString();
			Position stanowisko = positionFinder.findBySymbol(symbolStanowisko, "roles");
			roleService.addRole(stanowisko.getId(), role2.getId());
			log.debug("Stanowisko: "+stanowisko.getSymbol()+", Rola: "+role2.getRoleName());
		}
	}
	
	/**
	 * getPositions1 and getPositions2 differ only in the table they read. Each returned row map is
	 * keyed by the alias stanowisko, which execute reads.
	 */
	private static List<Map<String, Object>> getPositions1() throws Exception {
		SQLFinder sqlFinder = FinderFactory.getSQLFinder();
		SQLBuilder builder = new SQLBuilder();
		builder.setQuery("select login_uzytkownika as stanowisko from pm_cust_temp_uzytkownicy_akc1");
		builder.addScalar("stanowisko", StandardBasicTypes.STRING);
		List<Map<String, Object>> data = sqlFinder.find(builder);
		return data;
	}
	
	private static List<Map<String, Object>> getPositions2() throws Exception {
		SQLFinder sqlFinder = FinderFactory.getSQLFinder();
		SQLBuilder builder = new SQLBuilder();
		builder.setQuery("select login_uzytkownika as stanowisko from pm_cust_temp_uzytkownicy_akc2");
		builder.addScalar("stanowisko", StandardBasicTypes.STRING);
		List<Map<String, Object>> data = sqlFinder.find(builder);
		return data;
	}
	
}
