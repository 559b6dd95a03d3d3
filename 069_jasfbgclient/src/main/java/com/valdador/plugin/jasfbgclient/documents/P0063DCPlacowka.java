/*
 * Lists organisational-unit symbols that contain the typed "placowka" text, both as a data chooser
 * and as the unit source for P0063DCNumerEwidencyjny. A user holding the role
 * "globalny_zarzadca_archiwum" is matched against all units. Anyone else is matched only against
 * the units the finder returns for their user name. Paging and ordering arguments are not applied,
 * and each row has the single key "placowka".
 */
package com.valdador.plugin.jasfbgclient.documents;

import com.valdador.pwfl.administration.structure.OrganizationalUnit;
import com.valdador.pwfl.administration.structure.OrganizationalUnitFinder;
import com.valdador.pwfl.administration.structure.role.RoleFilter;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class P0063DCPlacowka
{
	private static int iloscWynikow = 0;
	public static Logger log = Logger.getLogger(P0063DCPlacowka.class);
	
	public P0063DCPlacowka()
	{
		
	}
	
	public  List<Map<String, String>> getDataChooserResult(int nStartItem, int nLimit, String sOrderProperty, String sOrder, Map<String, String> mCriteria, Map<String, String> mCustomKeys) throws Exception
	{
		UserFinder userFinder  = FinderFactory.getUserFinder();
		ServiceFactory.getUserService();
		ServiceFactory.getStructureService();
		OrganizationalUnitFinder organizationalUnitFinder = FinderFactory.getOrganizationalUnitFinder();
		
		
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		
		String username = mCriteria.get("sTaskUserName");
		String placowka = mCriteria.get("placowka");
		
		// Czy ten użytkownik jest zarządcą archiwum
		boolean uprawniony = false;
		RoleFilter roleFilter = new RoleFilter();
		roleFilter.setRoleIds(Arrays.asList("globalny_zarzadca_archiwum"));
		List<User> usersWithRole = userFinder.findByRoles( Arrays.asList(roleFilter));
		// The whole role member list is scanned and an equal user name sets the flag; username has
		// to be non-null, since compareTo(null) throws.
		for(User userWithRole : usersWithRole)
		{
			if (userWithRole.getUserName().compareTo( username ) == 0 )
			{
				uprawniony = true;
			}
		}
		
		// lista jednostek organizacyjnych użytkownika
		List<OrganizationalUnit> userOus =  organizationalUnitFinder.findByUserName(username);
		
		if ( uprawniony )
		{
			// wyfiltrowano spośród wszystkich tylko te, których symbol zawiera wprowadzony filtr
			List<OrganizationalUnit>  allOus =  organizationalUnitFinder.getAll();
			for(OrganizationalUnit oneOut : allOus )
			{
				// String.contains is case-sensitive, and an empty filter matches every unit; for
				// example, the filter "WA" keeps "WA01" but not "wa02".
				if( oneOut.getSymbol().contains( placowka ) ) 
				{
					Map<String, String> oneResult = new HashMap<String, String>();
					oneResult.put("placowka", oneOut.getSymbol());
					results.add(oneResult);
				}
			}
		}
		else
		{
			// wyfiltrowano spośród jednostek użytkownika tylko te, których symbol zawiera wprowadzony filtr
			if ( userOus != null && userOus.size() >0 )
			{
				for( OrganizationalUnit userou : userOus )
				{
					if( userou.getSymbol().contains( placowka ) ) 
					{
						Map<String, String> oneResult = new HashMap<String, String>();
						oneResult.put("placowka", userou.getSymbol());
						results.add(oneResult);
					}
				}
			}
		}
		
		return results;
	}
	
	
	public int getDataChooserResultSize(Map<String,String> mCriteria,Map<String,String> mCustomKeys)
	{
		return iloscWynikow;
	}
}
