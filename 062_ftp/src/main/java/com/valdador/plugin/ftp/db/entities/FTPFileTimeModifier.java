/*
 * JPA entity for one row of pm_ftp_file_time_modifier. It links a task id and name and a
 * configuration id to a stored modification time, and is keyed by a database-generated id.
 */
package com.valdador.plugin.ftp.db.entities;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.sql.Timestamp;

/**
 * The newest modification time of the remote files a scheduled task instance downloaded with a
 * configuration.
 */
@Entity
@Table(name = "pm_ftp_file_time_modifier")
public class FTPFileTimeModifier {

    /**
     * There is no setter, so only the persistence provider assigns the id, on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * None of the data columns declares nullable=false, so rows lacking a task, name, time or
     * configuration id are accepted.
     */
    @Column(name = "task_id")
    private Long taskId;

    @Column(name = "task_name")
    private String taskName;

    @Column(name = "last_modification_time")
    private Timestamp lastModificationTime;

    /**
     * A string, unlike the numeric task id.
     */
    @Column(name = "config_id")
    private String configId;

    public Long getId() {
        return id;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public Timestamp getLastModificationTime() {
        return lastModificationTime;
    }

    public void setLastModificationTime(Timestamp lastModificationTime) {
        this.lastModificationTime = lastModificationTime;
    }

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }
}
