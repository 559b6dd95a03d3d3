// Stands in for the workflow server's criteria Order.
package com.valdador.pwfl.support.hibernate.criterion;

public class Order extends org.hibernate.criterion.Order {

	private static final long serialVersionUID = 1L;

	protected Order(String propertyName, boolean ascending) {
		super(propertyName, ascending);
	}

	public static Order asc(String propertyName) {
		return new Order(propertyName, true);
	}

	public static Order desc(String propertyName) {
		return new Order(propertyName, false);
	}
}
