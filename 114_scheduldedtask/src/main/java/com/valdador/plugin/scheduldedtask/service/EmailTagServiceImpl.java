/*
 * Turns a recipient tag into a set of email addresses. A tag is either a literal address or an
 * EmailTags prefix followed by a value such as a role id, user name, group, or a position or
 * organizational-unit name or symbol; the column variants instead name a row key whose value is
 * used. Each public method runs its lookup inside a Hibernate transaction, dispatches on the
 * prefix and queries the user, position or OU finders. Every user found passes through one filter
 * that drops users with no email, outside the allowed groups, or with email turned off.
 */
package com.valdador.plugin.scheduldedtask.service;

import com.valdador.pwfl.administration.structure.OrganizationalUnit;
import com.valdador.pwfl.administration.structure.OrganizationalUnitFinder;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.PositionFinder;
import com.valdador.pwfl.administration.structure.role.RoleFilter;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.administration.user.UserSettingsService;
import com.valdador.pwfl.transaction.TransactionManagerFactory;
import com.valdador.pwfl.workflow.activity.ActivityService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

@Service
public class EmailTagServiceImpl implements EmailTagService {
	private static final Logger log = LoggerFactory.getLogger(EmailTagServiceImpl.class);
	private static final String EMAIL_PATERN = "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$";

	@Autowired
	private UserFinder userFinder;

	@Autowired
	private PositionFinder positionFinder;

	@Autowired
	private OrganizationalUnitFinder ouFinder;

	@Autowired
	private UserSettingsService userSettingsService;

	@Autowired
	private UserService userService;

	@Autowired
	private ActivityService activityService;

