package com.valdador.plugin.plusproject.core.support;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Identity of every persisted class. Each entity names its own sequence in a generator called
 * "id_gen".
 */
@MappedSuperclass
public class Base {

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "id_gen")
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
