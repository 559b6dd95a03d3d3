/*
 * Collects the email addresses of users who hold given roles and writes them into a process
 * variable. The definition method registers the application id, category and four parameters, and
 * the platform then calls execute with those values. execute builds a single role filter,
 * optionally narrowed to a package and process definition, and queries users by role. It keeps the
 * distinct non-empty addresses and joins them with semicolons. The joined text is stored directly,
 * or as the only element of a one-item array if the target variable is an array.
 */
package com.valdador.plugin.tools.process.autotask;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.administration.structure.role.RoleFilter;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.FinderFactory;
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

	public static Logger log	= Logger.getLogger(EmailFromUserRole.class);
	
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder
			.id("email-address-from-user-role")
			.name("application.email-address-from-user-role.name")
			.description("application.email-address-from-user-role.desc")
			.category(new Category[]{Categories.TOOLS_EMAIL})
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
	
	public void execute( 
			@Param("package-id") String packageId, 
			@Param("process-def-id") String processDefId, 
			
			@Param("role-name") String roleIds[],
			
			@Param("result-email-address") Variable result,
			ActivityContextMap activityContextMap, 
			ApplicationContext appContextMap) {

		UserFinder userFinder = FinderFactory.getUserFinder();
		
		log.debug("Przygotowanie filtru wyszukiwania uzytkownikow");
		List<RoleFilter> filters = new ArrayList <RoleFilter> ();
		
		// A null package or process id leaves that field unset on the filter, so the search is not
		// narrowed by it.
		RoleFilter tempRole = new RoleFilter();
		if(packageId != null) {
			tempRole.setPackageId(packageId);
		}
		if(processDefId != null) {
			tempRole.setProcessDefId(processDefId);
		}
		// roleIds must not be null, because Arrays.asList requires an array.
		tempRole.setRoleIds(Arrays.asList(roleIds));
		filters.add(tempRole);
		
		// The set merges an address shared by several matching users into one entry, and its
		// iteration order decides the order of the joined output.
		Set <String> emailAddresses = new HashSet <String>();
		log.debug("Szukanie uzytkownikow z pasujacymi rolami");
		List<User> users = new ArrayList<User>();
		// On any failure the exception is only logged and users stays the empty list, so the
		// result variable receives an empty string instead of an error.
		try {
			users = userFinder.findByRoles(filters);
		} catch (Exception e) {
			log.debug(e.getClass().getName() + " : " + e.getMessage());
			System.out.println(e.getClass().getName() + " : " + e.getMessage());
			log.error(e);
		}
		log.debug("znaleziono " + users.size());
		for(User user : users) {
			// Users with an empty address are skipped but still logged; getEmail must not return
			// null here.
			if(!user.getEmail().isEmpty())
				emailAddresses.add(user.getEmail());
			log.debug(user.getFullName() + " : " + user.getEmail());
			System.out.println(user.getFullName() + " : " + user.getEmail());
		}
		log.debug("Prygotowanie danych wyjsciowych");
		StringBuilder sb = new StringBuilder();
		
		// A separator is written before every address except the first: {a@x, b@y} gives
		// "a@x;b@y", and an empty set gives "".
		Boolean firstLoop = true;
		for(String emailAddress : emailAddresses) {
			if(!firstLoop) {
				sb.append(";");
			}
			sb.append(emailAddress);
			firstLoop = false;
		}
		String[] arrayString = new String[1];
		arrayString[0] = sb.toString();
		
		log.debug("Zapiswyanie danych do zmiennej wyjsciowej");
		// zapis zmiennej
		if(result.isArray()) {
			result.setValue(arrayString);
		}else {
			result.setValue(sb.toString());
		}

		log.debug("END application");
	}
	
}
