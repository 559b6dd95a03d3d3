/*
 * Declares the operations callers use against the GUS SOAP service: session logout, a status
 * summary, a one-record search by identifier, and a full report by REGON.
 */
package com.valdador.plugin.gus.service;

import com.valdador.plugin.gus.data.EconomicData;
import com.valdador.plugin.gus.type.RaportType;
import com.valdador.plugin.gus.type.SearchType;

import java.net.MalformedURLException;

public interface ServiceGUS {
	public void logout() throws MalformedURLException;
	public String getStatus() throws MalformedURLException;
	public EconomicData searchData(String value,SearchType searchType) throws Exception;
	public String getFullRaport(String regon,RaportType raportType) throws Exception;
}
