/*
 * Mutable int counter with value-then-step getters and a parity check.
 */
package com.valdador.plugin.pwe.documentation.util;

public class Counter {

	private int value;
	
	public Counter(int startValue) {
		this.value = Integer.valueOf(startValue);
	}
	
	public void decrement() {
		this.value--;
	}
	
	public int getCount() {
		return this.value;
	}
	
	/**
	 * Returns the value before stepping, like value++: starting at 3 it returns 3 and leaves 4.
	 */
	public int getCountAndIncrement() {
		int tmp = Integer.valueOf(this.value);
		this.increment();
		return tmp;
	}
	
	public int getCountAndDecrement() {
		int tmp = Integer.valueOf(this.value);
		this.decrement();
		return tmp;
	}
	
	public void increment() {
		this.value++;
	}

	public boolean isOdd() {
		return !isEven();
	}

	/**
	 * Also correct for negatives, since -3 % 2 is -1 rather than 0, so isOdd holds for -3.
	 */
	public boolean isEven() {
		return this.value % 2 == 0;
	}
	
}
