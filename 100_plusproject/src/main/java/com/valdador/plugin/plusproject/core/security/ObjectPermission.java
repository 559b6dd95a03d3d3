/*
 * Persists, for one protected object named by type and id, the permission levels held by one user
 * or team, with one int column per Permission constant. Each level is either a reset value of 0 or
 * 1 (PermissionValue up to getBound) or a sum of flag values such as 2, 4, 8 and 32, and each
 * permission setter routes its argument through setBit. The setters cascade: granting a flag on
 * edit, comment, administration, a document level or execute also grants it on read, and resetting
 * read resets its dependents. The Permission enum reads and writes these fields generically, and
 * the two build methods expose them as maps keyed by Permission.
 */
package com.valdador.plugin.plusproject.core.security;

import com.valdador.plugin.plusproject.core.support.Base;
import com.valdador.plugin.plusproject.core.user.Team;
import com.valdador.pwfl.administration.user.User;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;
import org.springframework.util.Assert;

@Entity
@Table(name = "pm_mpp_object_permission")
@SequenceGenerator(name = "id_gen", sequenceName = "pm_mpp_op_seq")
public class ObjectPermission extends Base {

	/**
	 * Hibernate's OnDelete CASCADE puts ON DELETE CASCADE on this foreign key in a generated
	 * schema, so the database drops the row with its user or team.
	 */
	@OnDelete(action = OnDeleteAction.CASCADE)
	@ManyToOne
	@JoinColumn(name = "user_id")
	private User user;

	@OnDelete(action = OnDeleteAction.CASCADE)
	@ManyToOne
	@JoinColumn(name = "team_id")
	private Team team;

	/**
	 * Stored by constant name, so renaming an ObjectPermissionType constant no longer matches
	 * existing rows.
	 */
	@Enumerated(EnumType.STRING)
	@Column(nullable = false, name = "object_type")
	private ObjectPermissionType objectType;

	@Column(name = "object_id", nullable = false)
	private Long objectId;

	/**
	 * Each level is 0, 1 or a sum of added flag values; for example 6 after adding 2 and then 4.
	 */
	@Column(name = "perm_read")
	private int read;
	@Column(name = "perm_create")
	private int create;
	@Column(name = "perm_edit")
	private int edit;
	@Column(name = "perm_administration")
	private int administration;
	@Column(name = "perm_comment")
	private int comment;
	@Column(name = "perm_document_add")
	private int documentAdd;
	@Column(name = "perm_document_remove")
	private int documentRemove;
	@Column(name = "perm_document_read")
	private int documentRead;
	@Column(name = "perm_execute")
	private int execute;

	public ObjectPermission() {

	}

