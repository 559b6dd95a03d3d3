/*
 * Turns one spreadsheet row into a phone, a SIM card and the SimPhone assignment that ties them to
 * an owner, then records first registrations. importData reads the phone by IMEI and the SIM by
 * number. It reuses stored records when they exist and overwrites their fields from the row. Phone
 * types, operators and plans are looked up by name and created on the spot when missing. getSp
 * then reuses an existing assignment that already holds either item, the assignment is saved or
 * updated, and register adds registration records only for items that have none yet.
 */
package com.valdador.plugin.zst.imports;

import com.valdador.plugin.zst.model.SimPhone;
import com.valdador.plugin.zst.model.phone.Phone;
import com.valdador.plugin.zst.model.phone.PhoneType;
import com.valdador.plugin.zst.model.phone.RegisteredPhone;
import com.valdador.plugin.zst.model.sim.Operator;
import com.valdador.plugin.zst.model.sim.Plan;
import com.valdador.plugin.zst.model.sim.RegisteredSim;
import com.valdador.plugin.zst.model.sim.Sim;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.SimPhoneService;
import com.valdador.plugin.zst.service.phone.PhoneService;
import com.valdador.plugin.zst.service.phone.PhoneTypeService;
import com.valdador.plugin.zst.service.phone.RegisteredPhoneService;
import com.valdador.plugin.zst.service.sim.OperatorService;
import com.valdador.plugin.zst.service.sim.PlanService;
import com.valdador.plugin.zst.service.sim.RegisteredSimService;
import com.valdador.plugin.zst.service.sim.SimService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PhoneImporter extends BaseImporter implements Importer {

	private final static Logger log = Logger.getLogger(PhoneImporter.class);

	/**
	 * Sheet name reported through getSheetName; the header fields below are the keys looked up in
	 * each row map.
	 */
	private final String phoneSheetName = "tel. kom";

	// phone header
	private String himei = "IMEI";
	private String htype = "Rodzaj telefonu";
	private String hequip = "Wyposażenie";
	private String hnew = "Nowy telefon";
	private String hmain = "Główny telefon";
	private String hreceive = "Data otrzymania telefonu";
	// sim header
	private String hnum = "Nr telefonu";
	private String hop = "Operator";
	private String hplan = "Plan taryfowy";
	private String hpin = "PIN";
	private String hpuk = "PUK";
	private String hmainsim = "Główna karta";
	private String hend = "Data końca umowy";
	private String hreceivesim = "Data otrzymania karty";

	/**
	 * The three lookup services below back buildPhoneType, buildOperator and buildPlan, which
	 * create and save a missing entry instead of failing.
	 */
	@Autowired
	private PhoneTypeService pts;

	@Autowired
	private OperatorService os;

	@Autowired
	private PlanService pls;

	@Autowired
	private SimPhoneService sps;

	@Autowired
	private PhoneService ps;

	@Autowired
	private SimService ss;
	/**
	 * Used by register to check for, and save, first-time registration records of phones and SIMs.
	 */
	@Autowired
	private RegisteredPhoneService rps;
	@Autowired
	private RegisteredSimService rss;

	@Override
	public void importData(Map<String, Object> row, User owner) {
		Phone phone = readPhone(row);
		Sim sim = readSim(row);
		// A row with neither an IMEI nor a phone number gives nothing to store, so it is logged
		// and skipped; a row with only one of them still produces an assignment whose other side
		// is null.
		if (sim == null && phone == null) {
			log.error("sim i phone sa null");
			return;
		}
		// The assignment found may already hold another item, and both sides are overwritten
		// below. Example: an assignment holds phone P (id 5) and SIM A. A row with P's IMEI and a
		// new number B finds it through phone.id = 5, and A is replaced with B.
		SimPhone sp = getSp(phone, sim);
		sp.setActive(true);
		sp.setOwner(owner);
		sp.setPhone(phone);
		sp.setSim(sim);
		// Saving and registering share one try block, so any failure there is logged and the
		// method returns normally; failures while reading the row happen above and are not caught
		// here.
		try {
			if (sp.getId() == null) {
				sps.save(sp);
			} else {
				sps.update(sp);
			}
			// register looks items up by their ids, so it runs only after the assignment has been
			// saved or updated.
			register(sp, row, owner);
		} catch (Exception e) {
			log.error(e, e);
		}
	}

	private void register(SimPhone sp, Map<String, Object> row, User owner) {
		if (sp.getPhone() != null) {
			// One registration per phone: an existing record is left untouched, so re-importing
			// the same row adds nothing.
			RegisteredPhone rp = rps.getByField("object.id", sp.getPhone().getId());
			if (rp == null) {
				User firstOwner = this.getFirstUser(row);
				rp = new RegisteredPhone();
				rp.setObject(sp.getPhone());
				rp.setRegistrationUser(this.getAdminUser());
				rp.setDate(new Date());
				// When the row names no first user, the owner passed to importData becomes the
				// first owner.
				if (firstOwner == null) {
					rp.setFirstOwner(owner);
				} else {
					rp.setFirstOwner(firstOwner);
				}
				rps.save(rp);
			}
		}
		if (sp.getSim() != null) {
			RegisteredSim rs = rss.getByField("object.id", sp.getSim().getId());
			if (rs == null) {
				User firstOwner = this.getFirstUser(row);
				rs = new RegisteredSim();
				rs.setObject(sp.getSim());
				rs.setRegistrationUser(this.getAdminUser());
				rs.setDate(new Date());
				// Unlike the phone branch, the SIM record takes the first user from the row as is,
				// with no fallback to the owner.
				rs.setFirstOwner(firstOwner);
				rss.save(rs);
			}
		}
	}

	/**
	 * Searches assignments with an OR of phone.id and sim.id, covering only items that already
	 * have an id. If neither has one, nothing can match, so a fresh SimPhone is returned without a
	 * query. When several assignments match, for example one holding the phone and another holding
	 * the SIM, only the first in list order is reused.
	 */
	private SimPhone getSp(Phone phone, Sim sim) {
		DetachedCriteria dc = DetachedCriteria.forClass(SimPhone.class);
		Disjunction or = Restrictions.disjunction();
		boolean phExist = false;
		boolean simExist = false;
		if (phone != null && phone.getId() != null) {
			or.add(Restrictions.eq("phone.id", phone.getId()));
			phExist = true;
		}
		if (sim != null && sim.getId() != null) {
			or.add(Restrictions.eq("sim.id", sim.getId()));
			simExist = true;
		}
		if (!simExist && !phExist) {
			return new SimPhone();
		}
		dc.add(or);
		List<SimPhone> list = sps.find(dc);
		if (list.isEmpty()) {
			return new SimPhone();
		} else {
			return list.get(0);
		}
	}

	/**
	 * Returns null when the IMEI cell reads as null. Otherwise every phone column is copied from
	 * the row, so a stored phone's fields are replaced by whatever the row holds.
	 */
	private Phone readPhone(Map<String, Object> row) {
		String imei = ImportUtils.readString(row.get(himei));
		if (imei == null) {
			return null;
		}
		Phone phone = getByImei(imei);
		phone.setImei(imei);
		phone.setPhoneType(buildPhoneType(row.get(htype)));
		phone.setAdditionalEquipment(ImportUtils.readString(row.get(hequip)));
		phone.setNewPhone(ImportUtils.readBoolean(row.get(hnew)));
		phone.setMainPhone(ImportUtils.readBoolean(row.get(hmain)));
		phone.setReceiveDate(ImportUtils.readDate(row.get(hreceive)));
		return phone;
	}

	private Phone getByImei(String imei) {
		Phone p = ps.getByField("imei", imei);
		if (p == null) {
			p = new Phone();
		}
		return p;
	}

	/**
	 * Same pattern keyed on the phone number; the plan is resolved after the operator because
	 * buildPlan needs the operator and returns null without one.
	 */
	private Sim readSim(Map<String, Object> row) {
		String num = ImportUtils.readString(row.get(hnum));
		if (num == null) {
			return null;
		}
		Sim sim = getSim(num);
		sim.setNumber(num);
		sim.setOperator(buildOperator(row.get(hop)));
		sim.setPlan(buildPlan(row.get(hplan), sim.getOperator()));
		sim.setPin(ImportUtils.readString(row.get(hpin)));
		sim.setPuk(ImportUtils.readString(row.get(hpuk)));
		sim.setMainSim(ImportUtils.readBoolean(row.get(hmainsim)));
		sim.setEndDate(ImportUtils.readDate(row.get(hend)));
		sim.setReceiveDate(ImportUtils.readDate(row.get(hreceivesim)));
		return sim;
	}

	private Sim getSim(String num) {
		Sim s = ss.getByField("number", num);
		if (s == null) {
			s = new Sim();
		}
		return s;
	}

	/**
	 * Cell values are cast to String, so a non-text cell in the plan, operator or type column
	 * throws ClassCastException before importData's try block. A blank name or a missing operator
	 * gives no plan. Plans are matched on name and operator together, so one plan name under two
	 * operators yields two plans.
	 */
	private Plan buildPlan(Object oName, final Operator operator) {
		String name = (String) oName;
		if (StringUtils.isBlank(name)) {
			return null;
		}
		if (operator == null) {
			return null;
		}
		Plan plan = pls.getPlan(name, operator);
		if (plan == null) {
			plan = new Plan();
			plan.setName(name);
			plan.setOperator(operator);
			pls.save(plan);
		}
		return plan;
	}

	/**
	 * Operators are matched by exact name; a new name creates and saves an operator at once, even
	 * if saving the assignment fails later.
	 */
	private Operator buildOperator(Object oName) {
		String name = (String) oName;
		if (StringUtils.isBlank(name)) {
			return null;
		}
		Operator op = os.getByField("name", name);
		if (op == null) {
			op = new Operator();
			op.setName(name);
			os.save(op);
		}
		return op;
	}

	private PhoneType buildPhoneType(Object oName) {
		String name = (String) oName;
		if (StringUtils.isBlank(name)) {
			return null;
		}
		PhoneType pt = pts.getType(name);
		if (pt == null) {
			pt = new PhoneType(name);
			pts.save(pt);
		}
		return pt;
	}

	@Override
	public String getSheetName() {
		return phoneSheetName;
	}

}
