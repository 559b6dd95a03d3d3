/*
 * Synchronises the platform's organisation structure with imported records. Each import method
 * looks up a group, organisational unit, position or user by name or symbol, then creates or
 * updates it and returns a LogDto with the outcome. The association methods set parent and
 * director links by looking up both ends, so they depend on the create calls having run first. The
 * remove methods delete units, groups and positions that are neither in the caller's protected set
 * nor in use. cacheUnusedUsers picks users missing from the import, and removeUnusedUsers then
 * deactivates or deletes them.
 */
package com.valdador.plugin.organization.structure.service;

import static com.valdador.plugin.organization.structure.db.enums.DataType.GROUP;
import static com.valdador.plugin.organization.structure.db.enums.DataType.OU;
import static com.valdador.plugin.organization.structure.db.enums.DataType.POSITION;
import static com.valdador.plugin.organization.structure.db.enums.DataType.USER;
import static com.valdador.plugin.organization.structure.db.enums.LogStatus.REMOVED;
import static org.apache.commons.lang3.StringUtils.isBlank;
import static org.apache.commons.lang3.StringUtils.isNotBlank;
import static org.apache.commons.lang3.StringUtils.isNotEmpty;

import com.google.common.collect.Lists;
import com.talrarex.database.dbspecific.NativeDatabase;
import com.valdador.cuf.plannedtask.administration.helper.UnusedUserManagement;
import com.valdador.plugin.organization.structure.db.enums.DataType;
import com.valdador.plugin.organization.structure.db.enums.LogStatus;
import com.valdador.plugin.organization.structure.dto.LogDto;
import com.valdador.plugin.organization.structure.dto.UserDto;
import com.valdador.pwfl.administration.configuration.DefinedSystemParameter;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.structure.OrganizationalUnit;
import com.valdador.pwfl.administration.structure.OrganizationalUnitFinder;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.PositionFinder;
import com.valdador.pwfl.administration.structure.Role;
import com.valdador.pwfl.administration.structure.RoleService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.administration.user.UserGroup;
import com.valdador.pwfl.administration.user.UserGroupFinder;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.database.DatabaseType;
import com.valdador.pwfl.database.NativeSqlUtils;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteriaExecutor;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;
import com.valdador.pwfl.transaction.TransactionManagerFactory;
import com.valdador.pwfl.util.exception.ServiceException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

@Service
public class ImportStructureServiceImpl implements ImportStructureService {

    private static final Logger log = LoggerFactory.getLogger(ImportStructureServiceImpl.class);
	
	@Autowired
	protected UserService userService;

	@Autowired
	private UserFinder userFinder;

	@Autowired
	private com.valdador.pwfl.administration.structure.StructureService structService;

	@Autowired
	private RoleService roleService;
	
	@Autowired
	private UserGroupFinder userGroupFinder;
	
	@Autowired
	private PositionFinder positionFinder;
	
	@Autowired
    protected OrganizationalUnitFinder ouFinder;

	@Autowired
    private HibernateCriteriaExecutor hibernateCriteriaExecutor;

	@Override
	public LogDto importGroupOrUpdateDescription(String name, String desc) {
		// An existing group is only touched when a description is given. An empty string counts as
		// given and overwrites the old text, while null leaves the group as it is and yields a
		// SKIPPED entry.
		if (!groupExist(name)) {
			createGroup(name, desc);
			log.debug("Group created:" + name);
			return new LogDto(LogStatus.CREATED, DataType.GROUP, name);
		} else {
			if (desc != null) {
				updateGroup(name, desc);
				log.debug("Updated the group:" + name);
				return new LogDto(LogStatus.UPDATED, DataType.GROUP, name);
			} else {
				log.debug("Skipped updated the group:" + name);
				return new LogDto(LogStatus.SKIPPED, DataType.GROUP, "Skipped update description for group: " + name);
			}
		}
	}
	
	@Override
	public LogDto createOrUpdateOrganizationUnit(String name, String symbol) {
		// Units are keyed by symbol. An existing unit is renamed only when name is non-empty;
		// otherwise nothing is written and the method returns null, so callers must accept a null
		// log entry.
		if (ouExist(symbol)) {
			if (isNotEmpty(name)) {
				updateOrgUnit(name, symbol);
				return new LogDto(LogStatus.UPDATED, DataType.OU, symbol);
			}
		} else {
			createOrgUnit(name, symbol);
			return new LogDto(LogStatus.CREATED, DataType.OU, symbol);
		}
		return null;
	}
	
