package com.valdador.plugin.symfonia.intergration.entity;

import java.sql.Timestamp;

import org.joda.time.DateTime;

/**
 * Base of the rows of the Symfonia FK tables; converts their dates to and from the database's
 * timestamps (null stays null).
 */
public abstract class AbstractSymfoniaTable {

	public Timestamp convertToTimestamp(DateTime dateTime) {
		return dateTime == null ? null : new Timestamp(dateTime.getMillis());
	}

	public DateTime convertToDateTime(Timestamp timestamp) {
		return timestamp == null ? null : new DateTime(timestamp.getTime());
	}
}
