/*
 * Spring repository bean for process creation definitions; all its persistence behaviour comes
 * from the inherited Hibernate editable repository, with no added queries.
 */
package com.valdador.plugin.plusproject.core.repo.impl;

import com.valdador.plugin.plusproject.core.process.ProcessCreationDef;
import com.valdador.plugin.plusproject.core.repo.ProcessCreationDefRepo;
import com.valdador.plugin.plusproject.core.support.HibernateEditableRepo;

import org.springframework.stereotype.Repository;

@Repository
public class ProcessCreationDefRepoImpl extends HibernateEditableRepo<ProcessCreationDef>
		implements ProcessCreationDefRepo {
}