	@Override
	public void importOrganizationUnitsAssociations(String symbol, String higherOrgUnit, String directorPosition) {
		// A symbol with no unit is ignored without any log entry. Otherwise both links are
		// overwritten with whatever the two lookups return, so the caller supplies the full parent
		// and director each time.
		OrganizationalUnit organizationalUnit = structService.getOrganizationalUnit(symbol);

		if(organizationalUnit == null) {
		    return;
        }

        OrganizationalUnit higherOrganizationalUnit = 
                structService.getOrganizationalUnit(higherOrgUnit);
		Position position = structService.getPosition(directorPosition);
		organizationalUnit.setDirectorPosition(position);
		organizationalUnit.setHigherOrganizationalUnit(higherOrganizationalUnit);

		structService.updateOrganizationalUnit(organizationalUnit);
	}
	
	@Override
	public List<LogDto> removeUnusedUsers(String unusedUsersHandleType, List<String> assignmentUsersList,
                                          List<User> unusedUsers) {
		List<LogDto> listLogDto = new LinkedList<>();
		// Builds one semicolon-separated string of distinct trimmed names with blanks dropped; for
		// example [" anna", "bob", "anna", " "] becomes "anna;bob", because trimming runs before
		// distinct.
		String assignmentUsers = assignmentUsersList.stream()
				.filter(StringUtils::isNotBlank)
                .map(String::trim)
                .distinct()
                .collect(Collectors.joining(";"));

		UnusedUserManagement unusedUserManagement = new UnusedUserManagement(unusedUsers, userService);
		// Any other value, including null, takes the delete branch. In both branches one log entry
		// per user is appended after its call returns.
		if ("DEACTIVATE".equalsIgnoreCase(unusedUsersHandleType)) {
			unusedUsers.forEach(user -> {
				unusedUserManagement.deactivateUser(user, assignmentUsers);
				listLogDto.add(new LogDto(REMOVED, USER, "Deactivated: " + user.getUserName()));
			});
			log.debug("Deactivated unused users: " + unusedUsers.size());
		} else {
			unusedUsers.forEach(user -> {
				unusedUserManagement.deleteUserIfPossible(user, assignmentUsers);
				listLogDto.add(new LogDto(REMOVED, USER, "Deleted: " + user.getUserName()));
			});
			log.debug("Deleted unused users: " + unusedUsers.size());
		}
		return listLogDto;
	}
	
	@Override
	public List<LogDto> removeUnusedOus(Set<String> nonRemovableOUSymbols) {
		List<LogDto> listLogDto = new LinkedList<>();
        // Each unit is checked against two sets, the caller's protected symbols and the symbols
        // found in use, and is deleted only if it is in neither.
        List<OrganizationalUnit> organizationalUnits = ouFinder.getAll("directorPosition");
        int removedCount = 0;

        // Computed once before the loop, so deletions made inside the loop do not change which
        // units count as used.
        Set<String> usedOuSymbols = findUsedOuSymbols();

        for (OrganizationalUnit organizationalUnit : organizationalUnits) {

            boolean isRemovable = !nonRemovableOUSymbols.contains(organizationalUnit.getSymbol())
                    && !usedOuSymbols.contains(organizationalUnit.getSymbol());

            if(isRemovable) {
                structService.deleteOrganizationalUnit(organizationalUnit.getSymbol());
                removedCount++;
                listLogDto.add(new LogDto(REMOVED, OU, organizationalUnit.getSymbol()));
                log.debug("Organizational unit removed:" + organizationalUnit.getSymbol());
            }
        }
		log.debug("Remove organizational units: " + removedCount);
		return listLogDto;
	}
	
	@Override
	public List<LogDto> removeUnusedGroups(Set<String> nonRemovableGroupNames) {
        try {
            // These two group names are filtered out before the loop and are never deleted,
            // whatever the caller passes.
            String[] ignoredGroups = {"SharkGroup", "Administrators"};
            List<UserGroup> userGroups = userGroupFinder.getAll("users").stream()
                    .filter(userGroup1 -> !ArrayUtils.contains(ignoredGroups, userGroup1.getName()))
                    .collect(Collectors.toList());
            List<LogDto> listLogDto = new LinkedList<>();
            int removedCount = 0;

            for (UserGroup userGroup : userGroups) {
                // A group is deleted only when it is not protected and has no members; for example
                // an unprotected group with one user stays.
                boolean isRemovable = !nonRemovableGroupNames.contains(userGroup.getName())
                        && userGroup.getUsers().isEmpty();
                if (isRemovable) {
                    userService.deleteGroup(userGroup.getName());
                    removedCount++;
                    listLogDto.add(new LogDto(REMOVED, GROUP, userGroup.getName()));
                    log.debug("Group removed: " + userGroup.getName());
                }
            }
            log.debug("Remove groups: " + removedCount);
            return listLogDto;
        } catch (Throwable t) {
            throw t;
        }
    }

