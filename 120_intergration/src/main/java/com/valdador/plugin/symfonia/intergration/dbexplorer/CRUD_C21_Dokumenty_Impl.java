/*
 * Reads and writes rows of the FK.C21_dokumenty table from C21_Dokumenty entities, matching rows
 * by their id column. Inserts go through either the DatabaseSession record API or a plain JDBC
 * PreparedStatement, and both paths write the same 46 columns in the same order. read fills the
 * entity passed in and returns it, while update and delete first select the row by id and then act
 * on it. updateStatus and getID build their own SQL text instead of using the record API. Each
 * method that takes an AbstractSymfoniaTable first checks that it is a C21_Dokumenty; any other
 * type is only logged, and nothing is written.
 */
package com.valdador.plugin.symfonia.intergration.dbexplorer;

import com.valdador.dbexplorer.database.DatabaseSession;
import com.valdador.dbexplorer.database.Record;
import com.valdador.dbexplorer.database.query.Condition;
import com.valdador.dbexplorer.database.query.Conditions;
import com.valdador.dbexplorer.database.query.DeleteQuery;
import com.valdador.plugin.symfonia.intergration.entity.AbstractSymfoniaTable;
import com.valdador.plugin.symfonia.intergration.entity.C21_Dokumenty;
import com.valdador.plugin.symfonia.intergration.exceptions.NoRecordException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.springframework.transaction.annotation.Transactional;

/**
 * Column names are given as plain strings in each method, so a renamed or added column has to be
 * changed in create, both update paths, read and the JDBC insert.
 */
