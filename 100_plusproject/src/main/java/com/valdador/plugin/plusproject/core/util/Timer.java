/*
 * Measures elapsed wall-clock milliseconds from creation until stop and formats them into a
 * message.
 */
package com.valdador.plugin.plusproject.core.util;

import org.apache.commons.lang3.StringUtils;

public class Timer {
	
	/**
	 * Set when the object is created, so start() begins timing.
	 */
	private long start = System.currentTimeMillis();
	
	/**
	 * Stays zero until stop is called.
	 */
	private long time;
	
	private Timer() {
	}
	
	public static Timer start(){
		Timer timer = new Timer();
		return timer;
	}
	
	public void stop(){
		this.time = System.currentTimeMillis() - start;
	}
	
	public String buildMessage(String msg){
		return StringUtils.join(new String[]{msg, " czas: ", String.valueOf(time), " ms"});
	}

}