	@Override
	public List<LogDto> removeUnusedPositions(Set<String> nonRemovePositionSymbols) {
        try {
            List<LogDto> listLogDto = new LinkedList<>();
            List<Position> positions = positionFinder.getAll("user");
            int removedCount = 0;

            for (Position position : positions) {
                // A position is deleted only when it is not protected and has no user assigned.
                boolean isRemovable = !nonRemovePositionSymbols.contains(position.getSymbol()) && position.getUser() == null;
                if (isRemovable) {
                    structService.deletePosition(position.getSymbol());
                    removedCount++;
                    listLogDto.add(new LogDto(REMOVED, POSITION, position.getSymbol()));
                }
            }
            log.debug("Remove position: " + removedCount);
            return listLogDto;
        } catch (Throwable t) {
            throw t;
        }
    }

	@Override
	public List<User> cacheUnusedUsers(Set<String> usersToImport) {
		// MSSQL limits the number of IN clause parameters; above that limit filtering is done in memory
		boolean isNotInClauseAcceptable = !NativeSqlUtils.getDatabaseType().equals(DatabaseType.MSSQL) ||
        	usersToImport.size() < NativeDatabase.getImplementation().getMaxNumberOfInClauseParameters();
		HibernateCriteria<User> criteria = isNotInClauseAcceptable ?
	    	createNotInCriteria(usersToImport, "userName", User.class) :
	        HibernateCriteria.forClass(User.class);
		
        // admin is always excluded, and it is skipped in the configured list below so the same
        // restriction is not added twice.
        criteria.add(Restrictions.ne("userName", "admin"));

		// The configured parameter holds semicolon-separated user names, and each becomes a
		// not-equal restriction, so those accounts are never returned as unused; for example
		// "taskuser;admin" adds a restriction only for taskuser.
		Arrays.stream(SystemProperties.getString(DefinedSystemParameter.EMPTY_TASK_USER_NAME).split(";"))
				.filter(userName -> !userName.equals("admin"))
				.map(userName -> Restrictions.ne("userName", userName))
				.forEach(criteria::add);

        criteria.join("positions");
        criteria.join("positions.higherPosition");
        criteria.join("positions.higherPosition.user");

        // Distinct keeps one User per match across the rows produced by the position joins.
        criteria.setDistinct(true);		
		List<User> users =  hibernateCriteriaExecutor.findByCriteria(criteria);

		if(isNotInClauseAcceptable) {
			return users;
		} else {
			return users.stream().filter(user -> !usersToImport.contains(user.getUserName()))
            	.collect(Collectors.toList());
		}

	}
	
	@Override
	public LogDto importPosition(String name, String symbol, String orgUnit, Set<String> roles) {
		if (positionExist(symbol)) {
			// An existing position is updated when at least one of name, orgUnit or a non-empty
			// role set is given. With none of them the method writes nothing and returns null.
			if (isNotBlank(name) || isNotBlank(orgUnit) ||  ((roles != null) && ( !roles.isEmpty()))) {
				updatePosition(name, symbol, orgUnit, roles);
				return new LogDto(LogStatus.UPDATED, POSITION, symbol);
			}
		} else {
			createPosition(name, symbol, orgUnit, roles);
			return new LogDto(LogStatus.CREATED, POSITION, symbol);
		}
		return null;
	}
	
	@Override
	public void importPositionsAssociations(String positionSymbol, String higherPositionSymbol) {
		// Unknown position symbols are ignored. A blank higher symbol clears the parent link
		// instead of looking it up.
		if (positionExist(positionSymbol)) {
			Position position = structService.getPosition(positionSymbol);
			if (isBlank(higherPositionSymbol)) {
				position.setHigherPosition(null);
            } else {
            	Position higherPosition = structService.getPosition(higherPositionSymbol);
            	position.setHigherPosition(higherPosition);
            }
			structService.updatePosition(position);
		}	
	}
	
