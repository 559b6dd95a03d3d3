package com.talrarex.util.extension.P0015;

import org.apache.log4j.Logger;
import org.enhydra.shark.api.internal.toolagent.AppParameter;

/**
 * The logger is named "MojLog" rather than after the class, so logging configuration must target
 * that name.
 */
public class GetUserDataForHelpdesk {

public static Logger log = Logger.getLogger("MojLog");
	
	public static String sErrorMessage = "$error$";
	
	public GetUserDataForHelpdesk() {
		
	}
	
	/**
	 * Metoda do pobierania adresu email dla danego pracownika.
	 * 
	 * @param trans - transakcja
	 * @param s_initiator - login inicjatora
	 * @param s_activityid - ID aktywnosci
	 * @param s_processid - ID procesu
	 * @param s_email - adres email
	 * @param s_dzialanie - dzialanie
	 *
	 * @return void
	 */
	public static void execute(
				AppParameter trans, 
				AppParameter s_initiator,
				AppParameter s_activityid,
				AppParameter s_processid,
				AppParameter s_email,
				AppParameter s_dzialanie) throws ClassNotFoundException { 
				
		log.debug("GetUserDataForHelpdesk - Start");
			     
		String sInitiator = (String)s_initiator.the_value;
		
		// s_email is an output parameter: the result is written into its the_value. s_activityid,
		// s_processid and s_dzialanie are not read.
		s_email.the_value = Functions.getUserEmail(sInitiator);
	}
	
	
}