	/**
	 * Rejects a null type or id and requires at least a user or a team; both together also pass.
	 * Spring Assert throws IllegalArgumentException on failure.
	 */
	public ObjectPermission(ObjectPermissionType objectType, Long objectId, User user, Team team) {
		Assert.notNull(objectType, "objectType must not be null");
		Assert.notNull(objectId, "objectId must not be null");
		Assert.isTrue(user != null || team != null, "user != null || team != null must be true");
		this.objectType = objectType;
		this.objectId = objectId;
		this.user = user;
		this.team = team;
	}

	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		// A reset value of 0 or 1 on read is copied to administration, edit, comment, document
		// read (which passes it to document add and remove) and execute, but not to create; e.g.
		// setRead(0) with read 6 and edit 4 leaves both at 0.
		if (isRemoveBit(read)) {
			setAdministration(read);
			setEdit(read);
			setComment(read);
			setDocumentRead(read);
			setExecute(read);
		}
		this.read = setBit(this.read, read);
	}

	// Values up to the bound replace the whole value; a positive flag is added
	// if missing, a negative one removes the flag if present.
	private int setBit(int value, int bit) {
		// Trace: value 4 with bit 2 gives 6; bit 2 again leaves 6; bit -4 on 6 gives 2; bit 1
		// gives 1 whatever the old value.
		if (bit >= 0 && bit <= PermissionValue.getBound()) {
			return bit;
		} else if (bit > 0) {
			if ((value & bit) == 0) {
				return value + bit;
			}
		} else {
			if ((value & -bit) != 0) {
				return value + bit;
			}
		}
		return value;
	}

	public int getCreate() {
		return create;
	}

	public void setCreate(int create) {
		this.create = setBit(this.create, create);
	}

	public int getEdit() {
		return edit;
	}

	public void setEdit(int edit) {
		// Only flag grants above 1 reach read; resets and negative removals leave read as it is.
		if (edit > PermissionValue.getBound()) {
			setRead(edit);
		}
		this.edit = setBit(this.edit, edit);
	}

	public int getAdministration() {
		return administration;
	}

	public void setAdministration(int administration) {
		if (administration > PermissionValue.getBound()) {
			setRead(administration);
		}
		this.administration = setBit(this.administration, administration);
	}

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		if (comment > PermissionValue.getBound()) {
			setRead(comment);
		}
		this.comment = setBit(this.comment, comment);
	}

	public int getDocumentAdd() {
		return documentAdd;
	}

	public void setDocumentAdd(int documentAdd) {
		if (documentAdd > PermissionValue.getBound()) {
			setRead(documentAdd);
			setDocumentRead(documentAdd);
		}
		this.documentAdd = setBit(this.documentAdd, documentAdd);
	}

	public int getDocumentRemove() {
		return documentRemove;
	}

	public void setDocumentRemove(int documentRemove) {
		if (documentRemove > PermissionValue.getBound()) {
			setRead(documentRemove);
			setDocumentRead(documentRemove);
		}
		this.documentRemove = setBit(this.documentRemove, documentRemove);
	}

	public int getDocumentRead() {
		return documentRead;
	}

	public void setDocumentRead(int documentRead) {
		// Any value other than 0 or 1, negative included, is also applied to read, so
		// setDocumentRead(-4) also clears flag 4 on read.
		if (isRemoveBit(documentRead)) {
			setDocumentAdd(documentRead);
			setDocumentRemove(documentRead);
		} else {
			setRead(documentRead);
		}
		this.documentRead = setBit(this.documentRead, documentRead);
	}

	public int getExecute() {
		return execute;
	}

	public void setExecute(int execute) {
		// A flag granted on execute is also granted on read, document add (and through it document
		// read) and create.
		if (execute > PermissionValue.getBound()) {
			setRead(execute);
			setDocumentAdd(execute);
			setCreate(execute);
		}
		this.execute = setBit(this.execute, execute);
	}

	public ObjectPermissionType getObjectType() {
		return objectType;
	}

	public void setObjectType(ObjectPermissionType objectType) {
		this.objectType = objectType;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Team getTeam() {
		return team;
	}

	public void setTeam(Team team) {
		this.team = team;
	}

	public Long getObjectId() {
		return objectId;
	}

	private boolean isRemoveBit(int bit) {
		return bit >= 0 && bit <= PermissionValue.getBound();
	}

	public Map<Permission, Boolean> buildPermissionMap() {

		Map<Permission, Boolean> map = new HashMap<>();
		for (Permission perm : Permission.values()) {
			// A null answer is stored as false, so every constant gets a non-null entry; the shown
			// implementations return the level compared with 0.
			if (perm.hasPermission(this) == null) {
				map.put(perm, false);
			} else {
				map.put(perm, perm.hasPermission(this));
			}
		}
		return map;
	}

	public Map<Permission, Integer> buildPermissionValueMap() {
		Map<Permission, Integer> map = new HashMap<Permission, Integer>();
		for (Permission perm : Permission.values()) {
			// Raw stored levels per constant, without the positive-value test used by
			// buildPermissionMap.
			map.put(perm, perm.get(this));
		}
		return map;
	}

}
