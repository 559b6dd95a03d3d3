/*
 * Maps C21_rejVat entities to the FK.C21_rejVat table through a DatabaseSession. The create method
 * inserts every column, including id. The update, delete and read methods find one row by id and
 * copy fields to or from the entity, passing okres and korektaOSS through the entity's
 * convertToTimestamp and convertToDateTime helpers in each direction. getID works the other way:
 * it finds a row's id from rejId, netto, dokId, stawka and vat with a native SQL query on the
 * session's Hibernate session. The column-based delete removes every row whose given column equals
 * a value.
 */
package com.valdador.plugin.symfonia.intergration.dbexplorer;

import com.valdador.dbexplorer.database.DatabaseSession;
import com.valdador.dbexplorer.database.Record;
import com.valdador.dbexplorer.database.query.Condition;
import com.valdador.dbexplorer.database.query.Conditions;
import com.valdador.plugin.symfonia.intergration.entity.AbstractSymfoniaTable;
import com.valdador.plugin.symfonia.intergration.entity.C21_rejVat;
import com.valdador.plugin.symfonia.intergration.exceptions.NoRecordException;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.springframework.transaction.annotation.Transactional;

public class CRUD_C21_rejVat_Impl implements CRUD_Symfonia {
	public static Logger log = Logger.getLogger(CRUD_C21_rejVat_Impl.class);

	@Override
	public void create(DatabaseSession session, AbstractSymfoniaTable table) {
		log.debug("create " + table.getClass().getSimpleName());
		if (table instanceof C21_rejVat) {
			C21_rejVat c21 = (C21_rejVat) table;
			
			// Schema and table are passed separately here, while the queries below use the dotted
			// name "FK.C21_rejVat".
			Record newRecord = session.createRecord("FK", "C21_rejVat");

			// The id is taken from the entity, and update, read and delete later find the row by
			// this same value.
			newRecord.set("id", c21.getId());
			newRecord.set("dokId", c21.getDokId());
			newRecord.set("rejId", c21.getRejId());
			// okres is turned into a Timestamp by the entity's own helper, and read reverses this
			// with convertToDateTime.
			newRecord.set("okres", c21.convertToTimestamp(c21.getOkres()));

			newRecord.set("Oczek", c21.getOczek());
			newRecord.set("abc", c21.getAbc());
			newRecord.set("nienaliczany", c21.getNienaliczany());
			newRecord.set("stawka", c21.getStawka());
			newRecord.set("brutto", c21.getBrutto());
			newRecord.set("netto", c21.getNetto());
			newRecord.set("vat", c21.getVat());
			newRecord.set("znacznik", c21.getZnacznik());
			newRecord.set("ue", c21.getUe());
			newRecord.set("usluga", c21.getUsluga());
			newRecord.set("bruttoWaluta", c21.getBruttoWaluta());
			newRecord.set("nettoWaluta", c21.getNettoWaluta());
			newRecord.set("vatWaluta", c21.getVatWaluta());

			newRecord.set("atrJpkV7", c21.getAtrJpkV7());
			newRecord.set("krajDostawy", c21.getKrajDostawy());
			newRecord.set("krajWysylki", c21.getKrajWysylki());
			newRecord.set("rodzajDostawy", c21.getRodzajDostawy());
			newRecord.set("korektaOSS", c21.convertToTimestamp(c21.getKorektaOss()));
 
			
			log.debug("\tZapis do BD C21_rejVat:\t\t{}" + newRecord.getData());
			session.insert(newRecord);

		} else
			log.debug("Nie można rzutować AbstractSymfoniaTable na C21_rejVat");
	}