	@Override
	public LogDto importUser(UserDto userDto, List<String> ignoredGroups) {
		// An existing user is updated and, if inactive, reactivated, so a user deactivated as
		// unused comes back when it appears in a later import.
		if (userExist(userDto.getName())) {
			updateUser(userDto, ignoredGroups);
			activateUser(userDto.getName());
			log.debug("User imported: "+ userDto.getName());
			return new LogDto(LogStatus.UPDATED, USER, userDto.getName());
		} else {
			createUser(userDto);
			log.debug("Created user: "+ userDto.getName());
			return new LogDto(LogStatus.CREATED, USER, userDto.getName());
		}	
	}

	private void activateUser(String userName) {
		if (!userService.isActive(userName)) {
			userService.activateUser(userName);
			log.debug("User activation: "+ userName);
		}
	}
	
	private void createUser(UserDto userDto) {
		try {
			User user = buildUser(userDto);
			// The group collection is copied into a list whose first element goes to createUser
			// and whose remaining elements are added afterwards. An empty collection makes get(0)
			// throw IndexOutOfBoundsException before the user is created.
			List<String> groups = new ArrayList<>(userDto.getGroupNames());
			userService.createUser(user, groups.get(0));
			userService.addUserToGroups(userDto.getName(), groups.subList(1, groups.size()));
			// Positions are attached only after the user exists, since addPositionToUser
			// identifies the user by name.
			assignPositionToUser(user, getPositions(new ArrayList<>(userDto.getPositionSymbols())));
		} catch (Throwable t) {
			throw t;
		}
	}
	
	private User buildUser(UserDto userDto) {
		User user = new User(userDto.getName(), userDto.getPassword());
		user.setEmail(userDto.getEmail());
		user.setFirstName(userDto.getFirstName());
		user.setLastName(userDto.getLastName());
		user.setNumber(userDto.getNumber());
		return user;
	}
	 
	@Transactional
	public void assignPositionToUser(User user, List<Position> positions) {
		for (Position position : positions) {
			structService.addPositionToUser(user.getUserName(), position.getId());
		}
	}
	
	private boolean userExist(String userName) {
		return (userService.getUser(userName)!= null);
	}

	private void updateGroup(String name, String desc) {
		try {
			// A new UserGroup holding only the name and description is handed to updateGroup; no
			// stored group is loaded first.
			UserGroup userGroup = new UserGroup(name);
			userGroup.setDescription(desc);
			userService.updateGroup(userGroup);
		} catch (Throwable t) {
			throw t;
		}
	}
	
	private Position createPosition(String name, String symbol, String orgUnit, Set<String> roles) {
		Position position = new Position(name, symbol);

		// The unit is looked up by symbol and set before createPosition. Roles are attached
		// afterwards because addRoles works with position.getId(), read after the position has
		// been created.
		OrganizationalUnit hou = structService.getOrganizationalUnit(orgUnit);
		position.setOrganizationalUnit(hou);
		structService.createPosition(position);

		List<Role> roleList = getRoles(roles);
		addRoles(position, roleList);

		return position;
	}

	private OrganizationalUnit createOrgUnit(String name, String symbol) {
		OrganizationalUnit organizationalUnit = new OrganizationalUnit(name, symbol);
		structService.createOrganizationalUnit(organizationalUnit);
		return organizationalUnit;
	}
	
	private void createGroup(String name, String desc) {
		UserGroup userGroup = new UserGroup(name);
		userGroup.setDescription(desc);
		createGroup(userGroup);
	}
	
	private boolean groupExist(String name) {
		return (userService.getGroup(name) != null);
	}

	private void updateOrgUnit(String name, String symbol) {
		// Only the name changes; the unit's parent and director links are kept.
		OrganizationalUnit organizationalUnit = structService.getOrganizationalUnit(symbol);
		organizationalUnit.setName(name);
		structService.updateOrganizationalUnit(organizationalUnit);
	}

	private boolean ouExist(String symbol) {
		return (structService.getOrganizationalUnit(symbol) != null);
	}
	
	private boolean positionExist(String symbol) {
		return (structService.getPosition(symbol) != null);
	}
	
