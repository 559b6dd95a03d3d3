package com.valdador.plugin.plusproject.core.repo;

import com.valdador.plugin.plusproject.core.process.ProcessCreationDef;
import com.valdador.plugin.plusproject.core.support.EditableRepo;

/**
 * 
 * Repository responsible for managing {@link ProcessCreationDef}s in data base.
 */
public interface ProcessCreationDefRepo extends EditableRepo<ProcessCreationDef> {
}
