/*
 * Registers a platform application with five string parameters and, when run, rewrites the typ
 * column of matching dbo.kp_kalendarz rows in an external database. execute first looks up, by the
 * number parameter, the changing user id and the external database configuration name. It then
 * walks each day from dateFrom to dateTo, fetching that employee's row id for the day. The
 * collected ids form one comma-separated list, which feeds first a count check and then the final
 * update; the update runs only when the check counts zero rows.
 */
package com.valdador.plugin.autotasks;

import com.talrarex.util.extension.P0047.db.P0047ConnectToDB;
import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@Application
public class UpdateData {

	public static Logger log = Logger.getLogger(UpdateData.class);

	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder
				.id("ie.comment-process-app")
				.name("application.comment-process-app.name")
				.description("application.comment-process-app.desc")
				.category(new Category[]{Categories.TOOLS_FOR_PROCESS})
				.parameter()
					.id("dateFrom")
					.name("application.parameter.dateFrom.name")
					.description("application.parameter.dateFrom.desc")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("dateTo")
					.name("application.parameter.dateTo.name")
					.description("application.parameter.dateTo.desc")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("employee")
					.name("application.parameter.employee.name")
					.description("application.parameter.employee.desc")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("type")
					.name("application.parameter.type.name")
					.description("application.parameter.type.desc")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("number")
					.name("application.parameter.number.name")
					.description("application.parameter.number.desc")
					.type(Types.STRING)
					.create()
				;
	}
	
	public void execute(@Param("dateFrom")String dateFrom,
						@Param("dateTo")String dateTo,
						@Param("employee")String employee,
						@Param("type")String type,
						@Param("number")String number,
						ApplicationContext appContext,
						UserInfo userInfo) {
		
		// type and employee are spliced into SQL as bare numbers, so the run stops unless both are
		// all digits; isNumeric is false for null and empty input.
		if( !StringUtils.isNumeric(type) || !StringUtils.isNumeric(employee) ){
			log.debug("Brak aktualizacji - niepoprawny typ lub pracownik");
			return;
		}
		
		// Slots are changer id, company id and external configuration name; all three stay null
		// when number matches no row.
		String[] details = this.getExecutorsDetails(number);				
		
		log.debug("zapytania beda wykonywane na bazie danych: "+ details[2]);
		
		String updateIds = this.getUpdateIdsList(dateFrom, dateTo, employee, details[2]);
		// details[0] becomes zmienial_kto and GETDATE() stamps zmienial_kiedy on every listed id.
		String sQuery = "update dbo.kp_kalendarz set typ = "+ type +", zmienial_kto = "+ details[0] +", zmienial_kiedy = (SELECT GETDATE()) where  id in ("+ updateIds +")";
		
		//sprawdz czy nie ma kolizji oraz czy typ to zwolnienie czy wolne
		if( this.checkIfUpdate(type, updateIds, details[2]) ){
			//wykonaj zapytanie na bazie zewnetrznej
			P0047ConnectToDB.P0047getDataFromExternalDB(details[2], sQuery);
			this.log.debug("przeprowadzamy aktualizacje");
		}else{
			this.log.debug("Brak aktualizacji z powodu niespelnionych warunkow");
		}

	}
	
	/**
	 * Only the first row the finder returns is read, and any further rows are ignored; the result
	 * is always a three-slot array.
	 */
	private String[] getExecutorsDetails(String number){
		String[] details = new String[3];
		SQLFinder finder = FinderFactory.getSQLFinder();
        SQLBuilder builder = new SQLBuilder();
        
        builder.setQuery("SELECT id_kto_zmienial, id_firma, externalDBConfName from pm_idx_wniosek_urlopowy wu_p join pm_cust_przedsiebiorstwo wu_t on wu_p.przedsiebiorstwo = wu_t.przedsiebiorstwo where numer_wniosku = :company");
        builder.addScalar("id_firma", StandardBasicTypes.STRING);
        builder.addScalar("id_kto_zmienial", StandardBasicTypes.STRING);
		builder.addScalar("externalDBConfName", StandardBasicTypes.STRING);
        builder.setParameter("company", number);
        
        List<Map<String,Object>> data = finder.find(builder);
        
        if( !data.isEmpty() ){
        	details[0] = (String)data.get(0).get("id_kto_zmienial");
        	details[1] = (String)data.get(0).get("id_firma");
			details[2] = (String)data.get(0).get("externalDBConfName");
        	
        }	
		
		return details;
	}
	
	/**
	 * For a three-day range, offsets 0, 1 and 2 are queried. A day with no row yields a blank id
	 * and is skipped, so the list can end up empty.
	 */
	private String getUpdateIdsList(String dateFrom, String dateTo, String user, String externalDBConf){
		String sResult = "";
		int liczbaDniUrlopu = this.getDifferenceBetweenDates(dateFrom, dateTo);
		StringBuffer sb = new StringBuffer();
		
		for(int i = 0; i < liczbaDniUrlopu; i++){
			String sId = "";
			sId = this.getRowId(user, this.getDateDetails(dateFrom, i), externalDBConf	);
			log.debug(sId);
			if( !StringUtils.isBlank(sId) ){
				sb.append(sId);
				sb.append(",");
			}	
		}
		
		sResult = sb.toString();
		log.debug("lista id do zmiany: "+ sResult);
		//sprawdz czy nie konczy sie przecinkiem
		sResult = this.checkAndRemoveComma(sResult);
		
		return sResult;
	}
	
	private int getDifferenceBetweenDates(String dateFrom, String dateTo){
		int diff = 0;
		DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
		
		//first date
		LocalDateTime dateTime1 = LocalDateTime.parse(dateFrom, formatter);
		
		//second date
		LocalDateTime dateTime2 = LocalDateTime.parse(dateTo, formatter);

		// Adding one makes the count inclusive, so equal dates give 1. If dateTo is one day before
		// dateFrom, the result is -1 + 1 = 0, and the caller's loop then runs no times.
		diff = Days.daysBetween(dateTime1, dateTime2).getDays() +1;
		log.debug("liczba dni urlopu: "+ diff);
		
		return diff;
	}
	
	/**
	 * Returns the id of the first row with a non-null typ for that person and day, or an empty
	 * string when none matches.
	 */
	private String getRowId(String user, int[] deteDetails, String externalDBConf){
		ArrayList<HashMap<String,String>> list = null;
		String typ = "";
		
		String sQuery = "select id from dbo.kp_kalendarz where typ is not null and rok = "+ deteDetails[0] +" and miesiac = "+ deteDetails[1] +" and dzien = "+ deteDetails[2] +" and osoba = "+ user;
		log.debug(sQuery);
		list = P0047ConnectToDB.P0047getDataFromExternalDB(externalDBConf, sQuery);
		
		if( !list.isEmpty()){
			typ = list.get(0).get("id");	
		}

		return typ;
	}
	
	/*
	 * wyciaganie rok, miesiac, dzien
	 */
	private int[] getDateDetails(String date, int period){
		// The string is parsed as an ISO date in the default time zone. plusDays rolls over month
		// and year ends, so offset 1 from the last day of a month gives day 1 of the next month.
		DateTime dateTime = new DateTime(date);
		dateTime = dateTime.plusDays(period);
		//format YYYY-mm-dd
		int[] details = new int[3];
		
		details[0] = dateTime.getYear();
		details[1] = dateTime.getMonthOfYear();
		details[2] = dateTime.getDayOfMonth();
		
		return details;
	}
	
	/**
	 * Only one trailing comma is cut. getUpdateIdsList adds exactly one after each id, so a
	 * non-empty list always ends with one.
	 */
	private String checkAndRemoveComma(String text){
		String sResult = text;
		
		if( StringUtils.endsWith(text, ",") ){	
			sResult = text.substring(0, text.length()-1);
			log.debug("lista po usunieciu przecinka "+ sResult );
		}
		
		return sResult;
	}
	
	/**
	 * Counts listed rows whose typ is set and differs from the single tolerated value: typ 2 is
	 * tolerated when type is "1", and typ 1 for any other type.
	 */
	private boolean checkIfUpdate(String type, String updateIds, String externalDBConf){
		ArrayList<HashMap<String,String>> list = null;
		boolean bResult = true;
		String wynik = "";
		String sQuery = "";
		
		//zwolnienie
		if( StringUtils.equals(type, "1") ){
			sQuery = "select count(typ) as wynik from dbo.kp_kalendarz where typ is not null and typ != 2 and id in ("+ updateIds +")"; 		
		}else{
			sQuery = "select count(typ) as wynik from dbo.kp_kalendarz where typ is not null and typ != 1 and id in ("+ updateIds +")";
		}
				
		log.debug(sQuery);
		list = P0047ConnectToDB.P0047getDataFromExternalDB(externalDBConf, sQuery);
		
		if( !list.isEmpty()){
			wynik = list.get(0).get("wynik");
		}
		
		// Only an exact "0" allows the update. An empty result leaves wynik empty, which also
		// blocks it.
		if( !StringUtils.equals(wynik, "0") ){
			bResult = false;
		}
		
		return bResult;		
	}

}
