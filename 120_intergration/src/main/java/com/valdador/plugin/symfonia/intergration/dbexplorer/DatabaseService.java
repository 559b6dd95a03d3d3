/*
 * Wraps a DatabaseExplorer and resolves one Database from an alias name when constructed. The
 * static helper goes the other way: it scans the configured aliases to find the alias whose
 * catalog matches a given database name.
 */
package com.valdador.plugin.symfonia.intergration.dbexplorer;

import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.alias.Alias;
import com.valdador.dbexplorer.database.Database;

import java.util.List;

import org.apache.log4j.Logger;

public class DatabaseService 
{
 	public static Logger log = Logger.getLogger(DatabaseService.class);
 	
	private DatabaseExplorer databaseExplorer;
	private Database database;		
	
	public DatabaseService(DatabaseExplorer dbExplorer,String aliasDB){			
		databaseExplorer = dbExplorer;
		// The alias is resolved once here, and getDatabase returns that same reference afterwards.
		database = databaseExplorer.get(aliasDB);
	}
	
	public Database getDatabase(){ 		
		return database;
	}
	
	/**
	 * The catalog is wrapped in double quotes before the comparison, so databaseName must include
	 * them. For example, the catalog Firma matches "\"Firma\"" but not "Firma". The first matching
	 * alias wins, and an empty string is returned when none matches.
	 */
	public static String lookingForDatabaseAlias(String databaseName,DatabaseExplorer databaseExplorer){
		log.debug("TICK TAK");
		log.debug("Looking DataBase Alias");
		log.debug(databaseName);
        List<Alias>listAliasDB = databaseExplorer.getAliasService().getAliases(); 
        log.debug("find config "+listAliasDB.size());
        String catalogNameWithQuotes = null;
        log.debug("TICK TAK");
 		String databaseAlias = "";        
        for(Alias alias:listAliasDB){
        	log.debug("TICK TAK");
         	log.debug(alias.getName());           	
         	log.debug(alias.getWrappedConnectionString());
        	log.debug(alias.getWrappedConnectionString().getCatalog());
        	// A null catalog turns into the text "null" in quotes here, and that text takes part
        	// in the comparison.
        	catalogNameWithQuotes ="\""+alias.getWrappedConnectionString().getCatalog()+"\"";	
        	log.debug("TICK TAK");
 			if(catalogNameWithQuotes.equals(databaseName)){       		
 				databaseAlias = alias.getName();    		
        		break;        		
        	}
        	log.debug("TICK TAK");
        }
        log.debug("Found	"+databaseAlias);
        return databaseAlias;
	}

}
