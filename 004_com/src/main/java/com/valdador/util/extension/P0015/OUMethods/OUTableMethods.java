/*
 * Clears the organizational structure: every position found by the position finder is deleted,
 * then every organizational unit, and finally each user's number is set to null and saved through
 * the user service. The three passes run in one call of deleteValueFromOUTable, and the
 * class-level Transactional annotation makes Spring run that call inside a transaction when it is
 * invoked through the bean.
 */
package com.valdador.util.extension.P0015.OUMethods;

import com.valdador.pwfl.administration.structure.OrganizationalUnit;
import com.valdador.pwfl.administration.structure.OrganizationalUnitFinder;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.PositionFinder;
import com.valdador.pwfl.administration.structure.StructureService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class OUTableMethods {
	public static Logger log = Logger.getLogger("OUTableMethods");
	
	//usuwanie strurkty oraganizacyjnej
	public void deleteValueFromOUTable()
	{
		StructureService	structureService=ServiceFactory.getStructureService();
		//position
		PositionFinder positionFinder = FinderFactory.getPositionFinder();
		UserService	userService=ServiceFactory.getUserService();
		// Each list is fetched in full before its loop starts, so the deletions inside the loop do
		// not change the collection being iterated.
		List<Position> positions = positionFinder.getAll();
		for (Position onePosition : positions) {
			structureService.deletePosition(onePosition.getId());
		}
		 //org unit
		OrganizationalUnitFinder oOrganizationalUnitFinder = FinderFactory.getOrganizationalUnitFinder();
		List<OrganizationalUnit> orgUnits = oOrganizationalUnitFinder.getAll();
		for (OrganizationalUnit oneOrgUnit : orgUnits) {
			structureService.deleteOrganizationalUnit(oneOrgUnit.getId());
		}
		//numer pracownika
		UserFinder userFinder = FinderFactory.getUserFinder();
		List<User> users = userFinder.getAll();
		for (User oneUser : users) {
			// Users are kept; only their number is cleared, and updateUser stores that change for
			// each user in turn.
			oneUser.setNumber(null);
			userService.updateUser(oneUser);
		}
		
		
	}
	
}
