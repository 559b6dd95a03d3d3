/*
 * Maps C21_zapisy entities to rows of the [FK].[C21_zapisy] table, either through DatabaseSession
 * records or, for one insert, through a plain JDBC Connection. Each entity-taking method first
 * checks that its argument is a C21_zapisy; if it is not, the method only logs, and read and getID
 * then return null. Update, read and both delete-by-entity paths find the row by its id column
 * with a unique-record select. The JDBC insert turns SQL Server identity insert on around the
 * statement so that the entity's own id is stored. getID works in the other direction and finds an
 * id from numerDok, opis, dokId, synt and kwota.
 */
package com.valdador.plugin.symfonia.intergration.dbexplorer;

import com.valdador.dbexplorer.database.DatabaseSession;
import com.valdador.dbexplorer.database.Record;
import com.valdador.dbexplorer.database.query.Condition;
import com.valdador.dbexplorer.database.query.Conditions;
import com.valdador.plugin.symfonia.intergration.entity.AbstractSymfoniaTable;
import com.valdador.plugin.symfonia.intergration.entity.C21_zapisy;
import com.valdador.plugin.symfonia.intergration.exceptions.NoRecordException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.springframework.transaction.annotation.Transactional;

 public class CRUD_C21_zapisy_Impl implements CRUD_Symfonia {
 	
 	public static Logger log = Logger.getLogger(CRUD_C21_zapisy_Impl.class);

	 	@Transactional
		@Override
		public void create(DatabaseSession session, AbstractSymfoniaTable abstractTable) {
	    	// Writes all 34 columns, including id, into a new record and inserts it in one call.
	    	// The dates pass through convertToTimestamp, which read undoes with convertToDateTime.
	    	log.debug("create "+abstractTable.getClass().getSimpleName());
			if(abstractTable instanceof C21_zapisy){
				C21_zapisy c21 = (C21_zapisy)abstractTable; 
				log.debug("TICK TAK");
				try {	
					//Create new Empty Record
					Record newRecord = session.createRecord("FK", "C21_zapisy");
					log.debug(c21.toString());
			        newRecord.set("id", c21.getId());
			        newRecord.set("dokId", c21.getDokId());
			        newRecord.set("pozycja", c21.getPozycja());
			        newRecord.set("rozbicie", c21.getRozbicie());
			        newRecord.set("strona", c21.getStrona());
			        newRecord.set("zapisRownolegly", c21.getZapisRownolegly());
			        newRecord.set("kwota", c21.getKwota());
			        newRecord.set("wkwota", c21.getWkwota());
			        newRecord.set("waluta", c21.getWaluta());
			        newRecord.set("opis", c21.getOpis());
			        newRecord.set("synt", c21.getSynt());
			        newRecord.set("poz1", c21.getPoz1());
			        newRecord.set("poz2", c21.getPoz2());
			        newRecord.set("poz3", c21.getPoz3());
			        newRecord.set("poz4", c21.getPoz4());
			        newRecord.set("poz5", c21.getPoz5());
			        newRecord.set("kontoRap", c21.getKontoRap());
			        newRecord.set("dataKPKW", c21.convertToTimestamp(c21.getDataKPKW()));
			        newRecord.set("TypRozrachunku", c21.getTypRozrachunku());
			        newRecord.set("dokRozliczany", c21.getDokRozliczany());
			        newRecord.set("terminPlatnosci", c21.convertToTimestamp(c21.getTerminPlatnosci()));
			        newRecord.set("wymiar01", c21.getWymiar01());
			        newRecord.set("wymiar02", c21.getWymiar02());
			        newRecord.set("wymiar03", c21.getWymiar03());
			        newRecord.set("wymiar04", c21.getWymiar04());
			        newRecord.set("wymiar05", c21.getWymiar05());
			        newRecord.set("wymiar06", c21.getWymiar06());
			        newRecord.set("wymiar07", c21.getWymiar07());
			        newRecord.set("wymiar08", c21.getWymiar08());
			        newRecord.set("wymiar09", c21.getWymiar09());
			        newRecord.set("wymiar10", c21.getWymiar10());
			        newRecord.set("kurs", c21.getKurs());
			        // These two column names are all lower case, unlike their getters, and must
			        // match the spelling used in the JDBC insert and in read.
			        newRecord.set("znaczniktran", c21.getZnacznikTran());
			        newRecord.set("kontoplatnosci", c21.getKontoPlatnosci());
			        log.debug("	Zapis do BD C21_zapisy:		{}"+newRecord.getData());
			        session.insert(newRecord);	 			

				} catch (Exception e) {
					log.debug(e.getMessage());
					log.error(e);	
					// The new RuntimeException carries only the message text and not the caught
					// exception as its cause. The JDBC create below passes the whole exception
					// instead.
					throw new RuntimeException(e.getMessage());
				}
				}else{
					// For a non-C21_zapisy argument nothing is inserted and nothing is thrown, so
					// the caller gets no signal.
					log.debug("Nie można rzutować AbstractSymfoniaTable na C21_zapisy");
				}
			}
			

		@Override
		public void update(DatabaseSession session, AbstractSymfoniaTable abstractTable) {
	    	// Loads the existing row by id, overwrites every other column and saves it. id itself
	    	// is left alone because it is the lookup key. Unlike create and delete, this method
	    	// carries no @Transactional.
	    	log.debug("update "+abstractTable.getClass().getSimpleName());
			if(abstractTable instanceof C21_zapisy){
				C21_zapisy c21 = (C21_zapisy)abstractTable;  	
				 Condition conditions = Conditions.eq("id",c21.getId());
				log.debug("TICK TAK");
				 Record record = session.select()
			                .from("[FK].[C21_zapisy]")
			                .where(conditions)
			                .uniqueRecord();
				 // The code treats a null from uniqueRecord as "no row with this id".
				 if(record!=null){
					 log.debug("TICK TAK");
			        record.set("dokId", c21.getDokId());
			        record.set("pozycja", c21.getPozycja());
			        record.set("rozbicie", c21.getRozbicie());
			        record.set("strona", c21.getStrona());
			        record.set("zapisRownolegly", c21.getZapisRownolegly());
			        record.set("kwota", c21.getKwota());
			        record.set("wkwota", c21.getWkwota());
			        record.set("waluta", c21.getWaluta());
			        record.set("opis", c21.getOpis());
			        record.set("synt", c21.getSynt());
			        record.set("poz1", c21.getPoz1());
			        record.set("poz2", c21.getPoz2());
			        record.set("poz3", c21.getPoz3());
			        record.set("poz4", c21.getPoz4());
			        record.set("poz5", c21.getPoz5());
			        record.set("kontoRap", c21.getKontoRap());
			        record.set("dataKPKW", c21.convertToTimestamp(c21.getDataKPKW()));
			        record.set("TypRozrachunku", c21.getTypRozrachunku());
			        record.set("dokRozliczany", c21.getDokRozliczany()); 
			        record.set("terminPlatnosci", (c21.convertToTimestamp(c21.getTerminPlatnosci())));
			        record.set("wymiar01", c21.getWymiar01());
			        record.set("wymiar02", c21.getWymiar02());
			        record.set("wymiar03", c21.getWymiar03());
			        record.set("wymiar04", c21.getWymiar04());
			        record.set("wymiar05", c21.getWymiar05());
			        record.set("wymiar06", c21.getWymiar06());
			        record.set("wymiar07", c21.getWymiar07());
			        record.set("wymiar08", c21.getWymiar08());
			        record.set("wymiar09", c21.getWymiar09());
			        record.set("wymiar10", c21.getWymiar10());
			        record.set("kurs", c21.getKurs());
			        record.set("znaczniktran", c21.getZnacznikTran());
			        record.set("kontoplatnosci", c21.getKontoPlatnosci());
			        session.update(record);	
				 } else {
					 // A missing row is only logged. Nothing is inserted and nothing is thrown, so
					 // an update of an unknown id silently does nothing.
					 log.debug("No record in[FK].[C21_zapisy] for companyID "+c21.getId()); 
				 }
				}else{
					log.debug("Nie można rzutować AbstractSymfoniaTable na C21_zapisyk");
				}
			}

			
		@Transactional
		@Override
		public void delete(DatabaseSession session, AbstractSymfoniaTable abstractTable) {
	    	// Deletes the row whose id equals the entity's id. A missing row is logged and not
	    	// treated as an error.
	    	log.debug("delete "+abstractTable.getClass().getSimpleName());
			if(abstractTable instanceof C21_zapisy){
				C21_zapisy c21 = (C21_zapisy)abstractTable;			 
				 Condition conditions = Conditions.eq("id",c21.getId());
				 log.debug("TICK TAK");
				 Record record = session.select()
			                .from("[FK].[C21_zapisy]")
			                .where(conditions)
			                .uniqueRecord();
				 if(record!=null){ 
					 session.delete(record);
					 log.debug("Delete record");
				 }else{
					 log.debug("Cant Delete record in DB with id : "+c21.getId()); 
				 }
				 log.debug("TICK TAK");
				}else{
					log.debug("Nie można rzutować AbstractSymfoniaTable na C21_zapisy");
				}				
			}

			
	@Override
	public AbstractSymfoniaTable read(DatabaseSession dbSession,
			AbstractSymfoniaTable abstractTable) throws NoRecordException {
    	// Fills the passed object in place and returns that same instance. Each cast assumes a
    	// specific Java type for its column: Integer, Short, Double, String or Timestamp. A column
    	// that returns any other type ends in a ClassCastException.
    	log.debug("read "+abstractTable.getClass().getSimpleName());
		if(abstractTable instanceof C21_zapisy){
			C21_zapisy c21 = (C21_zapisy)abstractTable;  
			Condition conditions = Conditions.eq("id",c21.getId());
			log.debug("TICK TAK");
			 Record record = dbSession.select()
		                .from("[FK].[C21_zapisy]")
		                .where(conditions)
		                .uniqueRecord();
			 if(record!=null){
				 log.debug("TICK TAK");			 
				    c21.setDokId((Integer) record.get("dokId"));
				    c21.setPozycja((Short) record.get("pozycja"));
				    c21.setRozbicie((Short) record.get("rozbicie"));
				    c21.setStrona((Short) record.get("strona"));
				    c21.setZapisRownolegly((Short) record.get("zapisRownolegly"));
				    c21.setKwota((Double) record.get("kwota"));
				    c21.setWkwota((Double) record.get("wkwota"));
				    c21.setWaluta((String)record.get("waluta"));
				    c21.setOpis((String) record.get("opis"));
				    c21.setSynt((Integer) record.get("synt"));
				    c21.setPoz1((Integer) record.get("poz1"));
				    c21.setPoz2((Integer) record.get("poz2"));
				    c21.setPoz3((Integer) record.get("poz3"));
				    c21.setPoz4((Integer) record.get("poz4"));
				    c21.setPoz5((Integer) record.get("poz5"));
				    c21.setKontoRap((Integer) record.get("kontoRap"));
				    c21.setDataKPKW(c21.convertToDateTime((Timestamp) record.get("dataKPKW")));
				    c21.setTypRozrachunku((Short) record.get("TypRozrachunku"));
				    // numerDok is read here, but neither create nor update writes it, so that
				    // column keeps whatever value the table already holds.
				    c21.setNumerDok((String) record.get("numerDok"));
				    c21.setDokRozliczany((String) record.get("dokRozliczany"));
				    c21.setTerminPlatnosci(c21.convertToDateTime((Timestamp) record.get("terminPlatnosci")));
				    c21.setWymiar01((String) record.get("wymiar01"));
				    c21.setWymiar02((String) record.get("wymiar02"));
				    c21.setWymiar03((String) record.get("wymiar03"));
				    c21.setWymiar04((String) record.get("wymiar04"));
				    c21.setWymiar05((String) record.get("wymiar05"));
				    c21.setWymiar06((String) record.get("wymiar06"));
				    c21.setWymiar07((String) record.get("wymiar07"));
				    c21.setWymiar08((String) record.get("wymiar08"));
				    c21.setWymiar09((String) record.get("wymiar09"));
				    c21.setWymiar10((String) record.get("wymiar10"));
				    c21.setKurs((Double) record.get("kurs"));
				    c21.setZnacznikTran((Integer) record.get("znaczniktran"));
				    c21.setKontoPlatnosci((String) record.get("kontoplatnosci"));
				    log.debug("TICK TAK");
				    return c21;
			 }else{ 		 
				 log.debug("No record inid for companyID "+c21.getId());
				 // A missing id is thrown as NoRecordException, unlike update and delete, which
				 // only log it.
				 throw new NoRecordException();
			 }
			}else{
				log.debug("Nie można rzutować AbstractSymfoniaTable na C21_zapisy");					
		}
		// Reached only when the argument is not a C21_zapisy.
		return null;
	}

	@Override
	public void create(Connection con, AbstractSymfoniaTable abstractTable) {
    	// Inserts through plain JDBC on the caller's connection, with the same 34 columns as the
    	// session-based create.
    	log.debug("create "+abstractTable.getClass().getSimpleName());
		if(abstractTable instanceof C21_zapisy){
			C21_zapisy c21 = (C21_zapisy)abstractTable;    
			try{
				log.debug("TICK TAK");
				// The column order here fixes the placeholder indices below. For example, index 18
				// is dataKPKW and index 21 is terminPlatnosci, so adding or moving a column means
				// renumbering every later setObject call. There are 17 placeholders on each VALUES
				// line, 34 in all.
				String queryInsert = "INSERT INTO  "
												+ " [FK].[C21_zapisy] ( "
												+ " id , "
												+ " dokId , "
												+ " pozycja , "
												+ " rozbicie , "
												+ " strona , "
												+ " zapisRownolegly , "
												+ " kwota , "
												+ " wkwota , "
												+ " waluta , "
												+ " opis , "
												+ " synt , "
												+ " poz1 , "
												+ " poz2 , "
												+ " poz3 , "
												+ " poz4 , "
												+ " poz5 , "
												+ " kontoRap , "
												+ " dataKPKW , "
												+ " TypRozrachunku , "
												+ " dokRozliczany , "
												+ " terminPlatnosci , "
												+ " wymiar01 , "
												+ " wymiar02 , "
												+ " wymiar03 , "
												+ " wymiar04 , "
												+ " wymiar05 , "
												+ " wymiar06 , "
												+ " wymiar07 , "
												+ " wymiar08 , "
												+ " wymiar09 , "
												+ " wymiar10 , "
												+ " kurs , "
												+ " znaczniktran , "
												+ " kontoplatnosci   ) "
												+ "VALUES  ( ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , "
														+ " ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? ) ";					
				log.debug("TICK TAK");
    			PreparedStatement pStatement = con.prepareStatement(queryInsert);
				log.debug(queryInsert);	
				log.debug(c21.toString());	
    			pStatement.setObject(1,c21.getId()); 
                pStatement.setObject(2,c21.getDokId());
                pStatement.setObject(3,c21.getPozycja());
                pStatement.setObject(4,c21.getRozbicie());
                pStatement.setObject(5,c21.getStrona());
                pStatement.setObject(6,c21.getZapisRownolegly());
                pStatement.setObject(7,c21.getKwota());
                pStatement.setObject(8,c21.getWkwota());
                pStatement.setObject(9,c21.getWaluta());
                pStatement.setObject(10,c21.getOpis());
                pStatement.setObject(11,c21.getSynt());
                pStatement.setObject(12,c21.getPoz1());
                pStatement.setObject(13,c21.getPoz2());
                pStatement.setObject(14,c21.getPoz3());
                pStatement.setObject(15,c21.getPoz4());
                pStatement.setObject(16,c21.getPoz5());
                pStatement.setObject(17,c21.getKontoRap());
                pStatement.setObject(18,c21.convertToTimestamp(c21.getDataKPKW()));
                pStatement.setObject(19,c21.getTypRozrachunku());
                pStatement.setObject(20,c21.getDokRozliczany());
                pStatement.setObject(21,c21.convertToTimestamp(c21.getTerminPlatnosci()));
                pStatement.setObject(22,c21.getWymiar01());
                pStatement.setObject(23,c21.getWymiar02());
                pStatement.setObject(24,c21.getWymiar03());
                pStatement.setObject(25,c21.getWymiar04());
                pStatement.setObject(26,c21.getWymiar05());
                pStatement.setObject(27,c21.getWymiar06());
                pStatement.setObject(28,c21.getWymiar07());
                pStatement.setObject(29,c21.getWymiar08());
                pStatement.setObject(30,c21.getWymiar09());
                pStatement.setObject(31,c21.getWymiar10());
                pStatement.setObject(32,c21.getKurs());
                pStatement.setObject(33,c21.getZnacznikTran());
                pStatement.setObject(34,c21.getKontoPlatnosci());
                // IDENTITY_INSERT is a per-session SQL Server setting, so it has to run on the
                // same connection as the insert. It is switched on just before executeUpdate and
                // off right after.
                Statement pS  = con.createStatement();
                pS.execute("SET IDENTITY_INSERT [FK].[C21_zapisy] ON"); //allows inserting an explicit id value
				pS.close();
				log.debug("TICK TAK");
				// If this throws, the OFF statement below is skipped and the setting stays on for
				// this connection. SQL Server allows it on for only one table per session at a
				// time.
				pStatement.executeUpdate();
				pStatement.close();
                Statement pS2  = con.createStatement();
                pS2.execute("SET IDENTITY_INSERT [FK].[C21_zapisy] OFF");
    			pS2.close();
				log.debug("TICK TAK");
	
			}catch(Exception e){
				log.debug(e.getMessage());
				log.error(e);	
				log.error( e.getLocalizedMessage());	
				// The caught exception is kept as the cause here, unlike in the session-based
				// create.
				throw new RuntimeException(e);		
			}			
		}else{
			log.debug("Nie można rzutować AbstractSymfoniaTable na C21_Dokumenty");
		}
	}

	@Transactional
	@Override
	public void delete(DatabaseSession dbSession, Integer id) throws NoRecordException {
			 Condition conditions = Conditions.eq("id",id);
			 log.debug("TICK TAK");
			 Record record = dbSession.select()
		                .from("FK.C21_zapisy")
		                .where(conditions)
		                .uniqueRecord();
			 if(record!=null){ 
				 dbSession.delete(record);
				 log.debug("Deleted  C21_zapisy record:	"+id);
			 }else{
				 log.debug("Cant Delete record in DB with id : "+id); 
			 }
			 log.debug("TICK TAK");				
	}

	@Transactional
	@Override
	public Integer getID(DatabaseSession session,AbstractSymfoniaTable abstractTable) {
	 log.debug("read "+abstractTable.getClass().getSimpleName());
	 if(abstractTable instanceof C21_zapisy){	
		C21_zapisy c21 = (C21_zapisy)abstractTable;    
		 log.debug("get21ZapisyID()");
		 Integer result = 0;
		 log.debug("TICK TAK");

		 try {
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("SELECT ")
							.append("id")
							.append(" FROM ")
							.append("FK.C21_zapisy")
							.append(" WHERE ")
							.append("numerDok")
							.append(" = '")
							.append(escapeSql(c21.getNumerDok()))
							.append("' AND ")
							.append("opis")
							.append(" = '")
							.append(escapeSql(c21.getOpis()))
							.append("' AND ")
							.append("dokId")
							.append(" = '")
							.append(c21.getDokId())
							.append("' AND ")
							.append("synt")
							.append(" = '")
							.append(c21.getSynt())
							.append("' AND ")
							.append("kwota")
							.append(" = ")
							.append(c21.getKwota())
							.append(" ;");		 
			String sqlQueryString = sBuilder.toString();
			log.debug("TICK TAK");		 
			SQLQuery sqlQuery = session.hibernateSession().createSQLQuery(sqlQueryString);
			// Hibernate's uniqueResult gives null when no row matches and throws when more than
			// one does. That exception is rethrown below as a RuntimeException.
			Integer maxId = (Integer)sqlQuery.uniqueResult();
			log.debug("GetID zapisy: 	"+maxId);
			result = maxId;	
			
			 } catch (Exception e) {
				 result = 0;
				throw new RuntimeException(e);
			} 
		log.debug("TICK TAK");	
	// No matching row maps to 0, so callers cannot tell "not found" from an id of 0.
	return result == null ? 0 :result;	 
	}
	// Reached only when the argument is not a C21_zapisy.
	return null;
	}

	// doubles single quotes so the value stays inside an SQL string literal
	private static String escapeSql(String value) {
		// Only single quotes are changed. For example, it's becomes it''s, which SQL reads back as
		// the original text.
		return value == null ? null : value.replace("'", "''");
	}

	@Transactional
	@Override
	public void delete(DatabaseSession session, String columName, Integer id) throws NoRecordException {
		 // Removes every row whose given column equals id: zero, one or many. For example,
		 // ("dokId", 7) deletes all entries with dokId 7. An empty result deletes nothing and
		 // throws nothing.
		 Condition conditions = Conditions.eq(columName,id);		
		 List<Record> records = session.select()
	                .from("FK.C21_zapisy")
	                .where(conditions)
	                .list();
		 for(Record record : records){
			 session.delete(record);
			 log.debug("Delete c21_Zapisy by");
		 }
	}
}
