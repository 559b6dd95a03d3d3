/*
 * Entity whose parent column links it to a Path; beyond that link it holds only the inherited id.
 */
package com.valdador.plugin.plusproject.core.path;

import com.valdador.plugin.plusproject.core.support.Base;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

/**
 * A stage of a {@link Path}.
 */
@Entity
public class Stage extends Base {

	@ManyToOne
	@JoinColumn(name = "parent")
	private Path parent;

}
