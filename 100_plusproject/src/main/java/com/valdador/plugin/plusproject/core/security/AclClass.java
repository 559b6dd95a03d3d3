package com.valdador.plugin.plusproject.core.security;

import com.valdador.plugin.plusproject.core.support.Base;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * The class of the objects an {@link AclObjectIdentity} points at.
 */
@Entity
@Table(name = "pm_mpp_acl_class")
@SequenceGenerator(name = "id_gen", sequenceName = "acl_class_seq")
public class AclClass extends Base {

}
