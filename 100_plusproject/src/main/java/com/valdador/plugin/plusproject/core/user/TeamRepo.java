package com.valdador.plugin.plusproject.core.user;

import com.valdador.plugin.plusproject.core.support.EditableRepo;

/**
 * Repozytorium do klasy: Team
 */
public interface TeamRepo extends EditableRepo<Team> {
		
}
