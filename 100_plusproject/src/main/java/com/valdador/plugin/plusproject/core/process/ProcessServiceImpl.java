/*
 * Spring service for ProcessService; every public method runs inside a transaction.
 */
package com.valdador.plugin.plusproject.core.process;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ProcessServiceImpl implements ProcessService {

	@Override
	public String createProcess(ProcessCreationDef def) {
		return null;
	}

}
