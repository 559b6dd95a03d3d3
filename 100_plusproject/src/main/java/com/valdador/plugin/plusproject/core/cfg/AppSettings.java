/*
 * Holds the static settings used to set up Hibernate and the permission sets granted to item
 * executors and creators. The entity package names, annotated platform classes and XML mapping
 * paths feed the session factory configuration, and hibernateProperties adds one extra property to
 * it. Every value is built once when the class loads and is never reassigned. The getters hand out
 * the same array and map instances each time, so a change made by one caller is seen by every
 * later caller.
 */
package com.valdador.plugin.plusproject.core.cfg;

import com.valdador.plugin.plusproject.core.security.Permission;
import com.valdador.pwfl.administration.structure.OrganizationalUnit;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.Role;
import com.valdador.pwfl.archive.Device;
import com.valdador.pwfl.archive.Directory;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassAction;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.IndexPattern;
import com.valdador.pwfl.archive.Link;
import com.valdador.pwfl.archive.LinkConnection;
import com.valdador.pwfl.archive.LinkIndex;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.archive.WfFileVersion;
import com.valdador.pwfl.workflow.activity.ActivityDocument;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Configuration holder
 *
 */
public class AppSettings {
	
	/**
	 * Package names given to Hibernate to scan for entity classes.
	 */
	private static String[] entityPackages = { 
		"com.valdador.plugin.plusproject.core.user",
		"com.valdador.plugin.plusproject.core.process", 
		"com.valdador.plugin.plusproject.core.project",
		"com.valdador.plugin.plusproject.core.task",
		"com.valdador.plugin.plusproject.core.index",
		"com.valdador.plugin.plusproject.core.filter",
		"com.valdador.plugin.plusproject.core.document",
		"com.valdador.plugin.plusproject.core.security",
		"com.valdador.plugin.plusproject.core.history",
		"com.valdador.plugin.plusproject.core.assignment",
	};

	/**
	 * Platform archive, structure and workflow classes registered one by one as annotated
	 * entities, alongside the scanned packages.
	 */
	private static Class<?>[] annotatedClasses = { 
		WfFile.class, 
		WfFileVersion.class, 
		DocumentClass.class,
		Directory.class, 
		Device.class,
		ActivityDocument.class, 
		Position.class,
		OrganizationalUnit.class,
		Role.class,
		DocumentClassAction.class,
		DocumentClassIndex.class,
		IndexPattern.class,
		LinkConnection.class,
		Link.class,
		LinkIndex.class,
	};
	
	/**
	 * Classpath paths of XML mapping files loaded in addition to the annotated classes.
	 */
	private static String[] mappingResources = {
		"hibernate/ActivityEntity.hbm.xml",
		"hibernate/ActivityAssignment.hbm.xml",
		"hibernate/ProcessEntity.hbm.xml",
		"hibernate/User.hbm.xml",
		"hibernate/UserGroup.hbm.xml",
		"hibernate/ActivityStateEntity.hbm.xml",
		"hibernate/ProcessStateEntity.hbm.xml",
		"hibernate/ProcessDefinition.hbm.xml",
	};
	
	/**
	 * Permission set for an executor. It adds EXECUTE, which the creator set lacks, and leaves out
	 * EDIT and DOCUMENT_REMOVE.
	 */
	private static Permission[] executorPermissions = {
			Permission.READ,
			Permission.DOCUMENT_ADD,
			Permission.DOCUMENT_READ,
			Permission.CREATE,
			Permission.EXECUTE,
	};
	
	private static Permission[] creatorPermissions = {
			Permission.READ,
			Permission.EDIT,
			Permission.CREATE,
			Permission.DOCUMENT_ADD,
			Permission.DOCUMENT_READ,
			Permission.DOCUMENT_REMOVE,
	};
	
	/**
	 * Double-brace initialisation creates an anonymous HashMap subclass whose instance block runs
	 * once, when AppSettings loads. The six puts mirror creatorPermissions.
	 */
	private static Map<Permission,Boolean> creatorPermissionsMap = new HashMap<Permission, Boolean>() {{
		put(Permission.READ, true);
		put(Permission.EDIT, true);
		put(Permission.CREATE, true);
		put(Permission.DOCUMENT_ADD, true);
		put(Permission.DOCUMENT_READ, true);
		put(Permission.DOCUMENT_REMOVE, true);
		
		// Fills in every remaining Permission constant with false, so the map has a key for each
		// constant and lookups never return null. For example, EXECUTE is not in the creator list,
		// so it maps to false.
		for ( Permission p:Permission.values() )
			if ( !this.containsKey(p) ) {
				put(p, false);
			}
			
	}};
	
	/**
	 * Packages with hibernate entity classes
	 * @return packages with entity classes
	 */
	public static String[] entityPackages() {
		return entityPackages;
	}
	
	/**
	 * Hibernate additional properties
	 * @return additional hibernate properties
	 */
	public static Properties hibernateProperties() {
		// Returns a new Properties object on each call, so callers may change it without affecting
		// later callers.
		Properties props = new Properties();
		// this property enables Joda # Timestamp Hibernate support
		props.setProperty("jadira.usertype.autoRegisterUserTypes","true");
		return props;
	}

	/**
	 * List of annotated classes used with hibernate
	 * @return entity classes
	 */
	public static Class<?>[] getAnnotatedClasses() {
		return annotatedClasses;
	}
	
	public static String[] getMappingResources() {
		return mappingResources;
	}

	public static Permission[] getExecutorPermissions() {
		return executorPermissions;
	}

	public static Permission[] getCreatorPermissions() {
		return creatorPermissions;
	}

	public static Map<Permission, Boolean> getCreatorPermissionsMap() {
		return creatorPermissionsMap;
	}
}
