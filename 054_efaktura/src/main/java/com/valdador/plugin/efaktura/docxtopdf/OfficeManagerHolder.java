/*
 * Lazily builds one JODConverter OfficeManager and shares it through a single holder instance. The
 * constructor first tries the external configuration, which connects to an office process that is
 * already running. If that throws, it falls back to the default configuration, which launches its
 * own process. If both fail, the manager stays null and callers must handle that.
 */
package com.valdador.plugin.efaktura.docxtopdf;

import org.apache.log4j.Logger;
import org.artofsolving.jodconverter.office.DefaultOfficeManagerConfiguration;
import org.artofsolving.jodconverter.office.ExternalOfficeManagerConfiguration;
import org.artofsolving.jodconverter.office.OfficeManager;

public class OfficeManagerHolder {
	
    public static Logger log = Logger.getLogger(OfficeManagerHolder.class);
    
    private static OfficeManagerHolder INSTANCE = null;    
    private static OfficeManager OFFICE_MANAGER = null;
    
    private OfficeManagerHolder() {
		try {
			OFFICE_MANAGER = new ExternalOfficeManagerConfiguration().buildOfficeManager();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			try {
				OFFICE_MANAGER = new DefaultOfficeManagerConfiguration().buildOfficeManager();
			} catch (Exception e1) {
				log.error(e1.getMessage(), e1);
			}
		}
    }
    
    public static OfficeManagerHolder getInstance() {
		if(INSTANCE == null){
			INSTANCE = new OfficeManagerHolder();
		}	
		return INSTANCE;
    }
    
    public OfficeManager getOfficeManager() {
		return OFFICE_MANAGER;
	}    

}