	@Override
	public void update(DatabaseSession session, AbstractSymfoniaTable table) {
		log.debug("update " + table.getClass().getSimpleName());
		if (table instanceof C21_rejVat) {
			C21_rejVat c21 = (C21_rejVat) table;
			// The lookup key is id alone; a missing row is logged and no update happens.
			Condition conditions = Conditions.eq("id", c21.getId());
			Record record = session.select().from("FK.C21_rejVat").where(conditions).uniqueRecord();
			if (record != null) {

				record.set("dokId", c21.getDokId());
				record.set("rejId", c21.getRejId());
				record.set("okres", c21.convertToTimestamp(c21.getOkres()));
				record.set("Oczek", c21.getOczek());
				record.set("abc", c21.getAbc());
				record.set("nienaliczany", c21.getNienaliczany());
				record.set("stawka", c21.getStawka());
				record.set("brutto", c21.getBrutto());
				record.set("netto", c21.getNetto());
				record.set("vat", c21.getVat());
				record.set("znacznik", c21.getZnacznik());
				record.set("ue", c21.getUe());
				record.set("usluga", c21.getUsluga());
				record.set("bruttoWaluta", c21.getBruttoWaluta());
				record.set("nettoWaluta", c21.getNettoWaluta());
				record.set("vatWaluta", c21.getVatWaluta());

				record.set("atrJpkV7", c21.getAtrJpkV7());
				record.set("krajDostawy", c21.getKrajDostawy());
				record.set("krajWysylki", c21.getKrajWysylki());

				record.set("rodzajDostawy", c21.getRodzajDostawy());
				// korektaOSS goes through the same Timestamp conversion as okres, so both date
				// fields are stored the same way.
				record.set("korektaOSS", c21.convertToTimestamp(c21.getKorektaOss()));

				session.update(record);
			} else
				log.debug("No record inFK.C21_rejVat for companyID " + c21.getId());

		} else
			log.debug("Nie można rzutować AbstractSymfoniaTable na C21_rejVat");

	}

	@Override
	public void delete(DatabaseSession session, AbstractSymfoniaTable table) {
		log.debug("delete " + table.getClass().getSimpleName());
		if (table instanceof C21_rejVat) {
			C21_rejVat c21 = (C21_rejVat) table;

			Condition conditions = Conditions.eq("id", c21.getId());
			Record record = session.select().from("FK.C21_rejVat").where(conditions).uniqueRecord();
			if (record != null) {
				session.delete(record);
				log.debug("Delete record");
			} else
				log.debug("Cant Delete record in DB with id : " + c21.getId());
		} else
			log.debug("Nie można rzutować AbstractSymfoniaTable na C21_rejVat");

	}

	@Override
	public AbstractSymfoniaTable read(DatabaseSession session, AbstractSymfoniaTable table) throws NoRecordException {
		log.debug("read " + table.getClass().getSimpleName());
		if (table instanceof C21_rejVat) {
			C21_rejVat c21 = (C21_rejVat) table;

			Condition conditions = Conditions.eq("id", c21.getId());
			Record record = session.select().from("FK.C21_rejVat").where(conditions).uniqueRecord();
			if (record != null) {

				// Each cast fixes the column type that is expected from the driver: Integer for
				// dokId, rejId, Oczek, ue and usluga, Short for abc, nienaliczany and
				// rodzajDostawy, and Double for the amounts. A different type throws
				// ClassCastException.
				c21.setDokId((Integer) record.get("dokId"));
				c21.setRejId((Integer) record.get("rejId"));
				c21.setOkres(c21.convertToDateTime((Timestamp) record.get("okres")));

				c21.setOczek((Integer) record.get("Oczek"));
				c21.setAbc((Short) record.get("abc"));
				c21.setNienaliczany((Short) record.get("nienaliczany"));
				c21.setStawka((Double) record.get("stawka"));
				c21.setBrutto((Double) record.get("brutto"));
				c21.setNetto((Double) record.get("netto"));
				c21.setVat((Double) record.get("vat"));
				c21.setZnacznik((String) record.get("znacznik"));
				c21.setUe((Integer) record.get("ue"));
				c21.setUsluga((Integer) record.get("usluga"));
				c21.setBruttoWaluta((Double) record.get("bruttoWaluta"));
				c21.setNettoWaluta((Double) record.get("nettoWaluta"));
				c21.setVatWaluta((Double) record.get("vatWaluta"));

				c21.setAtrJpkV7((String) record.get("atrJpkV7"));
				c21.setKrajDostawy((String) record.get("krajDostawy"));
				c21.setKrajWysylki((String) record.get("krajWysylki"));

				c21.setRodzajDostawy((Short) record.get("rodzajDostawy"));
				c21.setKorektaOss(c21.convertToDateTime((Timestamp) record.get("korektaOSS")));
				return c21;
				
			} else {
				log.debug("No record inFK.C21_rejVat for companyID " + c21.getId());
				// A missing id throws NoRecordException, while a wrong entity type returns null
				// below.
				throw new NoRecordException();
			}
		} else {
			log.debug("Nie można rzutować AbstractSymfoniaTable na C21_rejVat");
			return null;
		}

	}