public class CRUD_C21_Dokumenty_Impl implements CRUD_Symfonia {
	/**
	 * Shared by all instances; the methods trace their steps at debug level, and the JDBC insert
	 * also logs failures at error level.
	 */
	public static Logger log = Logger.getLogger(CRUD_C21_Dokumenty_Impl.class);
	/**
	 * Inserts one row through the session record API, copying every entity field including id, so
	 * the id stored is whatever the caller set on the entity.
	 */
	@Override
	@Transactional
	public void create(DatabaseSession session, AbstractSymfoniaTable abstractTable) {
		log.debug("create " + abstractTable.getClass().getSimpleName());
		if(abstractTable instanceof C21_Dokumenty) {
			C21_Dokumenty c21 = (C21_Dokumenty)abstractTable;
			// Here the schema and table are passed as two arguments, while the select calls below
			// take the bracketed form "[FK].[C21_dokumenty]".
			Record newRecord = session.createRecord("FK", "C21_dokumenty");
			log.debug(c21.toString());
			newRecord.set("id", 		c21.getId());
			newRecord.set("rokId", 		c21.getRokId());
			newRecord.set("skrot", 		c21.getSkrot());
			newRecord.set("numer", 		c21.getNumer());
			newRecord.set("kontrahent", c21.getKontrahent());
			newRecord.set("nazwa", 		c21.getNazwa());
			newRecord.set("tresc", 		c21.getTresc());
			// Entity dates are converted with the entity's convertToTimestamp before storing; read
			// reverses this with convertToDateTime.
			newRecord.set("datawpr", 	c21.convertToTimestamp(c21.getDatawpr()));
			newRecord.set("datadok", 	c21.convertToTimestamp(c21.getDatadok()));
			newRecord.set("dataOper", 	c21.convertToTimestamp(c21.getDataOper()));
			newRecord.set("datawpl", 	c21.convertToTimestamp(c21.getDatawpl()));
			newRecord.set("kwota", 		c21.getKwota());
			newRecord.set("wkwota", 	c21.getWkwota());
			newRecord.set("waluta", 	c21.getWaluta());
			newRecord.set("nazwaKor", 	c21.getNazwaKor());
			newRecord.set("dataKor", 	c21.convertToTimestamp(c21.getDataKor()));
			newRecord.set("sygnatura", 	c21.getSygnatura());
			newRecord.set("saldoPoczRK",c21.getSaldoPoczRK());
			newRecord.set("saldoZapRK", c21.getSaldoZapRK());
			newRecord.set("kwotaPozaRej",c21.getKwotaPozaRej());
			newRecord.set("TypRozrachunku",		c21.getTypRozrachunku());
			newRecord.set("dokRozliczany",		c21.getDokRozliczany());
			newRecord.set("terminPlatnosci",	c21.convertToTimestamp(c21.getTerminPlatnosci()));
			newRecord.set("status",				c21.getStatus());
			newRecord.set("mppFlags",			c21.getMppFlags());
			newRecord.set("kontoplatnosci",		c21.getKontoPlatnosci());
			newRecord.set("DaneKh",				c21.getDaneKh());
			newRecord.set("kh_nazwa",			c21.getKhNazwa());
			newRecord.set("kh_nip",				c21.getKhNip());
			newRecord.set("kh_kraj",			c21.getKhKraj());
			newRecord.set("kh_miejscowosc",		c21.getKhMiejscowosc());
			newRecord.set("kh_ulica",			c21.getKhUlica());
			newRecord.set("kh_dom",				c21.getKhDom());
			newRecord.set("kh_lokal",			c21.getKhLokal());
			newRecord.set("kh_kodPocztowy",		c21.getKhKodPocztowy());
			newRecord.set("kh_poczta",			c21.getKhPoczta());
			newRecord.set("znacznik",			c21.getZnacznik());
			newRecord.set("kursCITPIT",			c21.getKursCitPit());
			newRecord.set("kursVAT",			c21.getKursVat());
			newRecord.set("dataodprawy",		c21.convertToTimestamp(c21.getDataOdprawy()));
			newRecord.set("numerKsef",			c21.getNumerKsef());
			newRecord.set("dataWystawieniaKsef",c21.convertToTimestamp(c21.getDataWystawieniaKsef()));
			newRecord.set("pochodzenie",		c21.getPochodzenie());
			newRecord.set("znaczniktran",		c21.getZnacznikTran());
			newRecord.set("guidEarch",		c21.getGuidEarch());
			newRecord.set("numerKsefKor",		c21.getNumerKsefKor());
			log.debug("	Zapis do BD C21_Dokumenty:		{}" + newRecord.getData());
			session.insert(newRecord);
		} else {
			// A wrong entity type leaves the table unchanged and raises no exception, so the
			// caller cannot tell from the return that nothing was inserted.
			log.debug("Nie można rzutować AbstractSymfoniaTable na C21_Dokumenty");
		}
	
		}
	
	@Override
	public void delete(DatabaseSession session, String columName, Integer id) throws NoRecordException {
		
		
	}
	
	/**
	 * Sets the status column of one row by running hand-built SQL on the session's JDBC
	 * connection. Both values are appended as text, so id 15 and status 3 give "UPDATE
	 * FK.C21_dokumenty  SET status = 3 WHERE id = 15  ;".
	 */
	@Transactional
	public void updateStatus(DatabaseSession session, Integer id, Integer status) throws Exception {
		log.debug("TICK TAK UpdateStatus");
        log.debug("id dokumentu "+ id);
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("UPDATE ")
        .append(" FK.C21_dokumenty ")
        .append(" SET ")
        .append("status").append(" = ")
        .append(status)
        .append(" WHERE ")
        .append("id").append(" = ")
        .append(id).append(" ")
        .append(" ;");
        log.debug("SQL:\t" + sBuilder.toString());
      
        String query = sBuilder.toString();
        log.debug("Update Status:\t" + query);
        // Takes the raw connection from the session, so this update runs outside the record API
        // used by the other methods.
        Connection conn = session.getConnection();
        PreparedStatement pstmQuery = conn.prepareStatement(query);
        int updated = pstmQuery.executeUpdate();

        // With auto-commit on, the driver has already committed the statement; with it off, this
        // commit also commits any other pending work on the same connection.
        if(!conn.getAutoCommit()) {
        conn.commit();
        }
		log.debug("Updated :\t" + updated);
		 // The row count is checked only after the commit. A missing id gives 0 updated rows and
		 // turns into a checked Exception for the caller.
		 if(updated <= 0) {
        	throw new Exception("Nie zmieniono statusu, przerywam...");
        }
	}

