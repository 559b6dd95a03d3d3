/*
 * Collects the e-mail addresses of users holding any of the given roles and writes them to an
 * output variable. execute builds one role filter, optionally narrowed to a package and a process
 * definition, and asks the user finder for matching users. It then drops duplicate and empty
 * addresses and joins the rest into a single string, whose final form depends on whether the
 * output variable is an array.
 */
package com.valdador.plugin.tools.autotask;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.administration.structure.role.RoleFilter;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

@Application
public class EmailFromUserRole {

	
	public static Logger log = Logger.getLogger(EmailFromUserRole.class);

	@Define
	public void definition (ApplicationDefinitionBuilder builder) {
		
		builder
				.id("email-address-from-user-role")
				.name("application.email-address-from-user-role.name")
				.description("application.email-address-from-user-role.desc")
				.category(Categories.TOOLS_EMAIL)
				.icon(SilkIconPack.EMAIL)
				//params
				.parameter()
					.id("role-name")
					.name("application.email-address-from-user-role.param.role-name.name")
					.description("application.email-address-from-user-role.param.role-namedesc")
					.type(Types.STRING_ARRAY)
					.create()
				.parameter()
					.id("result-email-address")
					.name("application.email-address-from-user-role.param.result-email-address.name")
					.description("application.email-address-from-user-role.param.result-email-address.desc")
					.type(Types.VARIABLE)
					.create()
				.parameter()
					.id("package-id")
					.name("application.email-address-from-user-role.param.package-id.name")
					.description("application.email-address-from-user-role.param.package-id.desc")
					.type(Types.STRING)
					.optional()
					.create()
				.parameter()
					.id("process-def-id")
					.name("application.email-address-from-user-role.param.process-def-id.name")
					.description("application.email-address-from-user-role.param.process-def-id.desc")
					.type(Types.STRING)
					.optional()
					.create();
	}
	
	public void execute (
			@Param("package-id") String packageId,	
			@Param("process-def-id") String processDefId,
			@Param("role-name") String[] roleIds,
			@Param("result-email-address") Variable result,
			ActivityContextMap activityContextMap,
			ApplicationContext appContextMap){

		UserFinder userFinder = FinderFactory.getUserFinder();
		
		log.debug("Przygotowanie filtru wyszukiwania uzytkownikow");
		
		// Only one filter is sent. Package and process definition are set only when given, and the
		// role-name parameter is passed as the filter's role IDs.
		List<RoleFilter> filters = new ArrayList<RoleFilter>();
		RoleFilter tempRole = new RoleFilter();
		if(packageId != null)
			tempRole.setPackageId(packageId);
		if(processDefId != null)
			tempRole.setProcessDefId(processDefId);
		tempRole.setRoleIds(Arrays.asList(roleIds));
		filters.add(tempRole);
	
		// The set drops duplicate addresses, but its iteration order, and so the order in the
		// output, is not defined.
		Set<String> emailAddresses = new HashSet<String>();
		
		log.debug("Szukanie uzytkownikow z pasujacymi rolami");
		List<User> users = new ArrayList<User>();
		// A lookup failure is logged and execution continues with an empty user list, so the
		// output is set to an empty string.
		try{
			users = userFinder.findByRoles(filters);
		}catch(Exception e){
			log.debug(e.getClass().getName() + " : " + e.getMessage());
			System.out.println(e.getClass().getName() + " : " + e.getMessage());
			log.error(e);
		}
		
		log.debug("znaleziono " + users.size());
			
		for (User user : users) {
			// Users whose address is an empty string are left out of the result.
			if (!user.getEmail().isEmpty())
				emailAddresses.add(user.getEmail());				
			log.debug(user.getFullName() + " : " + user.getEmail());
			System.out.println(user.getFullName() + " : " + user.getEmail());
		}
	
		log.debug("Prygotowanie danych wyjsciowych");
	
		StringBuilder sb = new StringBuilder();
		Boolean firstLoop = true;
		//laczenie adresow email separatorem ";"
		for (String emailAddress : emailAddresses) {
			if (!firstLoop)
				sb.append(";");
			sb.append(emailAddress);
			firstLoop = false;
		}
		
		// An array output gets one element holding the ';'-joined list; a scalar output gets the
		// same list with each ';' replaced by ' , ', so 'a;b' becomes 'a , b'.
		String[] arrayString = new String[1];
		arrayString[0] = sb.toString();
		
		log.debug("Zapiswyanie danych do zmiennej wyjsciowej");
		
		//Ustawianie zmiennej
		if (result.isArray()){
			result.setValue(arrayString);
		}else
			result.setValue(sb.toString().replaceAll(";", " , "));
		
		log.debug("END application");
	}
}