	private void createGroup(UserGroup userGroup) {
		try {
			userService.createGroup(userGroup);
		} catch (Throwable t) {
			throw t;
		}
	}
	private void updatePosition(String name, String symbol, String orgUnit, Set<String> roles) {
		Position position = structService.getPosition(symbol);
		// A blank name keeps the current name, but the organisational unit is always replaced by
		// the lookup of orgUnit, even when orgUnit is blank.
		if(isNotBlank(name)) {
			position.setName(name);
		}
		OrganizationalUnit organizationalUnit = structService.getOrganizationalUnit(orgUnit);
		position.setOrganizationalUnit(organizationalUnit);
		structService.updatePosition(position);
		
		// addRoles detaches every role and then adds the listed ones. removePositionFromOtherRoles
		// then reloads the position and detaches any role whose id is not in the list.
		List<Role> roleList = getRoles(roles);
		addRoles(position, roleList);
		removePositionFromOtherRoles(position.getSymbol(), roleList);
	}
	
	private void updateUser(UserDto userDto, List<String> ignoredGroup) {
        try {
            User user = updateUserInfo(userDto);
    		// Group membership is synchronised: every listed group is added, then groups that are
    		// neither listed nor in ignoredGroup are removed, so ignored groups survive even when
    		// the import omits them.
    		userService.addUserToGroups(userDto.getName(), new ArrayList<>(userDto.getGroupNames()));
    		removeUserFromOtherGroups(userDto.getName(), new ArrayList<>(userDto.getGroupNames()), ignoredGroup);

    		// Positions follow the same pattern: the listed ones are assigned, then others are
    		// detached after comparing by symbol.
    		List<Position> pos = getPositions(new ArrayList<>(userDto.getPositionSymbols()));
    		assignPositionToUser(user, pos);
    		removeUserFromOtherPositions(userDto.getName(), pos);
        } catch (Throwable t) {
            throw t;
        }
	}
	
	private User updateUserInfo(UserDto userDto) {
		User user = userService.getUser(userDto.getName());
		user.setEmail(userDto.getEmail());
		user.setFirstName(userDto.getFirstName());
		user.setLastName(userDto.getLastName());
		user.setNumber(userDto.getNumber());
		userService.updateUser(user);
		// The password is changed only when a non-blank one is supplied; a blank value keeps the
		// current password.
		if (StringUtils.isNotBlank(userDto.getPassword())) {
			userService.changeUserPassword(userDto.getName(), userDto.getPassword());
		}
		return user;
	}
	
	private void removeUserFromOtherPositions(String userName, List<Position> positions) {
		// Ids are collected first and detached afterwards, so the user's position collection is
		// not changed while it is being iterated.
		User user = userFinder.findByUserName(userName, "positions");
		List<Long> toRemove = new ArrayList<>();
		user.getPositions().forEach(actual -> {
			if (isNoneMatch(positions, actual)) {
				toRemove.add(actual.getId());
			}
		});
		toRemove.forEach(id -> structService.detachPositionFromUser(id));
	}
	
	private boolean isNoneMatch(List<Position> positions, Position actual) {
		// True when no position in the list has the same symbol as actual.
		return positions.stream().noneMatch(ug -> actual.getSymbol().equals(ug.getSymbol()));
	}

	private void removeUserFromOtherGroups(String userName, List<String> groups, List<String> ignoredGroups) {
		User user = userFinder.findByUserName(userName, "groups");
		// A group is removed when it is in neither groups nor ignoredGroups, and a null list
		// counts as empty; for example, with groups null every group not in ignoredGroups is
		// removed.
		List<String> toRemove = user.getGroups().stream()
										.filter(actual -> !((groups != null) && groups.contains(actual.getName())) 
												&& !((ignoredGroups != null) && ignoredGroups.contains(actual.getName())))
										.map(UserGroup::getName)
										.collect(Collectors.toList());
		userService.removeUserFromGroups(userName, toRemove);
	}
	
	private void removePositionFromOtherRoles(String symbol, List<Role> roleList) {
		Position position = structService.getPosition(symbol, "roles");
		// The ids of the position's current roles that match no role in roleList are collected and
		// then detached.
		List<Long> toRemove = position.getRoles().stream()
				.map(Role::getId)
				.filter(id -> roleList.stream().noneMatch(role -> id.equals(role.getId())))
				.collect(Collectors.toList());
		toRemove.forEach(id -> roleService.detachRole(position.getId(), id));
	}

	private List<Position> getPositions(List<String> symbols) {
		// Null or empty input yields an empty list; otherwise there is one lookup per symbol, kept
		// in the list's order.
		if ((symbols == null) || (symbols.isEmpty())) {
			return new ArrayList<>();
		} else {
			return symbols.stream()
                    .map(symbol -> structService.getPosition(symbol))
                    .collect(Collectors.toList());
		}
	}
	
