/*
 * JPA entity in table pm_mpp_acl_oid that ties an object id to its AclClass and a template flag,
 * false unless set; it declares generator id_gen on sequence acl_oid_seq.
 */
package com.valdador.plugin.plusproject.core.security;

import com.valdador.plugin.plusproject.core.support.Base;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name="pm_mpp_acl_oid")
@SequenceGenerator(name="id_gen", sequenceName="acl_oid_seq")
public class AclObjectIdentity extends Base {

	/**
	 * Persisting this entity also persists a new AclClass set here, joined through column
	 * acl_class.
	 */
	@ManyToOne(cascade=CascadeType.PERSIST)
	@JoinColumn(name="acl_class")
	private  AclClass aclClass;

	private boolean template = false;

	private Long oid;

	public  AclClass getAclClass() {
		return aclClass;
	}
	public void setAclClass( AclClass aclClass) {
		this.aclClass = aclClass;
	}
	public Long getOid() {
		return oid;
	}
	public void setOid(Long oid) {
		this.oid = oid;
	}
	public boolean isTemplate() {
		return template;
	}
	public void setTemplate(boolean template) {
		this.template = template;
	}

	

}
