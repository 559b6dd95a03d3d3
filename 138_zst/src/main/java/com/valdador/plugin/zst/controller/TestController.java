/*
 * Seeds test data when test is called: 100 phone types, 100 options and operators, 100 plans
 * linked to those operators, and Shark users created only if absent. Save failures are caught and
 * discarded so each loop runs all 100 iterations; the Shark user calls are not wrapped and their
 * BaseException propagates. The inherited controller is bound to CityService, which test does not
 * use.
 */
package com.valdador.plugin.zst.controller;

import com.valdador.plugin.zst.dao.CityDao;
import com.valdador.plugin.zst.model.City;
import com.valdador.plugin.zst.model.Option;
import com.valdador.plugin.zst.model.phone.PhoneType;
import com.valdador.plugin.zst.model.sim.Operator;
import com.valdador.plugin.zst.model.sim.Plan;
import com.valdador.plugin.zst.service.CityService;
import com.valdador.plugin.zst.service.OptionService;
import com.valdador.plugin.zst.service.phone.PhoneTypeService;
import com.valdador.plugin.zst.service.sim.OperatorService;
import com.valdador.plugin.zst.service.sim.PlanService;

import org.apache.log4j.Logger;
import org.enhydra.shark.api.client.wfbase.BaseException;
import org.enhydra.shark.api.client.wfservice.UserGroupAdministration;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TestController extends
		BaseController<City, Long, CityDao, CityService> {
	private static Logger log = Logger.getLogger(TestController.class);

	@Autowired
	private PhoneTypeService pts;

	@Autowired
	private OperatorService os;

	@Autowired
	private PlanService ps;

	@Autowired
	private OptionService ops;

	@Autowired
	public void setService(CityService ps) {
		service = ps;
	}

	public void test() throws BaseException {
		for (int i = 0; i < 100; i++) {
			PhoneType pt = new PhoneType();
			pt.setName("pt" + i);
			try {
				pts.save(pt);
			} catch (Exception e) {

			}
		}
		// Operators are saved before the plan loop because each plan looks up its operator by name
		// with the same index, e.g. plan7 gets op7.
		for (int i = 0; i < 100; i++) {
			Operator pt = new Operator();
			pt.setName("op" + i);
			Option op = new Option();
			op.setName("opt" + i);
			op.setType("logo");
			try {
				ops.save(op);
			} catch (Exception e) {

			}
			try {
				os.save(pt);
			} catch (Exception e) {

			}
		}
		for (int i = 0; i < 100; i++) {
			Plan pt = new Plan();
			pt.setName("plan" + i);
			Operator o = os.getByField("name", "op" + i);
			pt.setOperator(o);
			try {
				ps.save(pt);
			} catch (Exception e) {

			}
		}
		for (int i = 0; i < 100; i++) {
		    UserGroupAdministration uga =
		    	      org.enhydra.shark.Shark.getInstance().getAdminInterface().getUserGroupAdministration();
		    // Checking doesUserExist first means a repeat run skips users already present among
		    // user0 to user99.
		    if(!uga.doesUserExist("user"+i))
		    	uga.createUser("SharkGroup", "user" + i, "pass", "imie" + i, "nazwisko" + i, "email" + i);
		}
	}

}
