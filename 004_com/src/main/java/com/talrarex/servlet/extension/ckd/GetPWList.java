/*
 * Searches return lines in pm_ckd_pw_table joined to pm_idx_przyjscia_wyjscia on update_processid.
 * It filters by exact store number and by prefix on several fields, then sorts by the order_by
 * text. Each found row gets an "akcja" HTML link that calls CKD_setPWInTable with its
 * id_rejestracji. The response holds "success", "message" (row count or error text) and "records"
 * (the rows, or an empty list on failure). processId is used only in the log.
 */
package com.talrarex.servlet.extension.ckd;

import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/get_pw_list")
public class GetPWList {

	public static Logger log = Logger.getLogger(GetPWList.class);

	@RequestMapping(value = "/get_data", method = RequestMethod.POST)
	public @ResponseBody
	Map<String, Object> getPwList(
			@RequestParam("order_by") String sOrder,
			@RequestParam("store_no") String store_no,
			@RequestParam("nr_dostawcy_ipao") String nr_dostawcy_ipao,
			@RequestParam("id_rejestracji") String id_rejestracji,
			@RequestParam("data_fizycznego_odbioru_przez_dostawce") String data_fizycznego_odbioru_przez_dostawce,
			@RequestParam("dostawca") String dostawca,
			@RequestParam("nr_odbioru") String nr_odbioru,
			@RequestParam("processId") String sProcessId) {
		String sMess = "";
		boolean bSuccess = false;
		Map<String, Object> data = new HashMap<String, Object>();
		List<Map<String, Object>> records = null;

		try {
			log.trace("GetPWList - wyszukiwanie zwrotow dla procesu: " + sProcessId);

			SQLFinder sqlFinder = FinderFactory.getSQLFinder();

			// lp is the constant 1 on every row. store_no is compared as text, so "12" matches 12
			// but "012" does not. Each other filter is parameter || '%', so an empty parameter
			// matches any non-NULL value, while NULL columns never match. dostawca is matched
			// case-insensitively by lowering both sides.
			String query = "SELECT distinct 1 as lp, pw.id_rejestracji as id_rejestracji, "
					+ "proc.nr_bonu_wyjsciazamowienia, "
					+ "proc.data_fizycznego_odbioru_przez_dostawce, "
					+ "proc.data_zamowienia, "
					+ "proc.nr_dostawcy_ipao, "
					+ "proc.dostawca, "
					+ "pw.nr_odbioru as nr_odbioru, "
					+ "pw.status_dossier as status_dossier, "
					+ "pw.sod_open, pw.store_no "
					+ "FROM pm_ckd_pw_table pw "

					+ "JOIN pm_idx_przyjscia_wyjscia proc ON pw.update_processid = proc.processid "

					+ "WHERE cast(pw.store_no as text) = :store_no "
					+ "and pw.id_rejestracji like :id_rejestracji || '%' "
					+ "and proc.data_fizycznego_odbioru_przez_dostawce like :data_fizycznego_odbioru_przez_dostawce || '%' "
					+ "and proc.nr_dostawcy_ipao like :nr_dostawcy_ipao || '%' "
					+ "and lower(proc.dostawca) like lower(:dostawca || '%') "
					+ "and pw.nr_odbioru like :nr_odbioru || '%' " + "ORDER BY ";

			// The order_by text is appended unchanged after ORDER BY and must be valid sort text,
			// e.g. "id_rejestracji desc". An empty value leaves a bare ORDER BY, the query fails
			// and the catch reports it.
			query += sOrder;

			SQLBuilder builder = new SQLBuilder();
			builder.setQuery(query);
			// Each scalar name must match a column alias in the SELECT and fixes the Java type of
			// that map entry.
			builder.addScalar("lp", StandardBasicTypes.INTEGER);
			builder.addScalar("id_rejestracji", StandardBasicTypes.STRING);
			builder.addScalar("nr_bonu_wyjsciazamowienia",
					StandardBasicTypes.STRING);
			builder.addScalar(
					"data_fizycznego_odbioru_przez_dostawce",
					StandardBasicTypes.STRING);
			builder.addScalar("data_zamowienia", StandardBasicTypes.STRING);
			builder.addScalar("nr_dostawcy_ipao", StandardBasicTypes.STRING);
			builder.addScalar("dostawca", StandardBasicTypes.STRING);
			builder.addScalar("nr_odbioru", StandardBasicTypes.STRING);
			builder.addScalar("status_dossier", StandardBasicTypes.STRING);
			// sod_open comes back as Boolean and store_no as Integer; the other columns come back
			// as strings.
			builder.addScalar("sod_open", StandardBasicTypes.BOOLEAN);
			builder.addScalar("store_no", StandardBasicTypes.INTEGER);

			builder.setParameter("store_no", store_no);
			builder.setParameter("id_rejestracji", id_rejestracji);
			builder.setParameter("data_fizycznego_odbioru_przez_dostawce",
					data_fizycznego_odbioru_przez_dostawce);
			builder.setParameter("nr_dostawcy_ipao", nr_dostawcy_ipao);
			builder.setParameter("dostawca", dostawca);
			builder.setParameter("nr_odbioru", nr_odbioru);

			records = sqlFinder.find(builder);

			// ustaw link podlaczenia linii zwrotu
			for (Map<String, Object> oneRecord : records) {
				// The href does nothing. The onclick passes the row's id_rejestracji in double
				// quotes inside a single-quoted attribute.
				oneRecord
						.put("akcja",
								"<a href=\"javascript://nop/\""
										+ " onclick='"
										+ "CKD_setPWInTable"
										+ "(\""
										+ oneRecord.get("id_rejestracji")
										+ "\")'"
										+ ">Podłącz linię"
										+ "</a>");
			}

			// On success the message is the row count as text, e.g. "3".
			sMess = String.valueOf(records.size());
			
			log.debug("GetPWList - wyszukiwanie zakonczone, ilosc wynikow: " + records.size());
			bSuccess = true;
		} catch (Exception e) {
			log.error("GetPWList - Wystąpił błąd podczas wyszukiwania: " + e.getMessage(), e);
			sMess = e.getMessage();
			// An empty list replaces null so "records" is always a list, with success left false.
			records = new ArrayList<Map<String, Object>>();
		}

		try {
			data.put("success", bSuccess);
			data.put("message", sMess);
			data.put("records", records);
		} catch (Exception e) {
			log.error("ZZ_ReceivePO - Blad wysylania danych " + e.getMessage(), e);
		}
		
		return data;
	}
}
