/*
 * Turns each row of the low-value equipment worksheet into a saved device record. For each row,
 * the device whose importId equals the row's Id is reused, or a new one is created. Every column
 * is then copied onto it with the ImportUtils converters, and the device is updated or saved.
 * After that, a registration entry is created once per device, recording the admin user as
 * registrant and a first owner taken from the row or else the current owner. Like the other
 * importers, it is driven row by row by the caller, which supplies the owner.
 */
package com.valdador.plugin.zst.imports;

import com.valdador.plugin.zst.model.device.Device;
import com.valdador.plugin.zst.model.device.RegisteredDevice;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.device.DeviceService;
import com.valdador.plugin.zst.service.device.RegisteredDeviceService;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DeviceImporter extends BaseImporter implements Importer {
	private final static Logger log = Logger.getLogger(DeviceImporter.class);

	/**
	 * Worksheet name the caller uses to pick which rows reach importData.
	 */
	private final String sheetName = "sprzęt niskocenny";

	/**
	 * Header texts used as keys into each row map; a renamed column in the spreadsheet silently
	 * yields null or default values.
	 */
	private String hreceive = "Data otrzymania";
	private String hcode = "Kod sprzętu";
	private String hnew = "Nowy sprzęt";
	private String hmain = "Główny sprzęt";
	private String hname = "Nazwa sprzętu";
	private String htyp = "Typ sprzętu";
	private String hnum = "Nr fabryczny";
	private String hcount = "Ilość";
	private String hequip = "Wyposażenie";
	private String hfak = "Nr faktury";
	private String hsup = "Nazwa dostawcy";
	private String hbuy = "Data zakupu";
	private String hprice = "Kwota jednostkowa";
	private String hcontrol = "Wymagany przegląd";
	private String importId ="Id";

	@Autowired
	private DeviceService ds;

	private int unsuccess = 0;

	@Autowired
	private RegisteredDeviceService rds;

	@Override
	public void importData(Map<String, Object> row, User owner) {
		Device dev = getDevice(row);
		if(dev ==null) return;
		dev.setOwner(owner);
		dev.setReceiveDate(ImportUtils.readDate(row.get(hreceive)));
		dev.setCode(ImportUtils.readString(row.get(hcode)));
		// readBoolean is true only for the text "tak" in any letter case, so blank or other values
		// become false.
		dev.setNewDevice(ImportUtils.readBoolean(row.get(hnew)));
		dev.setMainDevice(ImportUtils.readBoolean(row.get(hmain)));
		dev.setName(ImportUtils.readString(row.get(hname)));
		dev.setType(ImportUtils.readString(row.get(htyp)));
		dev.setNumber(ImportUtils.readString(row.get(hnum)));
		// Blank count and price cells become 0 and 0.0 rather than null, because readInteger and
		// readDouble default to zero.
		dev.setCount(ImportUtils.readInteger(row.get(hcount)));
		dev.setAdditionalEquipment(ImportUtils.readString(row.get(hequip)));
		dev.setInvoiceNumber(ImportUtils.readString(row.get(hfak)));
		dev.setSupplierName(ImportUtils.readString(row.get(hsup)));
		dev.setBuyDate(ImportUtils.readDate(row.get(hbuy)));
		dev.setPrice(ImportUtils.readDouble(row.get(hprice)));
		dev.setControlRequire(ImportUtils.readBoolean(row.get(hcontrol)));
	
		// An existing device (with an id) is updated; a new one is saved before register looks it
		// up by id.
		if(dev.getId() != null) {
			ds.update(dev);
		}else {
			ds.save(dev);
		}
		
		register(dev, row);

	}
	
	/**
	 * Looks up the registration by the device id and creates one only when none exists, so
	 * re-imports do not add more registrations.
	 */
	private void register(Device device, Map<String, Object> row) {
		RegisteredDevice rp = rds.getByField("object.id", device.getId());
		if (rp == null) {
			User firstOwner = getFirstUser(row);

			rp = new RegisteredDevice();
			rp.setObject(device);
			rp.setRegistrationUser(getAdminUser());
			rp.setDate(device.getReceiveDate());
			rp.setDate(new Date());
			if (firstOwner == null) {
				rp.setFirstOwner(device.getOwner());
			} else {
				rp.setFirstOwner(firstOwner);
			}

			rds.save(rp);

		}
	}

	@Override
	public int getUnsuccess() {
		return unsuccess;
	}

	/**
	 * Lookup is by the importId field. A blank Id cell reads as 0, so such rows are matched
	 * against import id 0. When no device matches, a fresh Device is returned.
	 */
	private Device getDevice(Map<String, Object> row) {
		Integer i = ImportUtils.readInteger(row.get(importId));
		
		Device dev = null;
		
		if(i!=null) {
			dev = ds.getByField("importId", i);
			if(dev  ==null) {
				return new Device();
			}else {
				return dev;
			}
		}else {
			// Logs an error with the unreadable id before falling back to a new device.
			log.error("błąd "+i);
			return new Device();
		}
			
	}

	@Override
	public String getSheetName() {
		return sheetName;
	}

}
