package com.valdador.plugin.autotasktransfer.entities;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import lombok.Data;

/**
 * When an activity was last handed out for transfer; its term is counted from then, not from the
 * activity's creation. One row per activity.
 */
@Data
@Entity
@Table(name="att_last_transfer")
@SequenceGenerator(name="lasttransferinfo", sequenceName="att_last_transfer_id")
public class LastTransferInfo
{
  @Id
  @GeneratedValue(strategy=GenerationType.AUTO, generator="lasttransferinfo")
  private Long id;
  @Column(name="processid", nullable=false)
  private String processId;
  @Column(name="activityid", nullable=false, unique=true)
  private String activityId;
  @Column(name="transferdate", nullable=false)
  private Long transferDate;
}