	private List<Role> getRoles(Set<String> roleSet) {
		if ((roleSet == null) || (roleSet.isEmpty())) {
			return new ArrayList<>();
		} else {
			return roleSet.stream().map(this::getRole).collect(Collectors.toList());
		}
	}

	private Role getRole(String role) {
		// Accepts two forms: "pkg:role" gives a package role with processDefId null, and
		// "pkg:proc:role" gives a process role. For example "p1:main:approver" yields packageId
		// p1, processDefId main and roleId approver. Any other number of parts, such as "approver"
		// or "a:b:c:d", throws ServiceException.
		String[] tab = role.split(":");
		if ((tab.length != 3) && (tab.length != 2)) {
			throw new ServiceException(
					"Invalid role id format " + role + ". The format should be: packageId:processDefId:roleId");
		}

		String packageId;
		String processDefId = null;
		String roleId;
		if (tab.length == 2) {
			log.debug("Package role");
			packageId = tab[0];
			roleId = tab[1];
		} else {
			log.debug("Process Role");
			packageId = tab[0];
			processDefId = tab[1];
			roleId = tab[2];
		}

		log.debug("PackageId: " + packageId);
		log.debug("ProcessDefId: " + processDefId);
		log.debug("RoleId: " + roleId);

		return roleService.getRole(packageId, processDefId, roleId);
	}
	
	
	private void addRoles(Position position, List<Role> roles) {
		// Replaces rather than merges: every existing role is detached before the given roles are
		// added, so an empty list leaves the position with no roles.
		roleService.detachAllRoles(position.getId());
		roles.forEach(role -> roleService.addRole(position.getId(), role.getId()));
	}
	
	private <T> HibernateCriteria<T> createNotInCriteria(Set<String> elements, String criteria, Class<T> clazz) {
		HibernateCriteria<T> hibernateCriteria = HibernateCriteria.forClass(clazz);
		// Splits the names into chunks no larger than the database's IN limit and adds one NOT IN
		// restriction per chunk; for example 2500 names with a limit of 1000 give chunks of 1000,
		// 1000 and 500. An empty set yields no chunks and so no restriction.
		final List<List<String>> parts = Lists.partition(
				Lists.newArrayList(elements),
				NativeDatabase.getImplementation().getMaxNumberOfInClauseParameters());
		parts.stream()
			.map(part -> Restrictions.not(Restrictions.in(criteria, part)))
			.forEach(hibernateCriteria::add);
		return hibernateCriteria;
	}

	private Set<String> findUsedOuSymbols() {
        Set<String> ouSymbols = new HashSet<>();

	    // Runs the position scan inside a transaction from the Hibernate transaction manager, so
	    // units reached from each position can be read and reloaded while walking up the
	    // hierarchy.
	    PlatformTransactionManager hibernateTransactionManager = TransactionManagerFactory.getHibernateTransactionManager();
	    TransactionTemplate template = new TransactionTemplate(hibernateTransactionManager);
	    template.execute(new TransactionCallbackWithoutResult() {
	        @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                // A unit counts as used when some position belongs to it or directs it, and so
                // does every unit above it.
                positionFinder.getAll( "organizationalUnit", "directoredUnits").stream()
                              .filter(Objects::nonNull)
                              .forEach(pos -> {
                                  recurrenceSearchOU(pos.getOrganizationalUnit(), ouSymbols);
                                  for (OrganizationalUnit dou :  pos.getDirectoredUnits()) {
                                      recurrenceSearchOU(dou,ouSymbols);
                                  }
                              });
            }
        });
	    return ouSymbols;
    }

    private void recurrenceSearchOU(OrganizationalUnit organizationalUnit, Set<String> ouSymbols) {
	    // The visited check stops the walk at units already collected, which ends it early for
	    // shared ancestors and also on a cycle in the parent links. For example a position in C,
	    // with C under B and B under A, adds C, B and A.
	    if(organizationalUnit == null || ouSymbols.contains(organizationalUnit.getSymbol())) {
	        return;
        } else {
	        ouSymbols.add(organizationalUnit.getSymbol());
	        // The unit is reloaded through ouFinder before its parent is read, rather than taking
	        // the parent from the passed object.
	        OrganizationalUnit orgUnit = ouFinder.get(organizationalUnit.getId(), "higherOrganizationalUnit");
	        recurrenceSearchOU(orgUnit.getHigherOrganizationalUnit(), ouSymbols);
        }
    }
}
