/*
 * Stores and reads, through the DAO, the last modification time kept for each scheduled task and
 * configuration, with Spring transactions on every public method. save builds a new entity from
 * the task's id and name. update loads the existing entity through findOne and overwrites its
 * fields. saveOrUpdate only uses the caller's flag to pick between these two.
 */
package com.valdador.plugin.ftp.db.service;

import com.valdador.plugin.ftp.db.entities.FTPFileTimeModifier;
import com.valdador.plugin.ftp.db.entities.FTPFileTimeModifierDAO;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;

import java.sql.Timestamp;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class FTPFileTimeModifierServiceImpl implements FTPFileTimeModifierService {
    @Autowired
    private FTPFileTimeModifierDAO ftpFileTimeModifierDao;

    /**
     * The Timestamp is made from timestamp read as milliseconds since the epoch.
     */
    public void save(ScheduledTaskInstanceInfo scheduledTaskInfo, long timestamp, String configurationName) {
        FTPFileTimeModifier entity = new FTPFileTimeModifier();
        entity.setTaskId(scheduledTaskInfo.getId());
        entity.setTaskName(scheduledTaskInfo.getName());
        entity.setLastModificationTime(new Timestamp(timestamp));
        entity.setConfigId(configurationName);
        ftpFileTimeModifierDao.save(entity);
    }

    public void update(ScheduledTaskInstanceInfo scheduledTaskInfo, long timestamp, String configId) {
        // A record for this task and configuration must already exist, because the result is used
        // below without a null check.
        FTPFileTimeModifier entity = findOne(scheduledTaskInfo.getId(), configId);
        entity.setTaskName(scheduledTaskInfo.getName());
        entity.setLastModificationTime(new Timestamp(timestamp));
        // Sets configId to the given name, so a record that was matched by an empty configId now
        // belongs to this configuration.
        entity.setConfigId(configId);
        ftpFileTimeModifierDao.update(entity);
    }

    public FTPFileTimeModifier findOne(Long taskId, String configId) {
        HibernateCriteria<FTPFileTimeModifier> ftpCriteria = HibernateCriteria.forClass(FTPFileTimeModifier.class);
        ftpCriteria.add(Restrictions.eq("taskId", taskId));
        // The accepted configId values are the given name, an empty string and null, so a record
        // saved with an empty configId also matches any configuration name.
        ftpCriteria.add(Restrictions.in("configId", new Object[]{configId, "", null}));
        return (FTPFileTimeModifier) ftpFileTimeModifierDao.findOne(ftpCriteria);
    }

    public void saveOrUpdate(ScheduledTaskInstanceInfo scheduledTaskInfo, Long newestModificationTime, boolean isSave, String configurationName) {
        if (isSave) {
            // newestModificationTime is unboxed to long here, so a null value throws
            // NullPointerException in either branch.
            save(scheduledTaskInfo, newestModificationTime, configurationName);
        } else {
            update(scheduledTaskInfo, newestModificationTime, configurationName);
        }
    }
}