	/**
	 * Overwrites every column except id on the row whose id matches the entity. The row is first
	 * selected, then changed field by field and saved with session.update.
	 */
	@Override
	public void update(DatabaseSession session, AbstractSymfoniaTable abstractTable) {
		log.debug("update " + abstractTable.getClass().getSimpleName());
		if(abstractTable instanceof C21_Dokumenty) {
			C21_Dokumenty c21 = (C21_Dokumenty)abstractTable;
			Condition conditions = Conditions.eq("id", c21.getId());
			log.debug("TICK TAK");
			// id is the only match key; the entity's other fields play no part in finding the row.
			Record record = session.select().from("[FK].[C21_dokumenty]").where(conditions).uniqueRecord();
			if(record != null) {
				log.debug("TICK TAK");
				record.set("rokId", 				c21.getRokId());
				record.set("skrot", 				c21.getSkrot());
				record.set("numer", 				c21.getNumer());
				record.set("kontrahent", 			c21.getKontrahent());
				record.set("nazwa", 				c21.getNazwa());
				record.set("tresc", 				c21.getTresc());
				record.set("datawpr", 				c21.convertToTimestamp(c21.getDatawpr()));
				record.set("datadok", 				c21.convertToTimestamp(c21.getDatadok()));
				record.set("dataOper", 				c21.convertToTimestamp(c21.getDataOper()));
				record.set("datawpl", 				c21.convertToTimestamp(c21.getDatawpl()));
				record.set("kwota", 				c21.getKwota());
				record.set("wkwota", 				c21.getWkwota());
				record.set("waluta", 				c21.getWaluta());
				record.set("nazwaKor", 				c21.getNazwaKor());
				record.set("dataKor", 				c21.convertToTimestamp(c21.getDataKor()));
				record.set("sygnatura", 			c21.getSygnatura());
				record.set("saldoPoczRK",			c21.getSaldoPoczRK());
				record.set("saldoZapRK",			c21.getSaldoZapRK());
				record.set("kwotaPozaRej",			c21.getKwotaPozaRej());
				record.set("TypRozrachunku",				c21.getTypRozrachunku());
				record.set("dokRozliczany",				c21.getDokRozliczany());
				record.set("terminPlatnosci",				c21.convertToTimestamp(c21.getTerminPlatnosci()));
				// status is copied from the entity too, so this overwrites any value set earlier
				// by updateStatus with whatever the entity holds.
				record.set("status",				c21.getStatus());
				record.set("mppFlags",							c21.getMppFlags());
				record.set("kontoplatnosci",							c21.getKontoPlatnosci());
				record.set("DaneKh",								c21.getDaneKh());
				record.set("kh_nazwa",								c21.getKhNazwa());
				record.set("kh_nip",								c21.getKhNip());
				record.set("kh_kraj",								c21.getKhKraj());
				record.set("kh_miejscowosc",								c21.getKhMiejscowosc());
				record.set("kh_ulica",								c21.getKhUlica());
				record.set("kh_dom",								c21.getKhDom());
				record.set("kh_lokal",								c21.getKhLokal());
				record.set("kh_kodPocztowy",				c21.getKhKodPocztowy());
				record.set("kh_poczta",								c21.getKhPoczta());
				record.set("znacznik",								c21.getZnacznik());
				record.set("kursCITPIT",							c21.getKursCitPit());
				record.set("kursVAT",								c21.getKursVat());
				record.set("dataodprawy",					c21.convertToTimestamp(c21.getDataOdprawy()));
				record.set("numerKsef",								c21.getNumerKsef());
				record.set("dataWystawieniaKsef",			c21.convertToTimestamp(c21.getDataWystawieniaKsef()));
				record.set("pochodzenie",							c21.getPochodzenie());
				record.set("znaczniktran",							c21.getZnacznikTran());
				record.set("guidEarch",							c21.getGuidEarch());
				record.set("numerKsefKor",							c21.getNumerKsefKor());
				session.update(record);
				log.debug("TICK TAK");
			} else {
				// No matching row is only logged; unlike read, no NoRecordException is thrown, and
				// nothing is written.
				log.debug("No record in[FK].[C21_dokumenty] for companyID "+ c21.getId());
			}
		}else {
			log.debug("Nie można rzutować AbstractSymfoniaTable na C21_Dokumenty");
		}
		
	}

