/*
 * Fills three output parameters from the first pm_cust_kontrahent row whose NIP matches the input
 * NIP. The static execute builds a native SQL query with SQLBuilder, binds the input NIP, runs the
 * query through an SQLFinder from FinderFactory and copies columns from the first returned row.
 * Rows with a null or empty number or name never match. When the input is empty or no row matches,
 * the outputs keep the values they already had.
 */
package com.valdador.client.automaticTasks;

import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.api.internal.toolagent.AppParameter;
import org.hibernate.type.StandardBasicTypes;

public class GetSupplierDetails {
	
		public static Logger log = Logger.getLogger(GetSupplierDetails.class);
		
		public static void execute(org.enhydra.shark.api.internal.toolagent.AppParameter i_nip, 
									org.enhydra.shark.api.internal.toolagent.AppParameter o_nrdostawcy, 
									org.enhydra.shark.api.internal.toolagent.AppParameter o_adres,
									org.enhydra.shark.api.internal.toolagent.AppParameter o_dostawca
									) throws Exception {
			
			  log.info("*** GetSupplierDetails application ***");
			  
			  	SQLFinder finder = FinderFactory.getSQLFinder();
				SQLBuilder builder = new SQLBuilder();
				
				// NIP is compared with dashes removed on both sides
				builder.setQuery("select nip_kontrahenta, kontrahent, numer_kontrahenta, adres_kontrahenta "
								+ "from pm_cust_kontrahent " 
								+ "where replace(nip_kontrahenta,'-','')=replace(:nip,'-','') "
								+ "and numer_kontrahenta is not null "
								+ "and kontrahent is not null "
								+ "and numer_kontrahenta !='' "
								+ "and kontrahent !=''"
								);
			
				// Each column is declared as a string, so every result row is a map keyed by these
				// column names.
				builder.addScalar("nip_kontrahenta",StandardBasicTypes.STRING);
				builder.addScalar("kontrahent",StandardBasicTypes.STRING);
				builder.addScalar("numer_kontrahenta",StandardBasicTypes.STRING);
				builder.addScalar("adres_kontrahenta",StandardBasicTypes.STRING);
				
				// Throws ClassCastException if the parameter holds a non-String value.
				String sNip = (String)i_nip.the_value;
				
					if(  StringUtils.isNotEmpty( sNip ) ) {
						
						// Dashes are stripped in SQL, so an input of 123-456 matches a stored
						// 123456.
						builder.setParameter("nip", sNip);
						
						List<Map<String, Object>> data = finder.find(builder);
						// The query has no ORDER BY, so when several rows match, which one is
						// copied is not defined.
						if(data.size() >0) {
							o_nrdostawcy.the_value = (String)(data.get(0).get("numer_kontrahenta"));
							o_adres.the_value = (String)(data.get(0).get("adres_kontrahenta"));
							o_dostawca.the_value = (String)(data.get(0).get("kontrahent"));
						}

		   			}
					
				log.info("*** GetSupplierDetails application  finished***");
			
		}
}
