/*
 * Turns one row of the fixed-asset sheet into an Asset, found by its asset number or newly
 * created, and stores it together with a one-time registration record. importData fills the
 * asset's fields, base software, monitor and docking station from named columns, saves or updates
 * it, and then calls register. Rows whose asset number reads as null are skipped and counted in
 * unsuccess, a field that keeps growing for as long as this instance lives. The monitor and the
 * station are looked up by their own serial columns, and each is left null when its serial reads
 * as null.
 */
package com.valdador.plugin.zst.imports;

import com.valdador.plugin.zst.model.asset.Asset;
import com.valdador.plugin.zst.model.asset.BaseSoftware;
import com.valdador.plugin.zst.model.asset.RegisteredAsset;
import com.valdador.plugin.zst.model.docstation.DocStation;
import com.valdador.plugin.zst.model.monitor.Monitor;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.service.asset.AssetService;
import com.valdador.plugin.zst.service.asset.RegisteredAssetService;
import com.valdador.plugin.zst.service.docstation.DocStationService;
import com.valdador.plugin.zst.service.monitor.MonitorService;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AssetImporter extends BaseImporter implements Importer {
	private static final Logger log = Logger.getLogger(AssetImporter.class);
	
	private final String sheetName = "\u015br trwa\u0142e";
	
	private String hcode = "Kod \u015brodka";
	private String hnew = "Nowy sprz\u0119t";
	private String hname = "Nazwa sprz\u0119tu";
	private String hnum = "Nr \u015br. trwa\u0142ego";
	private String hserial = "Nr seryjny";

	private String hsysname = "Nazwa systemu";
	private String hsyskey = "Klucz systemu";

	private String hoff = "MS Office";
	private String hanty = "Antywirus";
	private String hreceive = "Data otrzymania";
	private String hdetails = "Szczeg\u00f3\u0142y";
	private String hfak = "Nr faktury";
	private String hbuy = "Data zakupu";
	private String hsup = "Nazwa dostawcy";

	private String hmmodel = "Model monitora";
	private String hmnum = "Nr seryjny monitora";
	private String hmfak = "Nr faktury monitora";
	private String hmbuy = "Data zakupu monitora";
	private String hmsup = "Nazwa dostawcy monitora";
	private String hmprice = "Kwota jednostkowa monitora";
	
	
	private String hsmodel = "Model stacji";
	private String hsnum = "Nr seryjny stacji";
	private String hsfak = "Nr faktury stacji";
	private String hsbuy = "Data zakupu stacji";
	private String hssup = "Nazwa dostawcy stacji";
	private String hsprice = "Kwota jednostkowa stacji";
	
	private String hprice = "Kwota jednostkowa";

	@Autowired
	private AssetService assetService;
	@Autowired
	private MonitorService monitorService;
	@Autowired
	private DocStationService docStationService;

	@Override
	public void importData(Map<String, Object> row, User owner) {
		Asset asset = getAsset(row);
		if (asset==null){
			return;
		}
		
		asset.setOwner(owner);
		asset.setCode(ImportUtils.readString(row.get(hcode)));
		asset.setNewAsset(ImportUtils.readBoolean(row.get(hnew)));
		asset.setNumber(ImportUtils.readString(row.get(hnum)));
		asset.setName(ImportUtils.readString(row.get(hname)));
		asset.setSerialNumber(ImportUtils.readString(row.get(hserial)));
		// Runs after getAsset has loaded the asset, so a stored BaseSoftware is reused rather than
		// replaced.
		asset.setBaseSoftware(buildSoft(row, asset));
		asset.setReceiveDate(ImportUtils.readDate(row.get(hreceive)));
		asset.setDetails(ImportUtils.readString(row.get(hdetails)));
		asset.setInvoiceNumber(ImportUtils.readString(row.get(hfak)));
		asset.setSupplierName(ImportUtils.readString(row.get(hsup)));
		asset.setBuyDate(ImportUtils.readDate(row.get(hbuy)));
		asset.setPrice(ImportUtils.readDouble(row.get(hprice)));
		
		// buildMonitor and buildDocStation may return null, and that null is passed to the setters
		// as well.
		asset.setMonitor(buildMonitor(row));
		asset.setDocStation(buildDocStation(row));
		
		// A null id means getAsset created the asset just now.
		if (asset.getId() != null)
			assetService.update(asset);
		else
			assetService.save(asset);
		
		// register queries by the asset's id, so it has to run after the save or update above.
		register(asset,row);
	}
	
	/**
	 * Rows skipped for lacking an asset number; nothing in this class resets it.
	 */
	private int unsuccess = 0;
	
	/**
	 * Overrides the BaseImporter default, which always reports 0.
	 */
	@Override
	public int getUnsuccess(){
		return this.unsuccess;
	}

	@Autowired
	private RegisteredAssetService registeredAssetService;
	
	/**
	 * Creates a registration only when no RegisteredAsset points at this asset's id; an existing
	 * one is left as it is, even if the row's dates or previous-owner names have changed.
	 */
	private void register(Asset asset, Map<String, Object> row) {
		RegisteredAsset registeredAsset = registeredAssetService.getByField("object.id", asset.getId());
		if (registeredAsset==null){
			User firstOwner = getFirstUser(row);
			RegisteredAsset registration = new RegisteredAsset();
			registration.setObject(asset);
			registration.setRegistrationUser(getAdminUser());
			// The registration date is the receive date, or the current time when the sheet has
			// none.
			registration.setDate(asset.getReceiveDate());
			if (registration.getDate()==null){//No receiveDate in xlsx
				registration.setDate(new Date());
			}
			
			// getFirstUser returns null unless both name columns are filled and match a user. If
			// only the first-name column is filled, the owner passed to importData becomes the
			// first owner.
			if (firstOwner == null) {
				registration.setFirstOwner(asset.getOwner());
			} else {
				registration.setFirstOwner(firstOwner);
			}
			registeredAssetService.save(registration);
		}
		
	}

	/**
	 * Every field is overwritten from its column, so on a monitor found again by serial, a blank
	 * cell replaces the stored value with whatever ImportUtils reads from it.
	 */
	private Monitor buildMonitor(Map<String, Object> row) {
		Monitor monitor = getMonitor(row);
		if (monitor == null) {
			return null;
		}
		monitor.setNumber(ImportUtils.readString(row.get(hmnum)));
		monitor.setModel(ImportUtils.readString(row.get(hmmodel)));
		monitor.setInvoiceNumber(ImportUtils.readString(row.get(hmfak)));
		monitor.setSupplierName(ImportUtils.readString(row.get(hmsup)));
		monitor.setBuyDate(ImportUtils.readDate(row.get(hmbuy)));
		monitor.setPrice(ImportUtils.readDouble(row.get(hmprice)));
		
		log.debug("monitor: "+monitor);
		return monitor;
	}
	
	
	/**
	 * Same pattern as buildMonitor, using the station columns.
	 */
	private DocStation buildDocStation(Map<String, Object> row) {
		DocStation docStation = getStation(row);
		if (docStation == null) {
			return null;
		}
		docStation.setNumber(ImportUtils.readString(row.get(hsnum)));
		docStation.setModel(ImportUtils.readString(row.get(hsmodel)));
		docStation.setInvoiceNumber(ImportUtils.readString(row.get(hsfak)));
		docStation.setSupplierName(ImportUtils.readString(row.get(hssup)));
		docStation.setBuyDate(ImportUtils.readDate(row.get(hsbuy)));
		docStation.setPrice(ImportUtils.readDouble(row.get(hsprice)));
		
		log.debug("stacja: "+docStation);
		return docStation;
	}
	
	/**
	 * Looking up by serial means re-importing the same row updates the stored monitor instead of
	 * creating a second one.
	 */
	private Monitor getMonitor(Map<String, Object> row) {
		String number = ImportUtils.readString(row.get(hmnum));
		if (number==null){
			return null;
		}
		Monitor monitor = monitorService.getByField("number", number);
		if (monitor == null) {
			monitor = new Monitor();
		}
		return monitor;
		
	}
	
	/**
	 * Same lookup as getMonitor, keyed by the station serial column.
	 */
	private DocStation getStation(Map<String, Object> row) {
		String number = ImportUtils.readString(row.get(hsnum));
		if (number==null){
			return null;
		}
		DocStation docStation = docStationService.getByField("number", number);
		if (docStation == null) {
			docStation = new DocStation();
		}
		return docStation;
		
	}

	/**
	 * Reuses the asset's BaseSoftware when it has one. The antivirus column is ignored when it
	 * reads as null or equals "x" in any case; any other text becomes antyName and sets hasAnty.
	 * hasAnty and hasOffice are only ever set to true here, so a reused BaseSoftware keeps an
	 * earlier true even when the new row leaves those columns empty.
	 */
	private BaseSoftware buildSoft(Map<String, Object> row, Asset asset) {
		BaseSoftware baseSoftware = null;
		if (asset.getBaseSoftware() == null) {
			baseSoftware = new BaseSoftware();
		} else {
			baseSoftware = asset.getBaseSoftware();
		}
		baseSoftware.setOsName(ImportUtils.readString(row.get(hsysname)));
		baseSoftware.setOsKey(ImportUtils.readString(row.get(hsyskey)));
		baseSoftware.setOfficeVersion(ImportUtils.readString(row.get(hoff)));
		String anty = ImportUtils.readString(row.get(hanty));
		if (anty != null && !anty.equalsIgnoreCase("x")) {
			baseSoftware.setAntyName(anty);
			baseSoftware.setHasAnty(true);
		}
		if (baseSoftware.getOfficeVersion() != null) {
			baseSoftware.setHasOffice(true);
		}
		return baseSoftware;
	}

	/**
	 * Returns null and counts the row in unsuccess when the asset number reads as null. Otherwise
	 * it returns the stored asset with that number, or a new Asset whose id is null. The extra
	 * "baseSoftware" argument goes with buildSoft reading the asset's existing BaseSoftware.
	 */
	private Asset getAsset(Map<String, Object> row) {
		String number = ImportUtils.readString(row.get(hnum));
		if (number == null) {
			log.debug("Nie podano numeru srodka");
			++unsuccess;
			return null;
		}
		
				
		Asset asset = assetService.getByField("number", number, "baseSoftware");
		if (asset == null) {
			asset = new Asset();
		}
		return asset;
	}

	@Override
	public String getSheetName() {
		return sheetName;
	}
}
