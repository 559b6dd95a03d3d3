/*
 * Declares storage operations for one record per scheduled task and configuration name that holds
 * a last modification time; saveOrUpdate uses its flag to choose between inserting and changing a
 * record.
 */
package com.valdador.plugin.ftp.db.service;

import com.valdador.plugin.ftp.db.entities.FTPFileTimeModifier;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskInstanceInfo;

public interface FTPFileTimeModifierService {
    void save(ScheduledTaskInstanceInfo scheduledTaskInfo, long timestamp, String configurationName);

    void update(ScheduledTaskInstanceInfo scheduledTaskInfo, long timestamp, String configurationName);

    FTPFileTimeModifier findOne(Long taskId, String configurationName);

    void saveOrUpdate(ScheduledTaskInstanceInfo scheduledTaskInfo, Long newestModificationTime, boolean isSave, String configurationName);
}
