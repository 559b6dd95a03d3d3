/*
 * Turns each row of the clothing worksheet into a saved clothing record. A call first reuses the
 * record whose import id matches the row's Id column, or starts a new one. It then fills the
 * record's fields from the named columns and updates or saves it. Last, it makes sure a
 * registration entry links the record to a registering user and a first owner. Non-blank type,
 * logo and size texts are also stored as Option entries of their kind, so each distinct value has
 * one option.
 */
package com.valdador.plugin.zst.imports;

import com.valdador.plugin.zst.model.Option;
import com.valdador.plugin.zst.model.clothes.Clothes;
import com.valdador.plugin.zst.model.clothes.RegisteredClothes;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.OptionService;
import com.valdador.plugin.zst.service.clothes.ClothesService;
import com.valdador.plugin.zst.service.clothes.RegisteredClothesService;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ClothesImporter extends BaseImporter  implements Importer {

	private final static Logger log = Logger.getLogger(ClothesImporter.class);

	/**
	 * Worksheet name handed to the caller through getSheetName, so only this sheet's rows reach
	 * importData.
	 */
	private final String sheetName = "odzież";

	/**
	 * Header texts used as keys into each row map; they must match the worksheet's column headers
	 * exactly, or every lookup yields null.
	 */
	private String htype = "Typ";
	private String hlogo = "Logo";
	private String hperiod = "Okres użytkowania";
	private String hsize = "Rozmiar";
	private String hreceive = "Data otrzymania";
	private String himportid ="Id";
	

	@Autowired
	private ClothesService cs;

	@Autowired
	private OptionService os;

	private int unsuccess =0;

	@Autowired
	RegisteredClothesService rcs;

	@Override
	public int getUnsuccess() {
		return unsuccess;
	}
	
	@Override
	public void importData(Map<String, Object> row, User owner) {
		// Reusing the record found by import id lets a repeated import update existing clothing
		// instead of adding duplicates.
		Clothes cl = getClothes(row);
		cl.setOwner(owner);
		// buildType returns the given text, or null when it is blank, so the record stores the
		// plain text while the matching Option is created as a side effect.
		cl.setType(buildType("clothesType", ImportUtils.readString(row.get(htype))));
		cl.setLogo(buildType("logo", ImportUtils.readString(row.get(hlogo))));
		// readInteger gives 0 for a blank or non-numeric cell, so an empty period or Id becomes 0
		// rather than null.
		cl.setPeriod(ImportUtils.readInteger(row.get(hperiod)));
		cl.setSize(buildType("size", ImportUtils.readString(row.get(hsize))));
		cl.setReceiveDate(ImportUtils.readDate(row.get(hreceive)));
		cl.setImportId(ImportUtils.readInteger(row.get(himportid)));
		
		// A record loaded by getClothes carries an id and is updated; a new one is saved. register
		// runs afterwards so that it looks up an already persisted record.
		if(cl.getId()!=null) {
			cs.update(cl);
		}else {
			cs.save(cl);
		}
		
		register(cl, row);
		
	}
	
	/**
	 * Adds a registration only when none exists yet for this clothing id, so a re-import keeps the
	 * first registration. The date falls back to the current time when the receive date is empty.
	 * The first owner falls back to the row's owner when getFirstUser finds nobody.
	 */
	private void register(Clothes cl, Map<String, Object>row) {
		RegisteredClothes ra = rcs.getByField("object.id", cl.getId());
		if(ra ==null) {
			User firstOwner = getFirstUser(row);
			
			RegisteredClothes rp = new RegisteredClothes();
			rp.setObject(cl);
			rp.setRegistrationUser(getAdminUser());
			rp.setDate(cl.getReceiveDate());
			if(rp.getDate()== null) {
				rp.setDate(new Date());
			}
			if(rp.getDate()== null) {
				rp.setDate(new Date());
			}
			if(firstOwner == null) {
				rp.setFirstOwner(cl.getOwner());
			}else {
				rp.setFirstOwner(firstOwner);
			}
			
			rcs.save(rp);
		}
	}

	/**
	 * Find-or-create on Option by (type, name); a blank name creates nothing and yields null.
	 */
	private String buildType(String type, String name) {
		if(StringUtils.isBlank(name)) return null;
		
		Option o = os.find(type, name);
		
		if(o==null) {
			o = new Option();
			o.setType(type);
			o.setName(name);
			os.save(o);
		}
		return name;
	}

	/**
	 * An Id cell of 12.0 reads as 12 and returns the stored record with that import id. A blank Id
	 * reads as 0, so the lookup runs with 0, and a new Clothes is returned when nothing matches.
	 */
	private Clothes getClothes(Map<String, Object> row) {
		Integer i = ImportUtils.readInteger(row.get(himportid));
		
		if(i != null) {
			Clothes c =cs.findByImportId(i);
			if(c != null) {
				return c;
			}else {
				return new Clothes();
			}
		}else {
			return new Clothes();
		}
			
	}

	@Override
	public String getSheetName() {
		return sheetName;
	}

	/**
	 * Deletes every clothing record through ClothesService.deleteAll.
	 */
	public void clean() {
		cs.deleteAll();

	}
	

}
