/*
 * Gives the rest of the program read access to order and vendor rows in an external SQL Server
 * database through Hibernate. A session factory is built lazily on first use and stored in the
 * shared SessionFactoryHolder under one key, so later calls reuse it. Each query method gets that
 * factory, begins a transaction on the current session and runs a native SQL select that joins
 * _WF_AX_PO to _WF_ACC_VEND. It then turns each result row into a map keyed by the column aliases.
 * The two methods differ only in how the order number is matched and in whether zatwierdzajacy_po
 * is returned.
 */
package com.valdador.Integrations;

import com.valdador.cuf.database.config.DatabaseConfig;
import com.valdador.cuf.hibernate.SessionFactoryBuilder;
import com.valdador.cuf.hibernate.SessionFactoryHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.type.StringType;

public class CustomDB_AX
{

    /**
     * Holder key shared by initCustomSessionFactory and getSessionFactory; whatever factory the
     * holder has under this name is the one both query methods use.
     */
    private static final String CUSTOM_SESSION_FACTORY = "CustomSessionFactory";
    private static final String CONNECTION_DATASOURCE = "AX_DATASOURCE";
    

    /**
     * Builds a new factory from fixed settings on every call and adds it to the holder; callers go
     * through getSessionFactory, which calls this only when the key is absent.
     */
    public static void initCustomSessionFactory() {
        DatabaseConfig dbConfig = new DatabaseConfig("");
        dbConfig.setUrl("jdbc:sqlserver://db-server.example\\AXPROD:49442;DatabaseName=AX2012_PROD");
        dbConfig.setUserName("db_user");
        dbConfig.setPassword("<DB_PASSWORD>");
        dbConfig.setDriverClassName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
        // Driver and dialect both target SQL Server, whose bracket quoting the queries below use
        // for column names containing spaces, such as [numer vat].
        dbConfig.setDialectClassName("org.hibernate.dialect.SQLServerDialect");

        SessionFactory sf = SessionFactoryBuilder.buildSessionFactory(dbConfig);
        SessionFactoryHolder.getInstance().add(CUSTOM_SESSION_FACTORY, sf);
    }

    /**
     * Returns the shared factory, building it on the first call; after that the holder lookup
     * alone serves it.
     */
    public static SessionFactory getSessionFactory() {
        if (!SessionFactoryHolder.getInstance().contains(CUSTOM_SESSION_FACTORY)) {
            initCustomSessionFactory();
        }
        return SessionFactoryHolder.getInstance().get(CUSTOM_SESSION_FACTORY);
    }
    
    /**
     * Returns one map per distinct order whose number contains the given text anywhere; for
     * example "123" becomes "%123%" and matches "PO-0123-A". Each map has 13 keys with String or
     * null values. The last five columns are SQL constants, so rodzaj_wniosku is always 'Faktura
     * magazynowa' and the other four are always null.
     */
    public static List<Map<String, Object>> executeQueryGetOrdersLikeNumber(String number){
    	SessionFactory sessionFactory = getSessionFactory();
        // The current session comes from Hibernate's configured session context; the transaction
        // begun next is ended by either the commit or the rollback below.
        Session session = sessionFactory.getCurrentSession();
        Transaction transaction = session.beginTransaction();
        List<Map<String, Object>> data = new ArrayList<Map<String,Object>>();
        try {
        	// The LEFT JOIN keeps orders with no matching vendor, whose vendor columns then come
        	// back null; DISTINCT removes rows that repeat after the join.
        	SQLQuery query = session.createSQLQuery("SELECT DISTINCT numer as nr_zamowienia, [numer vat] as nip_dostawcy, _WF_AX_PO.dostawca as nr_dostawcy, "
            		+ "[nazwa dostawcy] as nazwa_dostawcy, _WF_ACC_VEND.kraj as kraj_dostawcy,"
            		+ " _WF_ACC_VEND.miasto as miasto_dostawcy, _WF_ACC_VEND.[kod pocztowy] as kod_pocztowy_dostawcy,"
            		+ " _WF_ACC_VEND.ulica as adres_dostawcy, 'Faktura magazynowa' as rodzaj_wniosku,"
            		+ " null as procent_tolerancji, null as faktury_czesciowe, null as zatwierdzajacy_po,"
            		+ " null as kanal_sprzedazy"
            		+ " FROM _WF_AX_PO LEFT JOIN _WF_ACC_VEND"
            		+ " on _WF_AX_PO.dostawca = _WF_ACC_VEND.dostawca"
			    	+ " WHERE numer LIKE :numer ");
			query.setString("numer", "%"+number+"%");
            // Each addScalar fixes the position of its alias in the Object[] rows that list()
            // returns, so the indexes read in the loop depend on this exact order.
            query.addScalar("nr_zamowienia",new StringType());
            query.addScalar("nip_dostawcy",new StringType());
            query.addScalar("nr_dostawcy",new StringType());
            query.addScalar("nazwa_dostawcy",new StringType());
            query.addScalar("kraj_dostawcy",new StringType());
            query.addScalar("miasto_dostawcy",new StringType());
            query.addScalar("kod_pocztowy_dostawcy",new StringType());
            query.addScalar("adres_dostawcy",new StringType());
            query.addScalar("rodzaj_wniosku",new StringType());
            query.addScalar("procent_tolerancji",new StringType());
            query.addScalar("faktury_czesciowe",new StringType());
            query.addScalar("zatwierdzajacy_po",new StringType());
            query.addScalar("kanal_sprzedazy",new StringType());
            List<Object[]> rows = query.list();    
            for(Object[] row:rows) {  
                Map<String, Object> mapa = new HashMap<>();
                // Null database values stay null in the map; any other value is stored as its
                // toString.
                mapa.put("nr_zamowienia", row[0]==null?null:row[0].toString());
                mapa.put("nip_dostawcy", row[1]==null?null:row[1].toString());
                mapa.put("nr_dostawcy", row[2]==null?null:row[2].toString());
                mapa.put("nazwa_dostawcy", row[3]==null?null:row[3].toString());
                mapa.put("kraj_dostawcy", row[4]==null?null:row[4].toString());
                mapa.put("miasto_dostawcy", row[5]==null?null:row[5].toString());
                mapa.put("kod_pocztowy_dostawcy", row[6]==null?null:row[6].toString());
                mapa.put("adres_dostawcy", row[7]==null?null:row[7].toString());
                mapa.put("rodzaj_wniosku", row[8]==null?null:row[8].toString());
                mapa.put("procent_tolerancji", row[9]==null?null:row[9].toString());
                mapa.put("faktury_czesciowe", row[10]==null?null:row[10].toString());
                mapa.put("zatwierdzajacy_po", row[11]==null?null:row[11].toString());
                mapa.put("kanal_sprzedazy", row[12]==null?null:row[12].toString());
                data.add(mapa);
            }
            transaction.commit();
        }
        catch (Exception e) {			
			// Any exception is rolled back and not rethrown, so the caller gets the list as filled
			// so far, which is empty when the query itself fails.
			transaction.rollback();
	    }	
        return data;
    }
    
