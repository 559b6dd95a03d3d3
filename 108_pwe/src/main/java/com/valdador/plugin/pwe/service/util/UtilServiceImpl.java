/*
 * Implements the user-name lookup as a Spring service bean. It passes the identifier straight to
 * CoreTools.GetRealUserName and returns that result unchanged, adding no checks or caching of its
 * own.
 */
package com.valdador.plugin.pwe.service.util;

import com.talrarex.util.CoreTools;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class UtilServiceImpl implements UtilService {

	public static Logger log = Logger.getLogger(UtilServiceImpl.class);
	
	public UtilServiceImpl() {
	}

	/**
	 * Zwraca nazwe/login uzytkownika
	 * @param userId
	 * @return userName
	 */
	@Override
	public String getUserName(String userId) {
		String userName = CoreTools.GetRealUserName(userId);
		return userName;
	}

}
