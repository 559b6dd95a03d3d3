/*
 * Runs the whole spreadsheet import. It opens the workbook from the configured path once and keeps
 * it in a field, so importData must call readWorkbook before any sheet is read. The address sheet
 * is then passed row by row to its importer with no owner. The phone, device, asset and clothing
 * sheets go through readData, which resolves an owner from the first- and last-name columns: it
 * finds or creates the user, sets the user's city, and fills in the user number before handing the
 * row to the sheet's importer. Last, payer names become Option entries. Prototype scope gives each
 * injection its own workbook and message buffer.
 */
package com.valdador.plugin.zst.imports;

import com.valdador.plugin.zst.config.Settings;
import com.valdador.plugin.zst.model.City;
import com.valdador.plugin.zst.model.Option;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.model.user.UserInfo;
import com.valdador.plugin.zst.service.CityService;
import com.valdador.plugin.zst.service.OptionService;
import com.valdador.plugin.zst.service.user.UserInfoService;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.ExcelReader;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Workbook;
import org.enhydra.shark.Shark;
import org.enhydra.shark.api.client.wfbase.BaseException;
import org.enhydra.shark.api.client.wfservice.UserGroupAdministration;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class ImportService {

	private final static Logger log = Logger.getLogger(ImportService.class);

	/**
	 * Column headers shared by every owner-based sheet.
	 */
	private final String hcity = "Miasto";
	private String imie = "Imię";
	private String nazw = "Nazwisko";
	private String hunum = "Nr użytkownika";

	/**
	 * Collects messages such as unknown city symbols; each one is also logged.
	 */
	private List<String> msgBuffor = new ArrayList<>();

	@Autowired
	private AddressImporter addrImporter;

	@Autowired
	private PhoneImporter phoneImporter;

	@Autowired
	private DeviceImporter devImporter;

	@Autowired
	private AssetImporter asImporter;

	@Autowired
	private ClothesImporter clImporter;

	@Autowired
	private UserService us;

	@Autowired
	private CityService cs;

	/**
	 * Set by importData; readData(String, int) reads every sheet from this workbook.
	 */
	private Workbook wb;

	@Autowired
	private Settings settings;

	@Autowired
	private OptionService os;

	@Autowired
	private com.valdador.pwfl.administration.user.UserService userService;
	
	@Autowired
	private UserInfoService uis;


	public void importData() {
		wb = readWorkbook();

		log.debug("rozpoczynam import");

		// Sheets are processed in this fixed order, each through its own importer.
		readAddresses(addrImporter);
		readData(phoneImporter);
		readData(devImporter);
		readData(asImporter);
		readData(clImporter);
		
		readPayers();
	}
	

	private void readPayers() {
		// Reads the payer sheet with the same row limit and turns each non-blank value in the
		// "Nazwa" column into a payer option.
		List<Map<String, Object>> data = readData("nr płatnika", 9999999);
		for (Map<String, Object> row : data) {
			buildOption("payer", ImportUtils.readString(row.get("Nazwa")));
		}
	}

	/**
	 * Find-or-create on Option; it returns the type, or null for a blank name, and readPayers
	 * ignores the result.
	 */
	private String buildOption(String type, String name) {
		if(StringUtils.isBlank(name)) return null;

		Option o = os.find(type, name);

		if(o==null) {
			o = new Option();
			o.setType(type);
			o.setName(name);
			os.save(o);
		}
		return type;
	}

	/**
	 * Address rows go to the importer with a null owner; no user, city or number handling happens
	 * for them.
	 */
	private void readAddresses(Importer importer) {
		List<Map<String, Object>> data = readData(importer.getSheetName(), 9999999);

		for (Map<String, Object> row : data) {
			importer.importData(row, null);
		}
	}

	private void readData(Importer importer) {

		List<Map<String, Object>> data = readData(importer.getSheetName(), 9999999);
		log.debug(importer.getSheetName() + " wczytalem wierszy: " + data.size());

		// Row counter used only in log messages.
		int i = 2;
		int badusers = 0;
		for (Map<String, Object> row : data) {
			log.debug("wczytuje wiersz: " + i + " arkusz: " + importer.getSheetName());
			i++;
			User owner = getUser(row);

			// Rows without a usable first and last name are counted in badusers and never reach
			// the importer.
			if (owner == null) {
				log.debug("pomijam wiersz: " + i + " ponieważ nie podano imienia i nazwiska użytkwonika");
				badusers++;
				continue;
			}
			log.debug("user: " + owner.getUserId());

			// The city symbol is taken from the cell's toString, so a row with no city value
			// throws a NullPointerException here and stops the import.
			City city = cs.getBySymbol(row.get(hcity).toString());

			// An unknown city only adds a message; the row is still imported and the owner's city
			// is left as it was.
			if (city == null) {
				addMsg("Nie znaleziono miasta: " + row.get(hcity));
			} else {
				// UserInfo is created on demand, because the city is stored on it.
				if(owner.getUserInfo()==null) {
					createUserInfo(owner);
				}
				
				owner.getUserInfo().setCity(city);
				us.update(owner);
			}
			setUserNumber(row,owner);
			
			importer.importData(row, owner);
		}

		log.debug(importer.getSheetName() + " niepowodzenie dla: " + importer.getUnsuccess());
		log.debug("niepoprawnik uzytkownicu: " + badusers);
	}
	
	/**
	 * Copies the row's user number to the workflow user only when that user has no number yet, so
	 * existing numbers are kept.
	 */
	private void setUserNumber(Map<String, Object> row, User owner) {
		String number = ImportUtils.readString(row.get(hunum));
		log.debug("numer uzytkownika: "+number);
		if(number != null) {
			com.valdador.pwfl.administration.user.User user = userService.getUser(owner.getUserId());
			if(user != null && StringUtils.isEmpty(user.getNumber())) {
				user.setNumber(number);
				userService.updateUser(user);
			}
		}
		
	}

	private void addMsg(String msg) {
		msgBuffor.add(msg);
		log.debug(msg);

	}

	/**
	 * Returns null when either name is missing. Otherwise it finds the user by first and last
	 * name, creating one when none exists, and returns null if creation fails.
	 */
	private User getUser(Map<String, Object> row) {

		String firstName = ImportUtils.readString(row.get(imie));
		String lastName = ImportUtils.readString(row.get(nazw));

		if (firstName != null && lastName != null) {
			if(StringUtils.isBlank(firstName) || StringUtils.isBlank(lastName)) {
				log.debug("nie podano imienia lub nazwiska. Nie importuje");
				return null;
			}

			User user = us.find(firstName, lastName);

			if (user == null) {
				log.debug("nie znaleziono uzytkownika: " + firstName + " " + lastName);
				user = createUser(firstName, lastName);
				if (user == null) {
					return null;
				}

			}
			return user;
		} else {
			return null;
		}

	}

	private User createUser(String firstName, String lastName) {
		// The login is the first letter of the first name, a dot, then the lowercased last name;
		// for example "Abc" and "Def" give "a.def".
		String login = firstName.toLowerCase().charAt(0) + ".";
		login = login + lastName.toLowerCase();

		UserGroupAdministration uga = Shark.getInstance().getAdminInterface().getUserGroupAdministration();
		try {
			// The user is created through the Shark admin interface with the default group and
			// password from Settings, then reloaded by userId.
			uga.createUser(settings.getDefaultGroup(), login, settings.getDefaultPass(), firstName, lastName, "");
			
			User user = us.getByField("userId", login);
			createUserInfo(user);
			
			return user;
		} catch (BaseException e) {
			log.error("Błąd podczas dodawania użytkownika: " + login, e);
		}

		return null;
	}
	
	/**
	 * Saves a new UserInfo linked to the user and attaches it in memory; the caller's us.update
	 * persists the link for existing users.
	 */
	private void createUserInfo(User user) {
		 UserInfo ui = new UserInfo();
		 ui.setUser(user);
		 ui.setLevel("p");
		 uis.save(ui);
		 user.setUserInfo(ui);
	}

	/**
	 * A fresh ExcelReader is used per call. Any failure is wrapped in a RuntimeException, which
	 * ends the whole import.
	 */
	private List<Map<String, Object>> readData(String sheetName, int limit) {
		try {
			ExcelReader er = new ExcelReader();
			er.setLimit(limit);
			List<Map<String, Object>> data = er.readExcel(wb, null, sheetName);
			return data;

		} catch (Exception e) {
			throw new RuntimeException("Błąd podczas wczytywania danych", e);
		}

	}

	/**
	 * A missing file stops the import before any sheet is read.
	 */
	private Workbook readWorkbook() {
		log.debug("ścieżka do pliku z danymi: " + settings.getImportFilePath());
		File importFile = new File(settings.getImportFilePath());
		if (!importFile.exists()) {
			throw new RuntimeException("Plik z danymi wejściowymi nie istnieje");
		}

		try {
			ExcelReader er = new ExcelReader();
			return er.readWorkbook(new FileInputStream(importFile));
		} catch (Exception e) {
			throw new RuntimeException("Błąd odczytu pliku", e);
		}

	}

}