    /**
     * Same as executeQueryGetOrdersLikeNumber, except the order number must match exactly and each
     * map has 12 keys. zatwierdzajacy_po is not selected, so index 11 here is kanal_sprzedazy.
     */
    public static List<Map<String, Object>> executeQueryGetOrdersEqNumber(String number){
    	SessionFactory sessionFactory = getSessionFactory();
        Session session = sessionFactory.getCurrentSession();
        Transaction transaction = session.beginTransaction();
        List<Map<String, Object>> data = new ArrayList<Map<String,Object>>();
        try {
        	SQLQuery query = session.createSQLQuery("SELECT DISTINCT numer as nr_zamowienia, [numer vat] as nip_dostawcy, _WF_AX_PO.dostawca as nr_dostawcy, "
            		+ "[nazwa dostawcy] as nazwa_dostawcy, _WF_ACC_VEND.kraj as kraj_dostawcy, _WF_ACC_VEND.miasto as miasto_dostawcy,"
            		+ " _WF_ACC_VEND.[kod pocztowy] as kod_pocztowy_dostawcy, _WF_ACC_VEND.ulica as adres_dostawcy, 'Faktura magazynowa' as rodzaj_wniosku,"
            		+ " null as procent_tolerancji, null as faktury_czesciowe, null as kanal_sprzedazy"
            		+ " FROM _WF_AX_PO LEFT JOIN _WF_ACC_VEND"
            		+ " on _WF_AX_PO.dostawca = _WF_ACC_VEND.dostawca"
			    	+ " WHERE numer = :numer ");
			// No wildcards are added, so "123" matches only an order numbered exactly "123".
			query.setString("numer", number);
            query.addScalar("nr_zamowienia",new StringType());
            query.addScalar("nip_dostawcy",new StringType());
            query.addScalar("nr_dostawcy",new StringType());
            query.addScalar("nazwa_dostawcy",new StringType());
            query.addScalar("kraj_dostawcy",new StringType());
            query.addScalar("miasto_dostawcy",new StringType());
            query.addScalar("kod_pocztowy_dostawcy",new StringType());
            query.addScalar("adres_dostawcy",new StringType());
            query.addScalar("rodzaj_wniosku",new StringType());
            query.addScalar("procent_tolerancji",new StringType());
            query.addScalar("faktury_czesciowe",new StringType());
            // The alias list must stay in step with the SELECT and with the loop indexes; adding
            // or removing one scalar shifts every later key.
            query.addScalar("kanal_sprzedazy",new StringType());
            List<Object[]> rows = query.list();    
            for(Object[] row:rows) {  
                Map<String, Object> mapa = new HashMap<>();
                mapa.put("nr_zamowienia", row[0]==null?null:row[0].toString());
                mapa.put("nip_dostawcy", row[1]==null?null:row[1].toString());
                mapa.put("nr_dostawcy", row[2]==null?null:row[2].toString());
                mapa.put("nazwa_dostawcy", row[3]==null?null:row[3].toString());
                mapa.put("kraj_dostawcy", row[4]==null?null:row[4].toString());
                mapa.put("miasto_dostawcy", row[5]==null?null:row[5].toString());
                mapa.put("kod_pocztowy_dostawcy", row[6]==null?null:row[6].toString());
                mapa.put("adres_dostawcy", row[7]==null?null:row[7].toString());
                mapa.put("rodzaj_wniosku", row[8]==null?null:row[8].toString());
                mapa.put("procent_tolerancji", row[9]==null?null:row[9].toString());
                mapa.put("faktury_czesciowe", row[10]==null?null:row[10].toString());
                mapa.put("kanal_sprzedazy", row[11]==null?null:row[11].toString());
                data.add(mapa);		
            }
            transaction.commit();
        }
        catch (Exception e) {			
			// As in the LIKE variant, the exception is swallowed after rollback and an empty or
			// partial list is returned.
			transaction.rollback();
	    }	
        return data;
    }    
}
