/*
 * Finds the 'aktualizacja_tabeli_zwroty' activity of the process recorded as update_processid for
 * a given id_rejestracji in pm_ckd_pw_table. The answer map holds "processid" and "activityid"
 * from the first matching row. It stays empty when nothing matches or an error occurs, and carries
 * no success flag.
 */
package com.talrarex.servlet.extension.ckd;

import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;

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
@RequestMapping("/get_pw_activity")
public class GetPWActivity {

	public static Logger log = Logger.getLogger(GetPWActivity.class);

	@RequestMapping(value = "/get_data", method = RequestMethod.POST)
	public @ResponseBody
	Map<String, Object> getInfoVersionFormProcessDoc(
			@RequestParam("id_rejestracji") String numerPPO
			) {
		log.debug("** CKD ** GetPWActivity ");

		Map<String, Object> data = new HashMap<String, Object>();

		try {
			SQLFinder sqlFinder = FinderFactory.getSQLFinder();
			SQLBuilder builder = new SQLBuilder();

			// The subquery reduces pm_ckd_pw_table to distinct process ids. Joining them to
			// activities and filtering on the definition id yields that step of each process.
			builder.setQuery(""
					+ "select id as activityid, processid "
					+ "from activities ac "
					+ "join "
					+ "(select distinct update_processid from pm_ckd_pw_table "
					+ "where id_rejestracji=:id_rejestracji_value ) as pr on ac.ProcessId = pr.update_processid "
					+ "where ActivityDefinitionId='aktualizacja_tabeli_zwroty'");

			builder.addScalar("activityid", StandardBasicTypes.STRING);
			builder.addScalar("processid", StandardBasicTypes.STRING);

			builder.setParameter("id_rejestracji_value", numerPPO);

			List<Map<String, Object>> records = sqlFinder.find(builder);

			// Only the first row is returned. Without ORDER BY it is not fixed which one when
			// several processes match.
			if (records.size() > 0) {
				data.put("processid", records.get(0).get("processid"));
				data.put("activityid", records.get(0).get("activityid"));
			}
		} catch (Exception e) {
			// Errors are only logged, so the caller gets the same empty map as for "no match".
			log.error(e.getMessage(), e);
		}

		return data;
	}
}