	/**
	 * Deletes the row whose id matches the entity by selecting it and passing the record to
	 * session.delete; a missing row is only logged.
	 */
	@Override
	@Transactional
	public void delete(DatabaseSession session, AbstractSymfoniaTable abstractTable) {
		log.debug("delete " + abstractTable.getClass().getSimpleName());
		if(abstractTable instanceof C21_Dokumenty) {
			C21_Dokumenty c21 = (C21_Dokumenty)abstractTable;
			Condition conditions = Conditions.eq("id", c21.getId());
			Record record = session.select().from("[FK].[C21_dokumenty]").where(conditions).uniqueRecord();
			if(record != null) {
				session.delete(record);
				log.debug("Delete record");
			} else {
				log.debug("Cant Delete record in DB with id : "+ c21.getId());
			}
		}else {
			log.debug("Nie można rzutować AbstractSymfoniaTable na C21_Dokumenty");
		}		
	}

	/**
	 * Loads the row with the entity's id into that same entity and returns it. A missing row
	 * throws NoRecordException, and a wrong entity type returns null.
	 */
	@Override
	public AbstractSymfoniaTable read(DatabaseSession session, AbstractSymfoniaTable abstractTable) throws NoRecordException {
		log.debug("read " + abstractTable.getClass().getSimpleName());
		if(abstractTable instanceof C21_Dokumenty) {
			C21_Dokumenty c21 = (C21_Dokumenty)abstractTable;
			Condition conditions = Conditions.eq("id", c21.getId());
			Record record = session.select().from("[FK].[C21_dokumenty]").where(conditions).uniqueRecord();
			if(record!= null) {
				log.debug("TICK TAK");
				// Each value is cast to the Java type its setter takes. If the driver maps a
				// column to another class, for example a BigDecimal for kwota, the cast throws
				// ClassCastException. id is not read back because it was the match key.
				c21.setRokId((Short)record.get("rokId"));
				c21.setSkrot((String)record.get("skrot"));
				c21.setNumer((Integer)record.get("numer"));
				c21.setKontrahent((Integer)record.get("kontrahent"));
				c21.setNazwa((String)record.get("nazwa"));
				c21.setTresc((String)record.get("tresc"));
				// convertToDateTime turns the stored Timestamp back into the entity's date type,
				// mirroring convertToTimestamp in the write paths.
				c21.setDatawpr(c21.convertToDateTime((Timestamp)record.get("datawpr")));
				c21.setDatadok(c21.convertToDateTime((Timestamp)record.get("datadok")));
				c21.setDataOper(c21.convertToDateTime((Timestamp)record.get("dataOper")));
				c21.setDatawpl(c21.convertToDateTime((Timestamp)record.get("datawpl")));
				c21.setKwota((Double)record.get("kwota"));
				c21.setWaluta((String)record.get("waluta"));
				c21.setWkwota((Double)record.get("wkwota"));
				
				c21.setNazwaKor((String)record.get("nazwaKor"));
				c21.setDataKor(c21.convertToDateTime((Timestamp)record.get("dataKor")));
				c21.setSygnatura((String)record.get("sygnatura"));
				c21.setSaldoPoczRK((Double)record.get("saldoPoczRK"));
				c21.setSaldoZapRK((Double)record.get("saldoZapRK"));
				c21.setKwotaPozaRej((Double)record.get("kwotaPozaRej"));
				c21.setTypRozrachunku((Short)record.get("TypRozrachunku"));
				c21.setDokRozliczany((String)record.get("dokRozliczany"));
				c21.setTerminPlatnosci(c21.convertToDateTime((Timestamp)record.get("terminPlatnosci")));
				c21.setStatus((Integer)record.get("status"));
				c21.setMppFlags((Short)record.get("mppFlags"));
				c21.setKontoPlatnosci((String)record.get("kontoplatnosci"));
				c21.setDaneKh((Integer)record.get("DaneKh"));
				c21.setKhNazwa((String)record.get("kh_nazwa"));
				c21.setKhNip((String)record.get("kh_nip"));
				c21.setKhKraj((String)record.get("kh_kraj"));
				c21.setKhMiejscowosc((String)record.get("kh_miejscowosc"));
				c21.setKhUlica((String)record.get("kh_ulica"));
				
				c21.setKhDom((String)record.get("kh_dom"));
				c21.setKhLokal((String)record.get("kh_lokal"));
				c21.setKhKodPocztowy((String)record.get("kh_kodPocztowy"));
				c21.setKhPoczta((String)record.get("kh_poczta"));
				c21.setZnacznik((Integer)record.get("znacznik"));
				c21.setKursCitPit((Double)record.get("kursCITPIT"));
				c21.setKursVat((Double)record.get("kursVAT"));
				c21.setDataOdprawy(c21.convertToDateTime((Timestamp)record.get("dataodprawy")));
				c21.setNumerKsef((String)record.get("numerKsef"));
				c21.setDataWystawieniaKsef(c21.convertToDateTime((Timestamp)record.get("dataWystawieniaKsef")));
				c21.setPochodzenie((String)record.get("pochodzenie"));
				c21.setZnacznikTran((Integer)record.get("znaczniktran"));
				c21.setGuidEarch((String)record.get("guidEarch"));
				c21.setNumerKsefKor((String)record.get("numerKsefKor"));
				
				
				log.debug("TICK TAK");
				return c21;
			} else {
				
					log.debug("No record in [FK].[C21_dokumenty] for companyID "+ c21.getId());
				// Callers that need to tell "no row" apart from other failures rely on this
				// checked exception.
				throw new NoRecordException();
			}
		}else {
			// This branch reports to standard output as well as the log, then falls through to
			// return null.
			System.out.println("Nie można rzutować AbstractSymfoniaTable na C21_Dokumenty");
			log.debug("Nie można rzutować AbstractSymfoniaTable na C21_Dokumenty");
		}
		return null;
	}

