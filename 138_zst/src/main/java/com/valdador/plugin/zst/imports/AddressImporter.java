/*
 * Imports one row of the address sheet into a City record identified by its symbol column. A row
 * whose symbol reads as null is skipped. Otherwise the City already stored under that symbol, or a
 * new one, receives street, number, postal code, name and symbol from the row, and is then saved
 * when it has no id or updated when it has one. A ReadableException from either call is logged and
 * swallowed, so a failing row does not stop the rest of the sheet.
 */
package com.valdador.plugin.zst.imports;

import com.valdador.plugin.zst.exception.ReadableException;
import com.valdador.plugin.zst.model.City;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.CityService;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AddressImporter extends BaseImporter implements Importer{
	private static final Logger log = Logger.getLogger(AddressImporter.class);
	private final String addrSheetName = "adresy";
	
	private String street = "Ulica";
	private String num = "Numer";
	private String code = "Kod pocztowy";
	private String city = "Miasto";
	private String sym ="Symbol";
	
	@Autowired
	private CityService cityService;
	
	@Override
	public void importData(Map<String,Object> row,User owner) {
		String symbol = ImportUtils.readString(row.get(sym));
		if (symbol==null){
			return;
		}
		
		City cityRecord = getCity(row);
		cityRecord.setStreet(ImportUtils.readString(row.get(street)));
		cityRecord.setNumber(ImportUtils.readString(row.get(num)));
		cityRecord.setCode(ImportUtils.readString(row.get(code)));
		cityRecord.setName(ImportUtils.readString(row.get(city)));
		cityRecord.setSymbol(ImportUtils.readString(row.get(sym)));
		log.debug("Miasto: "+cityRecord);
		
		try {
			// A null id marks the fresh City that getCity returns when no record matches the
			// symbol.
			if (cityRecord.getId()==null){
				cityService.save(cityRecord);
			}
			else {
				cityService.update(cityRecord);
			}
		}
		catch(ReadableException e)
		{
			// Only logged: importData returns normally, so the caller cannot tell this row failed.
			log.error(e,e);
		}
		
	}

	/**
	 * Never returns null, which lets importData call setters without a check.
	 */
	private City getCity(Map<String, Object> row) {
		String symbl = ImportUtils.readString(row.get(sym));
		City cityRecord = cityService.getBySymbol(symbl);
		if (cityRecord == null) {
			return new City();
		}
		return cityRecord;
	}

	@Override
	public String getSheetName() {
		return addrSheetName;
	}
	
	

}
