package com.valdador.plugin.plusproject.core.user;

import com.valdador.plugin.plusproject.core.support.HibernateEditableRepo;

import org.springframework.stereotype.Repository;

/**
 * Repozytorium do klasy: Team
 */
@Repository
public class TeamRepoImpl extends HibernateEditableRepo<Team> implements TeamRepo {

}
