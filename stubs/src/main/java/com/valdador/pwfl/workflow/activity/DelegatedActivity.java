// Stands in for the workflow server's record of an activity delegated from one user to another.
package com.valdador.pwfl.workflow.activity;

import com.valdador.pwfl.workflow.assignment.TransferType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "pm_delegated_activities")
public class DelegatedActivity {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@Column(name = "activity_id")
	private String activityId;

	@Column(name = "from_user")
	private String fromUser;

	@Column(name = "to_user")
	private String toUser;

	@Enumerated(EnumType.STRING)
	@Column(name = "transfer_type")
	private TransferType transferType;

	protected DelegatedActivity() {
	}

	public DelegatedActivity(String activityId, String fromUser, String toUser, TransferType transferType) {
		this.activityId = activityId;
		this.fromUser = fromUser;
		this.toUser = toUser;
		this.transferType = transferType;
	}

	public Long getId() {
		return id;
	}

	public String getActivityId() {
		return activityId;
	}

	public String getFromUser() {
		return fromUser;
	}

	public String getToUser() {
		return toUser;
	}

	public TransferType getTransferType() {
		return transferType;
	}
}
