/*
 * JPA entity stored in the pm_rpa_workers_history table, one row per worker connect or disconnect
 * event. Ids come from a named database sequence. The service sets every other field before
 * saving, and the entity holds no logic beyond plain accessors.
 */
package com.valdador.plugin.rpa.workers.events.entities;

import com.valdador.plugin.rpa.workers.events.enums.WorkerConnectionEventType;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "pm_rpa_workers_history")
@SequenceGenerator(name = "pm_rpa_workers_history_seq", sequenceName = "pm_rpa_workers_history_seq")
public class WorkerConnectionEvent {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "pm_rpa_workers_history_seq")
    @Column(nullable = false, unique = true)
    private Long id;
    private String workerId;
    private String workerName;
    private WorkerConnectionEventType type;
    /**
     * The service's criteria queries refer to this field by the string name occuredAt, so renaming
     * the field would break those queries.
     */
    private Date occuredAt;

    public Long getId() {
        return id;
    }

    public String getWorkerId() {
        return workerId;
    }

    public String getWorkerName() {
        return workerName;
    }

    public WorkerConnectionEventType getType() {
        return type;
    }

    public Date getOccuredAt() {
        return occuredAt;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setWorkerId(String workerId) {
        this.workerId = workerId;
    }

    public void setWorkerName(String workerName) {
        this.workerName = workerName;
    }

    public void setType(WorkerConnectionEventType type) {
        this.type = type;
    }

    public void setOccuredAt(Date occuredAt) {
        this.occuredAt = occuredAt;
    }
}
