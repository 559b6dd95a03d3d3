/*
 * Suggests a default approver for a document. It finds the directors of every organisational unit
 * where the merit user holds a position, then keeps those who also appear in the approver list
 * defined for the document category and type. That person is returned only when exactly one
 * remains. Positions, units, directors and users are looked up through the finders from
 * FinderFactory, and approver lists come from AcceptDefinitionService.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.servlets;

import com.valdador.plugin.jasfbgclient.costdocuments.services.AcceptDefinitionService;
import com.valdador.pwfl.administration.structure.OrganizationalUnit;
import com.valdador.pwfl.administration.structure.OrganizationalUnitFinder;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.PositionFinder;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.util.FinderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/custom/servlet")
public class DefaultAcceptGetter {

	private static Logger log = Logger.getLogger(DefaultAcceptGetter.class);

	@RequestMapping(value = "getDefaultAcceptI", method = RequestMethod.GET)
	public @ResponseBody Map<String, String> getDefaultAcceptI(@RequestParam String documentCategory, @RequestParam String documentType,
			@RequestParam String meritUserName) {
		Map<String, String> result = new HashMap<String, String>();
		// User names of the directors over the merit user's positions.
		Set<String> userSuperiors = getUserSuperiors(meritUserName);
		// The company id is fixed to "1", so the approver list is always taken for that company
		// whatever the request holds.
		String idFirma = "1";
		List<User> acceptUsers = getAcceptByLevel(documentCategory, documentType, idFirma);
		List<User> acceptSuperiors = getUserInList(userSuperiors, acceptUsers);
		// Zero or several matching superiors leave the map empty, so the caller gets no default
		// rather than an arbitrary pick. With one match the map holds fullName as first name, a
		// space and last name, plus userName.
		if (acceptSuperiors.size() == 1) {
			User meritSuperior = acceptSuperiors.get(0);
			result.put("fullName", meritSuperior.getFirstName() + " " + meritSuperior.getLastName());
			result.put("userName", meritSuperior.getUserName());
		}
		return result;
	}

	private List<User> getAcceptByLevel(String documentCategory, String documentType, String idFirma) {
		AcceptDefinitionService ads = new AcceptDefinitionService(documentCategory, documentType, idFirma, "A1", "A2");
		List<User> acceptUsers = ads.getUserAcceptList();
		return acceptUsers;
	}

	/**
	 * A set keeps a director once even when the user has several positions in units led by the
	 * same person. Positions whose director cannot be resolved contribute nothing.
	 */
	private Set<String> getUserSuperiors(String userName) {
		PositionFinder positionFinder = FinderFactory.getPositionFinder();
		List<Position> userPositions = positionFinder.findByUserName(userName, new String[] { "organizationalUnit" });
		Set<String> directorNamesList = new HashSet<String>();
		for (Position position : userPositions) {
			String directorPositionName = getOuDirectorByPosition(position);
			if (!directorPositionName.isEmpty()) {
				directorNamesList.add(directorPositionName);
			}
		}
		log.debug("directorNamesList: " + directorNamesList);
		return directorNamesList;
	}

	/**
	 * Each name is loaded as a full User so that the returned list can supply first and last
	 * names. Matching against the approver list is by user name only.
	 */
	private List<User> getUserInList(Set<String> searchUsers, List<User> listToSearch) {
		UserFinder uf = FinderFactory.getUserFinder();
		List<User> result = new ArrayList<User>();
		for (String userName : searchUsers) {
			User user = uf.findByUserName(userName);
			boolean isSuperioeInAcceptList = isUserInUserList(user, listToSearch);
			if (isSuperioeInAcceptList) {
				result.add(user);
			}
		}
		return result;
	}

	/**
	 * Reloads the unit by its symbol together with its director position, then reloads that
	 * position by its symbol together with its user, and reads the director from those lookups.
	 * Returns an empty string when the position has no unit, the unit has no director position, or
	 * that position has no user.
	 */
	private String getOuDirectorByPosition(Position position) {
		OrganizationalUnitFinder ouf = FinderFactory.getOrganizationalUnitFinder();
		OrganizationalUnit organizationalUnit = position.getOrganizationalUnit();
		if (organizationalUnit != null) {
			OrganizationalUnit organizationalUnitWithDirector = ouf.findBySymbol(organizationalUnit.getSymbol(), new String[] { "directorPosition" });
			
			Position directorPosition = organizationalUnitWithDirector.getDirectorPosition();
			if (directorPosition != null) {
				PositionFinder pf = FinderFactory.getPositionFinder();
				directorPosition = pf.findBySymbol(organizationalUnitWithDirector.getDirectorPosition().getSymbol(), new String[] { "user" });
				User director = directorPosition.getUser();
				if (director != null) {
					return director.getUserName();
				}

			}
		}
		return "";
	}

	/**
	 * Stops at the first user with the same user name; an empty list gives false.
	 */
	private boolean isUserInUserList(User user, List<User> userList) {
		boolean result = false;
		for (User userFromList : userList) {
			if (user.getUserName().equals(userFromList.getUserName())) {
				result = true;
				break;
			}
		}
		return result;

	}
}
