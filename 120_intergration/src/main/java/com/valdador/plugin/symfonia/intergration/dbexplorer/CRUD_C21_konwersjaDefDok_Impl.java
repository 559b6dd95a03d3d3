/*
 * Maps a C21_konwersjaDefDok entity onto the FK.C21_konwersjaDefDok table through a
 * DatabaseSession. Each operation first checks the runtime type of the passed table object; a
 * mismatch is only logged, and read then returns null. The create method inserts all four columns
 * from the entity. The update, delete and read methods find the single row whose rokId equals the
 * entity's value and then copy fields into the row, remove it, or copy them back into the entity.
 */
package com.valdador.plugin.symfonia.intergration.dbexplorer;

import com.valdador.dbexplorer.database.DatabaseSession;
import com.valdador.dbexplorer.database.Record;
import com.valdador.dbexplorer.database.query.Condition;
import com.valdador.dbexplorer.database.query.Conditions;
import com.valdador.plugin.symfonia.intergration.entity.AbstractSymfoniaTable;
import com.valdador.plugin.symfonia.intergration.entity.C21_konwersjaDefDok;
import com.valdador.plugin.symfonia.intergration.exceptions.NoRecordException;

import java.sql.Connection;

import org.apache.log4j.Logger;

/**
 * Holds no state besides the static logger, so one instance can serve any number of sessions.
 */
public class CRUD_C21_konwersjaDefDok_Impl implements CRUD_Symfonia {

	public static Logger log = Logger.getLogger(CRUD_C21_konwersjaDefDok_Impl.class);

	@Override
	public void create(DatabaseSession session, AbstractSymfoniaTable table) {
		// Calling getClass on a null table throws NullPointerException here, before the type check
		// is reached.
		log.debug("create " + table.getClass().getSimpleName());
		if (table instanceof C21_konwersjaDefDok) {
			C21_konwersjaDefDok c21 = (C21_konwersjaDefDok) table;
			Record newRecord = session.createRecord("FK.C21_konwersjaDefDok");
	          
			// rokId is the value every other method uses to find the row, and update never
			// rewrites it.
			newRecord.set("rokId",c21.getRokId());
			newRecord.set("defRejId",c21.getDefRejId());
			newRecord.set("dSkrot",c21.getdSkrot());
			newRecord.set("skrot",c21.getSkrot());

	           session.insert(newRecord);
		} else log.debug("Nie można rzutować AbstractSymfoniaTable na C21_konwersjaDefDok");		
	}

	@Override
	public void update(DatabaseSession session, AbstractSymfoniaTable table) {
		log.debug("update " + table.getClass().getSimpleName());
		if (table instanceof C21_konwersjaDefDok) {
			C21_konwersjaDefDok c21 = (C21_konwersjaDefDok) table;
			// The match is on rokId only, and uniqueRecord expects at most one row with that
			// value.
			Condition conditions = Conditions.eq("rokId",c21.getRokId());
			Record record = session.select().from("FK.C21_konwersjaDefDok").where(conditions).uniqueRecord();
    		// A missing row is only logged, so update then changes nothing and the caller is not
    		// told.
    		if (record != null) {

	          	record.set("defRejId",c21.getDefRejId());
				record.set("dSkrot",c21.getdSkrot());
				record.set("skrot",c21.getSkrot());			
	        	session.update(record);
    		} else log.debug("No record inFK.C21_konwersjaDefDok for companyID " + c21.getRokId());
 
		} else log.debug("Nie można rzutować AbstractSymfoniaTable na C21_konwersjaDefDok");

		
	}

	@Override
	public void delete(DatabaseSession session, AbstractSymfoniaTable table) {
		log.debug("delete " + table.getClass().getSimpleName());
		if (table instanceof C21_konwersjaDefDok) {
			C21_konwersjaDefDok c21 = (C21_konwersjaDefDok) table;
 
			Condition conditions = Conditions.eq("rokId",c21.getRokId());
			Record record = session.select().from("FK.C21_konwersjaDefDok").where(conditions).uniqueRecord();
    		if (record != null) {
    			// Only the one row found by rokId is removed.
    			session.delete(record);
    			log.debug("Delete record");
            } else log.debug("Cant Delete record in DB with rokId : " + c21.getRokId());
		} else log.debug("Nie można rzutować AbstractSymfoniaTable na C21_konwersjaDefDok");

	}

	@Override
	public AbstractSymfoniaTable read(DatabaseSession session, AbstractSymfoniaTable table) throws NoRecordException {
		log.debug("read " + table.getClass().getSimpleName());
		if (table instanceof C21_konwersjaDefDok) {
			C21_konwersjaDefDok c21 = (C21_konwersjaDefDok) table;
 
			Condition conditions = Conditions.eq("rokId",c21.getRokId());
			Record record = session.select().from("FK.C21_konwersjaDefDok").where(conditions).uniqueRecord();
    		if (record != null) {

    			// Values are written back into the same entity instance that was passed in, and
    			// rokId keeps the caller's value. The casts assume defRejId comes back as Integer
    			// and the other two columns as String; any other type throws ClassCastException.
    			c21.setDefRejId((Integer)record.get("defRejId"));
    			c21.setdSkrot((String)record.get("dSkrot"));
    			c21.setSkrot((String)record.get("skrot"));

    			return c21;
            } else {
            	log.debug("No record inFK.C21_konwersjaDefDok for companyID " + c21.getRokId());
    			// Read is the only method here that reports a missing row with an exception; the
    			// others just log it.
    			throw new NoRecordException();
    		}
		} else {
			log.debug("Nie można rzutować AbstractSymfoniaTable na C21_konwersjaDefDok");
			// A wrong entity type gives null rather than an exception, so callers must check the
			// result.
			return null;
		}
       
	}

	@Override
	public void create(Connection con, AbstractSymfoniaTable table) {

	}

	@Override
	public void delete(DatabaseSession session, Integer id) throws NoRecordException {

	}

	@Override
	public Integer getID(DatabaseSession session, AbstractSymfoniaTable table) {
		return null;
	}

	@Override
	public void delete(DatabaseSession session, String columName, Integer id) throws NoRecordException {

	}

}