	@Override
	public void create(Connection con, AbstractSymfoniaTable table) {
	}

	@Override
	public void delete(DatabaseSession session, Integer id) throws NoRecordException {
	}
 
	/**
	 * Values are placed into the SQL as text. For example, rejId 5, netto 100.0, dokId 7, stawka
	 * 23.0 and vat 23.0 give "SELECT id FROM  FK.C21_rejVat  WHERE rejId = 5 AND netto = 100.0 AND
	 * dokId = 7 AND stawka = 23.0 AND vat = 23.0 ;". A null field is written as "= null", which
	 * matches no row in SQL.
	 */
	@Override
	public Integer getID(DatabaseSession session, AbstractSymfoniaTable c21_rejVat) {
		log.debug("read " + c21_rejVat.getClass().getSimpleName());
		if (c21_rejVat instanceof C21_rejVat) {
			C21_rejVat c21 = (C21_rejVat) c21_rejVat;
			log.debug("get21ZapisyID()");
			
			Integer result = 0;  
			
			log.debug("TICK TAK");
			
			try {
				StringBuilder sBuilder = new StringBuilder();

				String columName = "id";

			sBuilder.append("SELECT ")
					.append(columName)
					.append(" FROM ")
					.append(" FK.C21_rejVat ")
					.append(" WHERE ")
					.append("rejId")
					.append(" = ")
					.append(c21.getRejId())
					.append(" AND ")
					.append("netto")
					.append(" = ")
					.append(c21.getNetto())
					.append(" AND ")
					.append("dokId")
					.append(" = ")
					.append(c21.getDokId())
					.append(" AND ")
					.append("stawka")
					.append(" = ")
					.append(c21.getStawka())
					.append(" AND ")
					.append("vat")
					.append(" = ")
					.append(c21.getVat())

			.append(" ;");

			String sqlQueryString = sBuilder.toString();
			
			log.debug("TICK TAK");
			SQLQuery sqlQuery = session.hibernateSession().createSQLQuery(sqlQueryString);

				// Hibernate's uniqueResult gives null when no row matches and throws when more
				// than one row matches.
				Object maxId = sqlQuery.uniqueResult();
			log.debug("TICK TAK");

				// The cast assumes the driver returns the id column as Integer.
				result = (Integer) maxId;
			} catch (Exception e) {
				result = 0;
				// Any failure, including more than one matching row, is wrapped and rethrown, so
				// an error never comes back as 0.
				throw new RuntimeException(e);
			}
			log.debug("TICK TAK");

			// A missing row ends up as 0, so callers read 0 as not found; a non-C21_rejVat
			// argument gives null instead.
			return result == null ? 0 : result;
		}

		else
			return null;

	}

	/**
	 * Deletes every row where the named column equals id; for example, ("dokId", 7) removes all
	 * rows with dokId 7. An empty match deletes nothing and throws no NoRecordException. Rows are
	 * deleted one at a time through the session.
	 */
	@Transactional

	@Override
	public void delete(DatabaseSession session, String columName, Integer id) throws NoRecordException {
		// columName is used as given, so it must be a real column name of FK.C21_rejVat.
		Condition conditions = Conditions.eq(columName, id);
		List<Record> list = session.select().from("FK.C21_rejVat").where(conditions).list();

		for (Record rec : list) {
			session.delete(rec);
			log.debug("Delete C21_rejVat ");
		}
	}

}
