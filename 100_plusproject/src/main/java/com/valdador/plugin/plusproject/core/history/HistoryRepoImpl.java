/*
 * Hibernate-backed history repository, registered as a Spring repository bean; all behaviour is
 * inherited.
 */
package com.valdador.plugin.plusproject.core.history;

import com.valdador.plugin.plusproject.core.support.HibernateEditableRepo;

import org.springframework.stereotype.Repository;

@Repository
public class HistoryRepoImpl extends HibernateEditableRepo<History> implements HistoryRepo{

}
