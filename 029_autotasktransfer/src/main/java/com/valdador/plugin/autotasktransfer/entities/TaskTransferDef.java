/*
 * Persistent rule for reassigning open activities: which process and activity it covers, how many
 * days they may wait, and to whom they move. Rows get a sequence-generated id and are unique per
 * process-definition and activity-definition pair. compareTo orders rules with concrete ids before
 * rules whose id is "*", and the scheduled run sorts by it before processing. equals and hashCode
 * compare all seven fields, id included.
 */
package com.valdador.plugin.autotasktransfer.entities;

import com.valdador.plugin.autotasktransfer.enums.TransferType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * The unique constraint allows one rule per processdefid and activitydefid pair, so storing a
 * second rule for the same pair fails in the database.
 */
@Entity
@Table(name="att_definition", uniqueConstraints={@UniqueConstraint(columnNames={"processdefid", "activitydefid"})})
@SequenceGenerator(name="autotasktransfer", sequenceName="att_definition_id")
public class TaskTransferDef
  implements Comparable<TaskTransferDef>
{
  // Filled from the att_definition_id sequence through the autotasktransfer generator, and null
  // until the row is persisted.
  @Id
  @GeneratedValue(strategy=GenerationType.AUTO, generator="autotasktransfer")
  private Long id;
  @Column(name="processdefid", nullable=false)
  private String processDefId;
  @Column(name="activitydefid", nullable=false)
  private String activityDefId;
  // Age threshold in days. The scheduled run turns it into a cutoff timestamp counted back from
  // the current time, and it must be non-null there.
  @Column(name="term", nullable=false)
  private Long term;
  // The column allows null, but the scheduled run unboxes this value in an if test, so any rule it
  // processes needs true or false here.
  @Column(name="skipdayoff")
  private Boolean skippDayOff;
  // Stored as the constant's name. The scheduled run switches on this value, so a rule it
  // processes must have it set.
  @Column(name="transfertypeid")
  @Enumerated(EnumType.STRING)
  private TransferType transferType;
  // For USER this is a user name and for POSITION_SYMBOL a position symbol; the SUPERIOR and
  // SUBSTITUTE branches of the scheduled run do not read it.
  @Column(name="transfervalue")
  private String tansferValue;
  
  // Lists every field and is written to the task log for each rule that the scheduled run
  // processes.
  public String toString()
  {
    return "AutoTaskTransferDef [id=" + this.id + ", processDefId=" + this.processDefId + ", activityDefId=" + this.activityDefId + ", term=" + this.term + ", skippDayOff=" + this.skippDayOff + ", transferType=" + this.transferType + ", tansferValue=" + this.tansferValue + "]";
  }
  
  // Orders a concrete activity id before "*". Two concrete activity ids compare lexicographically,
  // and the process id is then not consulted. For example, ("p1","approve") against ("*","*")
  // reaches the final branches, where the other activity is "*", so the result is -1.
  public int compareTo(TaskTransferDef o) {
    if ((!this.activityDefId.equals("*")) && (!o.getActivityDefId().equals("*")))
      return this.activityDefId.compareTo(o.getActivityDefId());
    // When both activity ids are "*", the process ids decide by the same rule: concrete ids
    // compare lexicographically, and a concrete id sorts before "*".
    if ((this.activityDefId.equals("*")) && (o.getActivityDefId().equals("*")))
    {
      if ((!this.processDefId.equals("*")) && (!o.getProcessDefId().equals("*")))
        return this.processDefId.compareTo(o.getProcessDefId());
      if ((this.processDefId.equals("*")) && (o.getProcessDefId().equals("*"))) {
        return 0;
      }
      if (o.getProcessDefId().equals("*")) {
        return -1;
      }
      return 1;
    }
    // Mixed case: the side with the concrete activity id sorts first.
    if (o.getActivityDefId().equals("*")) {
      return -1;
    }
    return 1;
  }
  

  public Long getId()
  {
    return this.id;
  }
  

  public String getProcessDefId()
  {
    return this.processDefId;
  }
  

  public String getActivityDefId()
  {
    return this.activityDefId;
  }
  

  public Long getTerm()
  {
    return this.term;
  }
  

  public Boolean getSkippDayOff()
  {
    return this.skippDayOff;
  }
  

  public TransferType getTransferType()
  {
    return this.transferType;
  }
  

  public String getTansferValue()
  {
    return this.tansferValue;
  }
  

  public void setId(Long id)
  {
    this.id = id;
  }
  

  public void setProcessDefId(String processDefId)
  {
    this.processDefId = processDefId;
  }
  

  public void setActivityDefId(String activityDefId)
  {
    this.activityDefId = activityDefId;
  }
  

  public void setTerm(Long term)
  {
    this.term = term;
  }
  

  public void setSkippDayOff(Boolean skippDayOff)
  {
    this.skippDayOff = skippDayOff;
  }
  

  public void setTransferType(TransferType transferType)
  {
    this.transferType = transferType;
  }
  

  public void setTansferValue(String tansferValue)
  {
    this.tansferValue = tansferValue;
  }
  



  // Equality checks all seven fields, id included, so an unsaved copy with a null id does not
  // equal its persisted row. canEqual keeps the comparison symmetric if a subclass overrides it.
  public boolean equals(Object o)
  {
    if (o == this) { return true;
    }
    if (!(o instanceof TaskTransferDef)) { return false;
    }
    TaskTransferDef other = (TaskTransferDef)o;
    if (!other.canEqual(this)) { return false;
    }
    Object this$id = getId();Object other$id = other.getId();
    if (this$id == null ? other$id != null : !this$id.equals(other$id)) { return false;
    }
    Object this$processDefId = getProcessDefId();Object other$processDefId = other.getProcessDefId();
    if (this$processDefId == null ? other$processDefId != null : !this$processDefId.equals(other$processDefId)) { return false;
    }
    Object this$activityDefId = getActivityDefId();Object other$activityDefId = other.getActivityDefId();
    if (this$activityDefId == null ? other$activityDefId != null : !this$activityDefId.equals(other$activityDefId)) { return false;
    }
    Object this$term = getTerm();Object other$term = other.getTerm();
    if (this$term == null ? other$term != null : !this$term.equals(other$term)) { return false;
    }
    Object this$skippDayOff = getSkippDayOff();Object other$skippDayOff = other.getSkippDayOff();
    if (this$skippDayOff == null ? other$skippDayOff != null : !this$skippDayOff.equals(other$skippDayOff)) { return false;
    }
    Object this$transferType = getTransferType();Object other$transferType = other.getTransferType();
    if (this$transferType == null ? other$transferType != null : !this$transferType.equals(other$transferType)) { return false;
    }
    Object this$tansferValue = getTansferValue();Object other$tansferValue = other.getTansferValue();return this$tansferValue == null ? other$tansferValue == null : this$tansferValue.equals(other$tansferValue);
  }
  protected boolean canEqual(Object other) { return other instanceof TaskTransferDef; }
  

  // Folds the same seven fields as equals, in the same order, as result*59 plus each field's hash,
  // with 43 standing in for a null field. This must stay in step with equals when fields change.
  public int hashCode()
  {
    int PRIME = 59;int result = 1;Object $id = getId();result = result * 59 + ($id == null ? 43 : $id.hashCode());Object $processDefId = getProcessDefId();result = result * 59 + ($processDefId == null ? 43 : $processDefId.hashCode());Object $activityDefId = getActivityDefId();result = result * 59 + ($activityDefId == null ? 43 : $activityDefId.hashCode());Object $term = getTerm();result = result * 59 + ($term == null ? 43 : $term.hashCode());Object $skippDayOff = getSkippDayOff();result = result * 59 + ($skippDayOff == null ? 43 : $skippDayOff.hashCode());Object $transferType = getTransferType();result = result * 59 + ($transferType == null ? 43 : $transferType.hashCode());Object $tansferValue = getTansferValue();result = result * 59 + ($tansferValue == null ? 43 : $tansferValue.hashCode());return result; }
}
