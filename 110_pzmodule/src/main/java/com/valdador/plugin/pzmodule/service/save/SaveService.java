/*
 * Contract for saving one record, identified by configuration and record id, together with its
 * attached-records info.
 */
package com.valdador.plugin.pzmodule.service.save;

import com.valdador.plugin.pzmodule.api.info.AttachedRecordsInfo;
import com.valdador.plugin.pzmodule.api.info.SaveInfo;
import com.valdador.plugin.pzmodule.web.rest.support.Result;

public interface SaveService {

	Result save(String configurationId, String recordId, SaveInfo saveInfo, AttachedRecordsInfo attachedRecordsInfo);
	
}
