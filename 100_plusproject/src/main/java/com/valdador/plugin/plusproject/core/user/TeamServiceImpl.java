/*
 * Spring service that keeps teams and their membership through Hibernate. Team entities are loaded
 * by id and changed in place, so renames and membership edits are written when the transaction
 * ends. Paged user lookups inside or outside a team run native SQL built from templates, and a
 * matching count query is cut out of the same text. Removing members also clears their team
 * permissions through the permission service.
 */
package com.valdador.plugin.plusproject.core.user;

import com.valdador.plugin.plusproject.core.cfg.DBConstants;
import com.valdador.plugin.plusproject.core.cfg.SystemContext;
import com.valdador.plugin.plusproject.core.exception.user.InvalidTeamNameException;
import com.valdador.plugin.plusproject.core.search.Sorter;
import com.valdador.plugin.plusproject.core.security.PermissionService;
import com.valdador.plugin.plusproject.core.support.AbstractService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.SortDirection;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Service
@Transactional
public class TeamServiceImpl extends
		AbstractService<Team, TeamRepo> implements TeamService {

	@Autowired
	private UserService us;

	@Autowired
	private SessionFactory sf;

	@Autowired
	private SystemContext ctx;
	
	@Autowired
	private PermissionService ps;

	/**
	 * The name is validated before anything else, and the logged-in user is then recorded as the
	 * creator.
	 */
	public Team createTeam(Team team){
		validate(team);
		team.setCreator(us.getUser(ctx.getLoggedUser()));
		repo.save(team);
		return team;
	}

	/**
	 * Creates the member set on first use. Any user id that resolves to no user throws
	 * NullPointerException.
	 */
	public void addUsers(final Long teamId,final List<Long> userIds){
		final Team team = get(teamId);
		Set<User> users = team.getUsers();
		if(users == null){
			users = new HashSet<User>();
			team.setUsers(users);
		}

		for(Long userId : userIds){
			User u = us.getUser(userId);
			if(u != null){
				users.add(u);
			}else{
				throw new NullPointerException();
			}
		}
	}

	public void removeUsers(final Long teamId,final List<Long> userIds){
		final Team team = get(teamId);		
		Set<User> users = team.getUsers();
		if(users == null)return;

		for(Long userId : userIds){
			User u = us.getUser(userId);
			if(u != null){
				users.remove(u);
			}else{
				throw new NullPointerException();
			}
		}
		// Runs only after every id has resolved to a user, because the loop throws first.
		ps.removeTeamPremissions(teamId, userIds);
	}



	public void validate(Team team){
		if(StringUtils.isBlank(team.getName())){
			throw new InvalidTeamNameException();
		}
	}

	// '@' marks where the optional user name filter is inserted
	private final String queryForTeamUsers = "select distinct {ut.*} from pm_mpp_team_user tu join "+DBConstants.getUserTableName()+" ut on ut."+DBConstants.getObjectId()+" = tu.user_id"
			+" where team_id=:teamId @"
			+ " order by ut.lastname ";
	
	
	/**
	 * Right join with NOT IN returns every user who is not in the given team, including users in
	 * no team at all.
	 */
	private final String queryNotForTeamUsers = "select distinct {ut.*} from pm_mpp_team_user tu right join "+DBConstants.getUserTableName()+" ut on ut."+DBConstants.getObjectId()+" = tu.user_id" +
			" where ut."+DBConstants.getObjectId()+" not in (select user_id from pm_mpp_team_user where team_id=:teamId)"
			+ " @  order by ut.lastname ";
	
	@Override
	public CountedResult<User> getUsersFromTeam(final Long teamId, final String userQuery,
			SortDirection direction, Integer start, Integer limit) {
		return getUsers(teamId, queryForTeamUsers, userQuery, direction, start, limit);
	}
	
	@Override
	public CountedResult<User> getUsersNotFromTeam(final Long teamId, final String userQuery,
			SortDirection direction, Integer start, Integer limit) {
		return getUsers(teamId, queryNotForTeamUsers, userQuery, direction, start, limit);
	}
	
	/**
	 * Both templates hold a '@' placeholder before 'order by' and end with the sort keyword
	 * missing, so the direction is appended here. A blank filter removes the placeholder.
	 * Otherwise it becomes a case-insensitive LIKE on first and last name.
	 */
	private CountedResult<User> getUsers(final Long teamId,String query, String userQuery,
			SortDirection direction, Integer start, Integer limit) {
		Assert.notNull(teamId, "Team ID can't be null");

		if (direction == null) {
			direction = SortDirection.ASC;
		}
		
		String q = query + direction.toString();
		if (StringUtils.isNotBlank(userQuery)) {
			// The wrapped pattern, for example 'smi' becoming '%smi%', is also what count
			// receives, so it is not wrapped a second time.
			userQuery = "%" + userQuery + "%";
			q = q.replaceAll("@", "and ( lower(lastname) like :userQuery or lower(firstname) like :userQuery ) ");
		} else {
			q = q.replaceAll("@", "");
		}
			
		SQLQuery sql = sf.getCurrentSession().createSQLQuery(q);
		if (StringUtils.isNotBlank(userQuery)) {
			sql.setParameter("userQuery", userQuery.toLowerCase());
		}
		sql.setParameter("teamId", teamId);
		sql.addEntity("ut", User.class);
		@SuppressWarnings("unchecked")
		List<User> users = sql.list();

		// Count is taken from the final SQL text, so it applies the same team and name filters as
		// the page query.
		Long count = count(q, userQuery, teamId);
		return new CountedResult<User>(count, users);
	}

	/**
	 * Builds the count by keeping the text from the first 'from' up to the first 'order'. For
	 * example '... from pm_mpp_team_user tu join ... where team_id=:teamId  order by ut.lastname
	 * ASC' becomes 'select count(*) as cnt from pm_mpp_team_user tu join ... where team_id=:teamId
	 * '.
	 */
	private Long count(String q, String userQuery, Long teamId) {
		// old query is like select xxxx order by xxxx asc -> we remove 'select xxxx' phrase
		q = q.substring(q.indexOf("from"));
		q = "select count(*) as cnt " + q;
		// and remove "order by xxx sort" phrase
		q = q.substring(0, q.indexOf("order"));
		SQLQuery sql = sf.getCurrentSession().createSQLQuery(q);
		if (StringUtils.isNotBlank(userQuery)) {
			sql.setParameter("userQuery", userQuery.toLowerCase());
		}
		sql.setParameter("teamId", teamId);
		sql.addScalar("cnt", StandardBasicTypes.LONG);
		Long count = (Long) sql.uniqueResult();
		return count;
	}


	/**
	 * Bulk HQL delete that works directly on the table without loading Team entities first.
	 */
	public void deleteAll(){
		sf.getCurrentSession().createQuery("delete from Team").executeUpdate();
	}


	/**
	 * No validation is done here, unlike createTeam. The name is set on the managed entity and
	 * saved when the transaction commits.
	 */
	public Team changeTeam(final Long teamId, final String name,final String description){
		final Team team = get(teamId);
		team.setName(name);
		team.setDescription(description);
		return team;
	}


	public void deleteTeam(final Long teamId){
		final Team team = get(teamId);
		repo.delete(team);
	}

	@Override
	@Autowired
	protected void setRepo(TeamRepo repo) {
		this.repo = repo;
	}

	
	/**
	 * The name filter uses ANYWHERE matching. The user filter adds its own percent signs and joins
	 * through the users association.
	 */
	public CountedResult<Team> find(final String filter,final String filterUser, final Sorter sorter, final Integer start, final Integer limit){
		DetachedCriteria dc = DetachedCriteria.forClass(Team.class);
		if(StringUtils.isNotBlank(filter)) dc.add(Restrictions.ilike("name", filter, MatchMode.ANYWHERE));
		if(StringUtils.isNotBlank(filterUser)){
			dc.createAlias("users", "users");
			dc.add(Restrictions.ilike("users.lastName", "%"+filterUser+"%"));
		}
		return repo.getCountedResult(dc, sorter, start, limit);
	}

	public void deleteTeams(final List<Long> teamIds){
		for(Long id : teamIds){
			deleteTeam(id);
		}
	}

	/**
	 * Counts rows for the user in the team-user join table, so any count above zero means
	 * membership.
	 */
	public boolean belongsToTeam(final Long userId){
		final String query = " select count(*) as cnt from pm_mpp_team_user where user_id=:userId";
		final SQLQuery sql = sf.getCurrentSession().createSQLQuery(query);
		sql.setParameter("userId", userId);
		sql.addScalar("cnt", StandardBasicTypes.LONG);
		final Long count = (Long) sql.uniqueResult();
		if(count != 0){
			return true;
		}else{
			return false;
		}
		
	}

	@Override
	public List<Team> getTeamsForUser(final Long userId) {
		final DetachedCriteria dc = DetachedCriteria.forClass(Team.class);
		dc.createAlias("users", "users");
		dc.add(Restrictions.eq("users.objectId",userId));
		return findByCriteria(dc);
	}

	@Override
	public Team getByName(final String name) {
		final DetachedCriteria dc = DetachedCriteria.forClass(Team.class);
		dc.add(Restrictions.eq("name",name));
		// Returns the first matching team. When no team has that name, get(0) throws on the empty
		// list.
		return findByCriteria(dc).get(0);
	}

}
