/*
 * Data-access contract for TaskTransferDef rows keyed by Long id, with all operations inherited
 * from EditableDao.
 */
package com.valdador.plugin.autotasktransfer.dao;

import com.valdador.plugin.autotasktransfer.entities.TaskTransferDef;
import com.valdador.pwfl.support.EditableDao;

public interface AutoTaskTransferDefDao extends EditableDao<TaskTransferDef, Long>{

}