	@Override
	public Set<String> getEmailsByTag(String tag, final List<String> allowedGroups) {
		// Checked exceptions from the lookup are wrapped in RuntimeException so the callback can
		// throw them; TransactionTemplate then rolls the transaction back and rethrows to the
		// caller.
		Set<String> emails = new TransactionTemplate(TransactionManagerFactory.getHibernateTransactionManager())
				.execute(status -> {
					try {
						return getEmails(tag, allowedGroups);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				});
		return emails;
	}

	private Set<String> getEmails(String tag, final List<String> allowedGroups) throws Exception {
		Set<String> result = new HashSet<>();

		String tagValue;
		log.debug("Find email by tag");

		// The literal-address check runs before the prefix checks, so a tag that is itself a valid
		// address is returned unchanged, with no user lookup or group filtering.
		Pattern paternEmail = Pattern.compile(EMAIL_PATERN, Pattern.CASE_INSENSITIVE);
		Matcher matcher = paternEmail.matcher(tag);
		if (matcher.find()) {
			result.add(tag);
		} else if (tag.matches("^" + EmailTags.ROLE.getName() + ".+")) {
			tagValue = tag.substring(EmailTags.ROLE.length());
			result.addAll(getEmailByRole(tagValue, allowedGroups));
		} else if (tag.matches("^" + EmailTags.USER.getName() + ".+")) {
			tagValue = tag.substring(EmailTags.USER.length());
			result.addAll(getEmailByUser(tagValue, allowedGroups));
		} else if (tag.matches("^" + EmailTags.GROUP.getName() + ".+")) {
			tagValue = tag.substring(EmailTags.GROUP.length());
			result.addAll(getEmailByGroup(tagValue, allowedGroups));
		} else if (tag.matches("^" + EmailTags.POSITION_BY_NAME.getName() + ".+")) {
			tagValue = tag.substring(EmailTags.POSITION_BY_NAME.length());
			result.addAll(getEmailByPositionByName(tagValue, allowedGroups));
		} else if (tag.matches("^" + EmailTags.POSITION_BY_SYMBOL.getName() + ".+")) {
			tagValue = tag.substring(EmailTags.POSITION_BY_SYMBOL.length());
			result.addAll(getEmailByPositionBySymbol(tagValue, allowedGroups));
		} else if (tag.matches("^" + EmailTags.OU_BY_NAME.getName() + ".+")) {
			tagValue = tag.substring(EmailTags.OU_BY_NAME.length());
			result.addAll(getEmailByOuByName(tagValue, allowedGroups));
		} else if (tag.matches("^" + EmailTags.OU_BY_SYMBOL.getName() + ".+")) {
			tagValue = tag.substring(EmailTags.OU_BY_SYMBOL.length());
			result.addAll(getEmailByOuBySymbol(tagValue, allowedGroups));
		} else {
			// An unrecognized tag raises a checked Exception, which getEmailsByTag turns into a
			// RuntimeException that aborts the whole lookup.
			throw new Exception("No emails or wrong comand:\t" + tag);
		}

		return result;
	}

	@Override
	public Set<String> getEmailsByColumnTag(final String tag, final Map<String, String> rowData,
			final List<String> allowedGroups) {
		Set<String> emails = new TransactionTemplate(TransactionManagerFactory.getHibernateTransactionManager())
				.execute(new TransactionCallback<Set<String>>() {
					@Override
					public Set<String> doInTransaction(TransactionStatus status) {
						try {
							return getEmailsByColumn(tag, rowData, allowedGroups);
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
				});
		return emails;
	}

	private Set<String> getEmailsByColumn(String tag, Map<String, String> rowData, final List<String> allowedGroups) {
		Set<String> result = new HashSet<>();

		String tagValue;
		log.debug("Find email by column tag");
		// The text after a column prefix is a row key, not a value: 'USER_COL_owner' takes
		// rowData.get("owner") as the user name.
		if (tag.matches("^" + EmailTags.EMAIL_COL.getName() + ".+")) {
			tagValue = tag.substring(EmailTags.EMAIL_COL.length());
			result.addAll(getEmailByColumn(tagValue, rowData));
		} else if (tag.matches("^" + EmailTags.EXECUTOR.getName() + "")) {
			result.addAll(getEmailByExecutorTask(rowData, allowedGroups));
		} else if (tag.matches("^" + EmailTags.ROLE_COL.getName() + ".+")) {
			tagValue = tag.substring(EmailTags.ROLE_COL.length());
			result.addAll(getEmailByRole(tagValue, rowData, allowedGroups));
		} else if (tag.matches("^" + EmailTags.USER_COL.getName() + ".+")) {
			tagValue = tag.substring(EmailTags.USER_COL.length());
			result.addAll(getEmailByUser(tagValue, rowData, allowedGroups));
		} else if (tag.matches("^" + EmailTags.GROUP_COL.getName() + ".+")) {
			tagValue = tag.substring(EmailTags.GROUP_COL.length());
			result.addAll(getEmailByGroup(tagValue, rowData, allowedGroups));
		} else if (tag.matches("^" + EmailTags.POSITION_BY_NAME_COL.getName() + ".+")) {
			tagValue = tag.substring(EmailTags.POSITION_BY_NAME_COL.length());
			result.addAll(getEmailByPositionByName(tagValue, rowData, allowedGroups));
		} else if (tag.matches("^" + EmailTags.POSITION_BY_SYMBOL_COL.getName() + ".+")) {
			tagValue = tag.substring(EmailTags.POSITION_BY_SYMBOL_COL.length());
			result.addAll(getEmailByPositionBySymbol(tagValue, rowData, allowedGroups));
		} else if (tag.matches("^" + EmailTags.OU_BY_NAME_COL.getName() + ".+")) {
			tagValue = tag.substring(EmailTags.OU_BY_NAME_COL.length());
			result.addAll(getEmailByOuByName(tagValue, rowData, allowedGroups));
		} else if (tag.matches("^" + EmailTags.OU_BY_SYMBOL_COL.getName() + ".+")) {
			tagValue = tag.substring(EmailTags.OU_BY_SYMBOL_COL.length());
			result.addAll(getEmailByOuBySymbol(tagValue, rowData, allowedGroups));
		} else {
			// Any other tag is resolved as a plain tag; the nested TransactionTemplate joins the
			// running transaction under its default REQUIRED propagation, and its result replaces
			// the empty set.
			result = getEmailsByTag(tag, allowedGroups);
		}

		return result;
	}

	/**
	 * Finds the users assigned to the row's workflow activity. Both the processid and activityid
	 * keys must be present, each written all lower-case or all upper-case; mixed case such as
	 * 'ProcessId' is not found and gives an empty set.
	 */
	private Set<String> getEmailByExecutorTask(Map<String, String> rowData, final List<String> allowedGroups) {
		Set<String> result = new HashSet<>();
		final String colProcessIdName = "processid";
		final String colActivityIdName = "activityid";

		if ((rowData.containsKey(colProcessIdName.toUpperCase()) || rowData.containsKey(colProcessIdName.toLowerCase()))
				&& (rowData.containsKey(colActivityIdName.toUpperCase())
				|| rowData.containsKey(colActivityIdName.toLowerCase()))) {
			// column names may come in either case
			String processId = rowData.containsKey(colProcessIdName) ? rowData.get(colProcessIdName)
					: rowData.get(colProcessIdName.toUpperCase());
			// The lower-case key is preferred when both forms exist; e.g. {PROCESSID=p1,
			// activityid=a7} gives processId p1 from the upper-case key and activityId a7 from the
			// lower-case one.
			String activityId = rowData.containsKey(colActivityIdName) ? rowData.get(colActivityIdName)
					: rowData.get(colActivityIdName.toUpperCase());
			List<String> AssigmentUsers = activityService.getAssignments(processId, activityId);
			log.debug("AssigmentUsers: " + AssigmentUsers);
			// Each assigned user name is resolved to a User and filtered on its own; a null User
			// is skipped by getEmailFromUser.
			for (String userName : AssigmentUsers) {
				User user = userService.getUser(userName);
				getEmailFromUser(result, user, allowedGroups);
			}
		}

		return result;
	}

	/**
	 * The row key must match the suffix exactly, case included; the value is added only if it fits
	 * the address pattern, otherwise the miss is only logged and the set stays empty.
	 */
	private Set<String> getEmailByColumn(String column, Map<String, String> rowData) {
		Set<String> result = new HashSet<>();
		if(rowData.containsKey(column)) {
			String columnValue = rowData.get(column);
			Pattern paternEmail = Pattern.compile(EMAIL_PATERN, Pattern.CASE_INSENSITIVE);
			Matcher matcher = paternEmail.matcher(columnValue);
			if (matcher.find()) {
				result.add(columnValue);
			} else {
				log.debug("Value is not email:\t" + columnValue);
			}
		} else {
			log.debug("No column: " + column);
		}
		return result;
	}

	/**
	 * Like each column overload below, reads the value from the row key named by the tag suffix
	 * and passes it to the two-argument overload of the same name; a missing key gives an empty
	 * set, not an error.
	 */
	private Set<String> getEmailByOuByName(String column, Map<String, String> rowData,
			final List<String> allowedGroups) {
		if(rowData.containsKey(column)) {
			String columnValue = rowData.get(column);
			return getEmailByOuByName(columnValue, allowedGroups);
		} else {
		log.debug("No column: " + column);
		return new HashSet<>();
		}
	}

	private Set<String> getEmailByOuBySymbol(String column, Map<String, String> rowData,
			final List<String> allowedGroups) {
		if(rowData.containsKey(column)) {
			String columnValue = rowData.get(column);
			return getEmailByOuBySymbol(columnValue, allowedGroups);
		} else {
		log.debug("No column: " + column);
		return new HashSet<>();
		}
	}

	private Set<String> getEmailByPositionBySymbol(String column, Map<String, String> rowData,
			final List<String> allowedGroups) {
		if(rowData.containsKey(column)) {
			String columnValue = rowData.get(column);
			return getEmailByPositionBySymbol(columnValue, allowedGroups);
		} else {
		log.debug("No column: " + column);
		return new HashSet<>();
		}
	}

	private Set<String> getEmailByPositionByName(String column, Map<String, String> rowData,
			final List<String> allowedGroups) {
		if(rowData.containsKey(column)) {
			String columnValue = rowData.get(column);
			return getEmailByPositionByName(columnValue, allowedGroups);
		} else {
		log.debug("No column: " + column);
		return new HashSet<>();
		}
	}

	private Set<String> getEmailByGroup(String column, Map<String, String> rowData, final List<String> allowedGroups) {
		if(rowData.containsKey(column)) {
			String columnValue = rowData.get(column);
			return getEmailByGroup(columnValue, allowedGroups);
		} else {
		log.debug("No column: " + column);
		return new HashSet<>();
		}
	}

	/**
	 * Here the row value is used as the user name for the two-argument getEmailByUser.
	 */
	private Set<String> getEmailByUser(String column, Map<String, String> rowData, final List<String> allowedGroups) {
		if(rowData.containsKey(column)) {
			String columnValue = rowData.get(column);
			return getEmailByUser(columnValue, allowedGroups);
		} else {
		log.debug("No column: " + column);
		return new HashSet<>();
		}
	}

	private Set<String> getEmailByRole(String column, Map<String, String> rowData, final List<String> allowedGroups) {
		if(rowData.containsKey(column)) {
			String columnValue = rowData.get(column);
			return getEmailByRole(columnValue, allowedGroups);
		} else {
		log.debug("No column: " + column);
		return new HashSet<>();
		}
	}

	/**
	 * Finder failures are logged at debug level and swallowed, so a failing OU symbol gives an
	 * empty set instead of aborting, unlike the group and role lookups.
	 */
	private Set<String> getEmailByOuBySymbol(String ouSymbol, final List<String> allowedGroups) {
		log.debug("Find Email by OU Symbol " + ouSymbol);
		List<User> users = new ArrayList<>();
		try {
			users.addAll(this.userFinder.findByOU(ouSymbol));
		} catch (Exception e) {
			log.debug(e.getClass().getName() + " : " + e.getMessage());
		}
		return getEmailFromUsers(users, allowedGroups);
	}

	/**
	 * Several OUs may share a name and the users of each are gathered in turn; if a later findByOU
	 * throws, users already gathered from earlier OUs are still filtered and returned.
	 */
	private Set<String> getEmailByOuByName(String ouName, final List<String> allowedGroups) {
		log.debug("Find Email by OU Name " + ouName);
		List<User> users = new ArrayList<>();
		try {
			List<OrganizationalUnit> ouList = this.ouFinder.findByName(ouName);
			for (OrganizationalUnit organizationalUnit : ouList) {
				String ouSymbol = organizationalUnit.getSymbol();
				users.addAll(this.userFinder.findByOU(ouSymbol));
			}
		} catch (Exception e) {
			log.debug(e.getClass().getName() + " : " + e.getMessage());
		}

		return getEmailFromUsers(users, allowedGroups);
	}

	/**
	 * A symbol resolves to at most one position; a null position, or a position whose user is
	 * null, gives an empty set.
	 */
	private Set<String> getEmailByPositionBySymbol(String positionSymbol, final List<String> allowedGroups) {
		log.debug("Find Email by Position Symbol " + positionSymbol);
		Set<String> result = new HashSet<>();
		Position positionUser = this.positionFinder.findBySymbol(positionSymbol);
		if (positionUser != null) {
			User user = positionUser.getUser();
			getEmailFromUser(result, user, allowedGroups);
		}
		return result;
	}

	/**
	 * Shared filter for every lookup: adds the address to the caller's set only if the user
	 * exists, has a non-empty email, is in an allowed group when any are given, and has email
	 * turned on. An empty allowedGroups list means no group limit, and the && short-circuits so
	 * group membership is then never read.
	 */
	private void getEmailFromUser(Set<String> result, User user, final List<String> allowedGroups) {
		if (user != null && user.getEmail() != null && !user.getEmail().isEmpty()
				&& (allowedGroups.isEmpty() || checkUserbelongsToGroup(user, allowedGroups))) {
			log.debug(user.getFullName() + " : " + user.getEmail());
			if (isEmailUserSettingOn(user.getUserName())) {
				result.add(user.getEmail());
			}
		}
	}

	/**
	 * Returns true at the first of the user's groups whose name is in the list; a null group set
	 * throws, which can happen only when allowedGroups is non-empty. Example: groups {sales, hr}
	 * against [hr] returns true at hr.
	 */
	private Boolean checkUserbelongsToGroup(User user, List<String> groups) {
		Set<UserGroup> userGrups = user.getGroups();
		if (userGrups == null) {
			throw new RuntimeException("User Groups is NULL");
		} else {
			for (UserGroup userGroup : userGrups) {
				String userGroupName = userGroup.getName();
				if (groups.contains(userGroupName))
					return true;
			}
		}
		log.debug("User no belong to groups:" + groups);
		return false;
	}

	/**
	 * @param userName
	 * @return true if the user's email setting is ON or not set
	 */
	private boolean isEmailUserSettingOn(final String userName) {
		String emailSettings = this.userSettingsService.getSetting(userName, UserSettingsService.UserSetting.EMAILS);
		log.debug("Send Emails:\t" + emailSettings);
		// The comparison ignores case, so 'on' and 'On' also turn sending on; any other value,
		// such as 'OFF', turns it off.
		return emailSettings == null || emailSettings.toUpperCase().equals("ON");
	}

	/**
	 * A name may match several positions, each with one user; an address repeated across positions
	 * collapses in the set.
	 */
	private Set<String> getEmailByPositionByName(String positionName, final List<String> allowedGroups) {
		log.debug("Find Email by PositionName " + positionName);
		Set<String> result = new HashSet<>();
		List<Position> positonUsers = this.positionFinder.findByName(positionName);
		log.debug("Find position " + positonUsers.size());
		for (Position position : positonUsers) {
			User user = position.getUser();
			getEmailFromUser(result, user, allowedGroups);
		}
		return result;
	}

	/**
	 * Unlike the OU lookups, a finder failure here is rethrown and aborts the whole tag lookup and
	 * its transaction.
	 */
	private Set<String> getEmailByGroup(String group, final List<String> allowedGroups) {
		List<User> users;

		log.debug("Find Email by Group " + group);

		log.debug("Get users for group");
		try {
			users = this.userFinder.findByGroup(group);
		} catch (Exception e) {
			log.debug(e.getClass().getName() + " : " + e.getMessage());
			throw new RuntimeException(e);
		}

		return getEmailFromUsers(users, allowedGroups);
	}

	private Set<String> getEmailByUser(String userName, final List<String> allowedGroups) {
		Set<String> result = new HashSet<>();
		log.debug("Find Email by User " + userName);
		// A null result from the finder is skipped by getEmailFromUser, giving an empty set.
		User user = this.userFinder.findByUserName(userName);
		getEmailFromUser(result, user, allowedGroups);
		return result;
	}

	/**
	 * Wraps the role in one RoleFilter with a one-element id list, the form findByRoles takes;
	 * failures are rethrown as in the group lookup.
	 */
	private Set<String> getEmailByRole(String role, final List<String> allowedGroups) {
		List<User> users;
		List<RoleFilter> filters;

		log.debug("Find Email by Role " + role);
		filters = new ArrayList<RoleFilter>();
		RoleFilter roleFilter = new RoleFilter();
		roleFilter.setRoleIds(Collections.singletonList(role));
		filters.add(roleFilter);

		log.debug("Get users for role");
		try {
			users = this.userFinder.findByRoles(filters);
		} catch (Exception e) {
			log.debug(e.getClass().getName() + " : " + e.getMessage());
			throw new RuntimeException(e);
		}

		return getEmailFromUsers(users, allowedGroups);
	}

	/**
	 * Runs the shared filter on each user; duplicates across users collapse in the HashSet, and an
	 * empty list gives an empty set.
	 */
	private Set<String> getEmailFromUsers(List<User> users, final List<String> allowedGroups) {
		Set<String> result = new HashSet<>();
		log.debug("find users " + users.size());
		for (User user : users) {
			getEmailFromUser(result, user, allowedGroups);
		}
		return result;
	}
}
