/*
 * Collapses object permission rows into a list of distinct teams, each carrying a permission map.
 * transformList passes each row to transform, which keys teams by id. Only the first row seen for
 * a team sets that team's permissions and adds it to the result, so later rows for the same team
 * change nothing.
 */
package com.valdador.plugin.plusproject.core.user;

import com.valdador.plugin.plusproject.core.security.ObjectPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Jest to transformer uzywany do transformowania wyniku zapytania o uprawniena
 * zalogowanego, aby wynik byl listÄ… grup (team) z poumiarkowanymi uprawnieniami                                         
 *
 */
public class TeamPermissionTransformer {
	
	/**
	 * Both collections live as long as the instance, so a reused transformer keeps its earlier
	 * teams and returns the same list again.
	 */
	private Map<Long, Team> teams = new HashMap<Long, Team>();
	
	List<Team> list = new ArrayList<Team>();
	
	public TeamPermissionTransformer() {
	}
	
	public List<Team> transformList(final List<ObjectPermission> perms) {
		for(ObjectPermission perm : perms){
			transform(perm);
		}
		return list;
	}
	
	
	public void transform(ObjectPermission perm){
		Team team = perm.getTeam();
		boolean hit = false;
		if(teams.containsKey(team.getId())){
			team = teams.get(team.getId());
			hit = true;
		}else{
			teams.put(team.getId(), team);
			team.setPermissions(perm.buildPermissionMap());
		}
		
		if(!hit){
			list.add(team);
		}
	}


}
