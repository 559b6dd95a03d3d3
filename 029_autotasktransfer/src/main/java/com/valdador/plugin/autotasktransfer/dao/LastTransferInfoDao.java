/*
 * Data-access contract for LastTransferInfo rows keyed by Long id, with all operations inherited
 * from EditableDao.
 */
package com.valdador.plugin.autotasktransfer.dao;

import com.valdador.plugin.autotasktransfer.entities.LastTransferInfo;
import com.valdador.pwfl.support.EditableDao;

public interface LastTransferInfoDao extends EditableDao<LastTransferInfo, Long>
{

}
