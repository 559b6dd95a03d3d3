/*
 * Collects one user's structure data from a stream of typed values. update uses the
 * StructureConfigType to send each value either to a single-value field, which is filled only
 * while blank, or to a list field, which is appended to. Group and role values can be split on
 * separators set in the Configuration, and the role list is filtered and deduplicated after each
 * addition. clearBufor resets the bufor fields, so a later update can refill them.
 */
package com.valdador.plugin.organization.structure.dto;

import com.valdador.plugin.organization.structure.config.dtos.Configuration;
import com.valdador.plugin.organization.structure.config.enums.StructureConfigType;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Getter
@Setter
@ToString
@Builder
public class StructureTableDto {
	private static final Logger log = LoggerFactory.getLogger(StructureTableDto.class);
	private Long id;
	private String userLogin;
	private String userDomain;
	private String userFirstName;
	private String userLastName;
	/**
	 * Never written to the trace log: update masks it.
	 */
	private String userPassword;
	private String userEmail;
	private String userNumber;
	
	/**
	 * Builder.Default gives builder-made instances a fresh empty list instead of null. Without it,
	 * the add calls in update would throw NullPointerException. Each default method returns a new
	 * list, so instances never share one.
	 */
	@Builder.Default private List<String> groupNames = defaultGroupNames();
	@Builder.Default private List<String> groupDescriptions = defaultGroupDescriptions();
	@Builder.Default private List<String> positionNames = defaultPositionNames();
	@Builder.Default private List<String> positionSymbols = defaultPositionSymbols();
	@Builder.Default private List<String> roles = defaultRoles();
	@Builder.Default private List<String> organizationUnitNames = defaultOrganizationUnitNames();
	@Builder.Default private List<String> organizationUnitSymbols = defaultOrganizationUnitSymbols();
	@Builder.Default private List<String> higherOrganizationUnitSymbols = defaultHigherOrganizationUnitSymbols();
	@Builder.Default private List<String> higherOrganizationUnitNames = defaultHigherOrganizationUnitNames();
	@Builder.Default private List<String> higherPositionSymbols = defaultHigherPositionSymbols();
	@Builder.Default private List<String> directoryPositionSymbols = defaultDirectoryPositionSymbols();
	
	private String bufor1; 
	private String bufor2; 
	private String bufor3; 
	private String bufor4; 
	private String bufor5; 
	
	@Builder.Default private List<String> bufor6 = defaultBufor6(); 
	@Builder.Default private List<String> bufor7 = defaultBufor7(); 
	@Builder.Default private List<String> bufor8 = defaultBufor8(); 

