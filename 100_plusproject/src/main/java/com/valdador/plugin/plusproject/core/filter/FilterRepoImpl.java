/*
 * Hibernate-backed FilterRepo implementation that inherits every persistence operation from the
 * generic editable repository.
 */
package com.valdador.plugin.plusproject.core.filter;

import com.valdador.plugin.plusproject.core.support.HibernateEditableRepo;

import org.springframework.stereotype.Repository;

@Repository
public class FilterRepoImpl extends HibernateEditableRepo<Filter> implements FilterRepo {

}