	/**
	 * Inserts one row over a plain JDBC connection with a parameterised INSERT. Parameters 1 to 46
	 * must stay in the order of the column list, so a new column needs a list entry, a placeholder
	 * and a setObject call with the matching index. Nothing here commits; that is left to the
	 * connection's auto-commit setting or to the caller.
	 */
	@Override
	public void create(Connection con,AbstractSymfoniaTable abstractTable) {
		log.debug("create " + abstractTable.getClass().getSimpleName());
		if (abstractTable instanceof C21_Dokumenty) {
			C21_Dokumenty c21 = (C21_Dokumenty) abstractTable;
			try {
					String queryInsert="INSERT  INTO [FK].[C21_dokumenty] ( "
						+ "id , "
						+ "rokId , "
						+ "skrot , "
						+ "numer , "
						+ "kontrahent , "
						+ "nazwa , "
						+ "tresc , "
						+ "datawpr , "
						+ "datadok , "
						+ "dataOper , "
						+ "datawpl , "
						+ "kwota , "
						+ "wkwota , "
						+ "waluta , "
						+ "nazwaKor , "
						+ "dataKor , "
						+ "sygnatura , "
						+ "saldoPoczRK , "
						+ "saldoZapRK , "
						+ "kwotaPozaRej , "
						+ "TypRozrachunku , "
						+ "dokRozliczany , "
						+ "terminPlatnosci , "
						+ "status , "
						+ "mppFlags , "
						+ "kontoplatnosci , "
						+ "DaneKh , "
						+ "kh_nazwa , "
						+ "kh_nip , "
						+ "kh_kraj , "
						+ "kh_miejscowosc , "
						+ "kh_ulica , "
						+ "kh_dom , "
						+ "kh_lokal , "
						+ "kh_kodPocztowy , "
						+ "kh_poczta , "
						+ "znacznik , "
						+ "kursCITPIT , "
						+ "kursVAT , "
						+ "dataodprawy , "
						+ "numerKsef , "
						+ "dataWystawieniaKsef , "
						+ "pochodzenie , "
						+ "znaczniktran , "
						+ "guidEarch , "
						+ "numerKsefKor  "
						+ ") VALUES ( ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? )";
				PreparedStatement pStatement=con.prepareStatement(queryInsert);
				log.debug(queryInsert);
				log.debug(c21.toString());
				// setObject leaves it to the driver to pick the SQL type from each value's Java
				// class, and dates go through convertToTimestamp as in the record-API insert.
				pStatement.setObject(1, c21.getId());							//1
				pStatement.setObject(2, c21.getRokId());						//2
				pStatement.setObject(3, c21.getSkrot());				        //3
				pStatement.setObject(4, c21.getNumer());						//4
				pStatement.setObject(5, c21.getKontrahent());					//5
				pStatement.setObject(6, c21.getNazwa());						//6
				pStatement.setObject(7, c21.getTresc());						//7
				pStatement.setObject(8, c21.convertToTimestamp(c21.getDatawpr()));//8
				pStatement.setObject(9, c21.convertToTimestamp(c21.getDatadok()));//9
				pStatement.setObject(10, c21.convertToTimestamp(c21.getDataOper()));//10
				pStatement.setObject(11, c21.convertToTimestamp(c21.getDatawpl()));//11
				pStatement.setObject(12, c21.getKwota());						//12
				pStatement.setObject(13, c21.getWkwota());						//13
				pStatement.setObject(14, c21.getWaluta());					//14
				pStatement.setObject(15, c21.getNazwaKor());						//15
				pStatement.setObject(16, c21.convertToTimestamp(c21.getDataKor()));//16
				pStatement.setObject(17, c21.getSygnatura());					//17
				pStatement.setObject(18, c21.getSaldoPoczRK());					//18
				pStatement.setObject(19, c21.getSaldoZapRK());					//19
				pStatement.setObject(20, c21.getKwotaPozaRej());				//20
				pStatement.setObject(21, c21.getTypRozrachunku());				//21
				pStatement.setObject(22, c21.getDokRozliczany());				//22
				pStatement.setObject(23, c21.convertToTimestamp(c21.getTerminPlatnosci()));//23
				pStatement.setObject(24, c21.getStatus());						//24
				pStatement.setObject(25, c21.getMppFlags());					//25
				pStatement.setObject(26, c21.getKontoPlatnosci());				//26
				pStatement.setObject(27, c21.getDaneKh());						//27
				pStatement.setObject(28, c21.getKhNazwa());						//28
				pStatement.setObject(29, c21.getKhNip());						//29
				pStatement.setObject(30, c21.getKhKraj());						//30
				pStatement.setObject(31, c21.getKhMiejscowosc());				//31 
				pStatement.setObject(32, c21.getKhUlica());						//32 
				pStatement.setObject(33, c21.getKhDom());						//33 
				pStatement.setObject(34, c21.getKhLokal());						//34 
				pStatement.setObject(35, c21.getKhKodPocztowy());				//35 
				pStatement.setObject(36, c21.getKhPoczta());					//36 
				pStatement.setObject(37, c21.getZnacznik());					//37 
				pStatement.setObject(38, c21.getKursCitPit());					//38 
				pStatement.setObject(39, c21.getKursVat());						//39
				pStatement.setObject(40, c21.convertToTimestamp(c21.getDataOdprawy()));//40
				pStatement.setObject(41, c21.getNumerKsef());					//41
				pStatement.setObject(42, c21.convertToTimestamp(c21.getDataWystawieniaKsef()));//42
				pStatement.setObject(43, c21.getPochodzenie());					//43
				pStatement.setObject(44, c21.getZnacznikTran());				//44
				pStatement.setObject(45, c21.getGuidEarch());					//45
				pStatement.setObject(46, c21.getNumerKsefKor());				//46
				pStatement.executeUpdate();
				pStatement.close();
				log.debug("TICK TAK");
			} catch (Exception e) {
				log.debug(e.getMessage());
				log.error(e);
				log.error(e.getLocalizedMessage());
				throw new RuntimeException(e);
			} 
		} else {
			log.debug("Nie można rzutować AbstractSymfoniaTable na C21_Dokumenty");
		}
		
	}