	// Single-value fields keep their first non-blank value; list fields collect every value.
	public void update(String value, StructureConfigType type, Configuration config) {
		// Only USER_PASSWORD values are masked in the log. Every other value, including email and
		// login, is logged as given.
		log.trace("Update field: "+type+ " with value: "+(type == StructureConfigType.USER_PASSWORD ? "******" : value));
		switch(type) {
			// Because a field only counts as empty while blank, clearBufor setting "" lets the
			// next update store a new value. A non-blank value blocks all later values until it is
			// cleared.
			case BUFOR1: if(StringUtils.isBlank(bufor1)) bufor1 = value; break;
			case BUFOR2: if(StringUtils.isBlank(bufor2)) bufor2 = value; break;
			case BUFOR3: if(StringUtils.isBlank(bufor3)) bufor3 = value; break;
			case BUFOR4: if(StringUtils.isBlank(bufor4)) bufor4 = value; break;
			case BUFOR5: if(StringUtils.isBlank(bufor5)) bufor5 = value; break;
			case BUFOR6_TAB: bufor6.add(value);break;
			case BUFOR7_TAB: bufor7.add(value);break;
			case BUFOR8_TAB: bufor8.add(value); break;
			case DIRECTOR_POSITION_SYMBOL_TAB: directoryPositionSymbols.add(value); break;
			case DOMAIN: if(StringUtils.isBlank(userDomain)) userDomain = value; break;
			case GROUP_NAME_TAB: 
					// String.split treats the separator as a regular expression, and trailing
					// empty pieces are dropped. For example, "a,b" with "," adds [a, b]; a regex
					// metacharacter such as "|" would need escaping in the configuration.
					if(StringUtils.isBlank(config.getSplitGroupNamesCharacter()))groupNames.add(value);
					else groupNames.addAll(Arrays.asList(value.split(config.getSplitGroupNamesCharacter())));
				break;
			case GROUP_DESCRIPTION_TAB: 
					if(StringUtils.isBlank(config.getSplitGroupNamesCharacter()))groupDescriptions.add(value);
					else groupDescriptions.addAll(Arrays.asList(value.split(config.getSplitGroupNamesCharacter())));
				break;
			case HIGHER_ORGANIZATION_UNIT_SYMBOL_TAB: higherOrganizationUnitSymbols.add(value); break;
			case HIGHER_ORGANIZATION_UNIT_NAME_TAB: higherOrganizationUnitNames.add(value); break;
			case HIGHER_POSITION_SYMBOL_TAB: higherPositionSymbols.add(value); break;
			case ORGANIZATION_UNIT_NAME_TAB: organizationUnitNames.add(value); break;
			case ORGANIZATION_UNIT_SYMBOL_TAB: organizationUnitSymbols.add(value); break;
			case POSITION_NAME_TAB: positionNames.add(value); break;
			case POSITION_SYMBOL_TAB: positionSymbols.add(value); break;
			case ROLE_TAB: 
					if(StringUtils.isBlank(config.getSplitRolesCharacter())) roles.add(value);
					else roles.addAll(Arrays.asList(
							value.split(config.getSplitRolesCharacter())));		
					// The list is rebuilt after every ROLE_TAB value, so blanks and repeats never
					// pile up across calls. Duplicates keep their first position. Example: roles
					// [A], value "B;;A", separator ";". The split gives [B, "", A], the list
					// becomes [A, B, "", A], and after filtering it is [A, B].
					roles = roles.stream().filter(StringUtils::isNotBlank).distinct().collect(Collectors.toList());
				break;
			case USER_EMAIL: if(StringUtils.isBlank(userEmail)) userEmail = value; break;
			case USER_FIRSTNAME: if(StringUtils.isBlank(userFirstName)) userFirstName = value; break;
			case USER_LASTNAME: if(StringUtils.isBlank(userLastName)) userLastName = value; break;
			case USER_LOGIN: if(StringUtils.isBlank(userLogin)) userLogin = value; break;
			case USER_NUMBER: if(StringUtils.isBlank(userNumber)) userNumber = value; break;
			case USER_PASSWORD: if(StringUtils.isBlank(userPassword)) userPassword = value; break;
			// Types with no case are ignored without error, so their values are dropped.
			default:break;
		}
	}
	
	/**
	 * Single buffers become "" rather than null. List buffers are replaced, not emptied, so a list
	 * obtained earlier through a getter keeps its old contents. Any other type is a no-op.
	 */
	public void clearBufor(StructureConfigType type) {
		log.trace("Clear bufor: "+type);
		switch(type) {
			case BUFOR1: bufor1 = ""; break;
			case BUFOR2: bufor2 = ""; break;
			case BUFOR3: bufor3 = ""; break;
			case BUFOR4: bufor4 = ""; break;
			case BUFOR5: bufor5 = ""; break;
			case BUFOR6_TAB: bufor6 = new LinkedList<>();break;
			case BUFOR7_TAB: bufor7 = new LinkedList<>();break;
			case BUFOR8_TAB: bufor8 = new LinkedList<>(); break;
			default:break;
		}
	}

	/**
	 * These factories exist only to supply per-instance Builder.Default values. Each call returns
	 * a new mutable LinkedList.
	 */
	private static List<String> defaultGroupNames() {
		return new LinkedList<>();
	}

	private static List<String> defaultGroupDescriptions() {
		return new LinkedList<>();
	}

	private static List<String> defaultPositionNames() {
		return new LinkedList<>();
	}

	private static List<String> defaultPositionSymbols() {
		return new LinkedList<>();
	}

	private static List<String> defaultRoles() {
		return new LinkedList<>();
	}

	private static List<String> defaultOrganizationUnitNames() {
		return new LinkedList<>();
	}

	private static List<String> defaultOrganizationUnitSymbols() {
		return new LinkedList<>();
	}

	private static List<String> defaultHigherOrganizationUnitSymbols() {
		return new LinkedList<>();
	}

	private static List<String> defaultHigherOrganizationUnitNames() {
		return new LinkedList<>();
	}

	private static List<String> defaultHigherPositionSymbols() {
		return new LinkedList<>();
	}
	
	private static List<String> defaultDirectoryPositionSymbols() {
		return new LinkedList<>();
	}
	
	/**
	 * clearBufor creates its replacement lists directly rather than through these methods.
	 * Changing the list type here does not change the type of a cleared buffer.
	 */
	private static List<String> defaultBufor6() {
		return new LinkedList<>();
	}
	
	private static List<String> defaultBufor7() {
		return new LinkedList<>();
	}

	private static List<String> defaultBufor8() {
		return new LinkedList<>();
	}

}
