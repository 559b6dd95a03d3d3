// Stands in for the workflow server's criteria Conjunction: all restrictions must hold.
package com.valdador.pwfl.support.hibernate.criterion;

public class Conjunction extends Junction {

	private static final long serialVersionUID = 1L;

	public Conjunction() {
		super(Nature.AND);
	}
}