	/**
	 * Deletes by id with one DELETE query and no prior select. A missing row gives a count of 0,
	 * which is only logged and never raises an exception.
	 */
	@Override
	@Transactional
	public void delete(DatabaseSession dbSession, Integer id) throws NoRecordException {
		log.debug("Delete C21_dokumenty id : "+id);
		Condition condition = Conditions.eq("id", id);
		// Schema and table are passed separately, the same as in the record-API insert.
		DeleteQuery delQuery = dbSession.delete().from("FK","C21_dokumenty").where(condition);
		log.debug(delQuery.toString());
		int count =delQuery.execute();
		log.debug("Deleted count: "+count);
	}

	/**
	 * Finds a row's id from the entity's rokId, skrot, numer, kontrahent and kwota. Only skrot is
	 * a bound parameter; the other values are appended as text. rokId 5, numer 12, kontrahent 7
	 * and kwota 100.5 give "SELECT id FROM  FK.C21_dokumenty  WHERE rokId = 5 AND skrot = :skrot
	 * AND numer = 12 AND kontrahent = 7 AND kwota = 100.5  ;".
	 */
	@Override
	public Integer getID(DatabaseSession session, AbstractSymfoniaTable abstractTable) {
		log.debug("read " + abstractTable.getClass().getSimpleName());
		if (abstractTable instanceof C21_Dokumenty) {
			C21_Dokumenty c21 = (C21_Dokumenty) abstractTable;
			log.debug("get21DocID()");
			// Starts at 0 so that "not found" and a found id share one Integer return path.
			Integer result=0;
			try {
				StringBuilder sBuilder = new StringBuilder();
				sBuilder.append("SELECT ")
						.append("id")
						.append(" FROM ")
						.append(" FK.C21_dokumenty ")
						.append(" WHERE ")
						.append("rokId").append(" = ")
						.append(c21.getRokId()).append(" AND ")
						.append("skrot").append(" = ")
						.append(":skrot").append(" AND ")
						.append("numer").append(" = ")
						.append(c21.getNumer()).append(" AND ")
						.append("kontrahent").append(" = ")
						.append(c21.getKontrahent()).append(" AND ")
						.append("kwota").append(" = ")
						.append(c21.getKwota()).append(" ")
						.append(" ;");
				
				String sqlQueryString=sBuilder.toString();
				// The query goes through the Hibernate session behind the DatabaseSession, which
				// is what lets ":skrot" be bound as a named parameter.
				SQLQuery sqlQuery=session.hibernateSession().createSQLQuery(sqlQueryString);
				sqlQuery.setString("skrot", c21.getSkrot());
				// Hibernate's uniqueResult returns null when no row matches and throws when
				// several rows match. That second case, and a non-Integer id type failing the cast
				// below, both end in the catch.
				final Object maxId = sqlQuery.uniqueResult();
				result=(Integer) maxId;
			} catch (Exception e) {
				result=0;
				// Every failure reaches the caller as a RuntimeException that wraps the cause.
				throw new RuntimeException(e);
			}
			// No match becomes 0 rather than null, so callers test for 0 to detect a missing
			// document.
			return result==null? 0: result;
		}
		// null here means only that the entity was not a C21_Dokumenty, which is distinct from the
		// 0 returned when no row matched.
		return null;
	}

}
