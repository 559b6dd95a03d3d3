/*
 * Copies fields of domain objects (phone, user, SIM, device, asset, clothes) into a context map
 * under fixed lowercase keys. Dates are stored as yyyy-MM-dd text and booleans as TAK or NIE
 * labels. Each add method returns without change when its object is null. Only addUserData applies
 * its prefix; the other adders ignore their last argument, so adders sharing keys such as number,
 * code, name or receivedate overwrite each other when called on one map. All date conversion goes
 * through one shared static formatter.
 */
package com.valdador.plugin.zst.util;

import com.valdador.plugin.zst.model.asset.Asset;
import com.valdador.plugin.zst.model.clothes.Clothes;
import com.valdador.plugin.zst.model.device.Device;
import com.valdador.plugin.zst.model.phone.Phone;
import com.valdador.plugin.zst.model.sim.Sim;
import com.valdador.plugin.zst.model.user.User;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.enhydra.shark.api.internal.toolagent.AppParameter;

public class ProcessUtils {

	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	
	public static void addPhoneData(Map<String, Object> ctx, Phone phone, String prefix) {
		if(phone == null) return;
		
		ctx.put("imei", phone.getImei());
		// phonetype is written only when a type exists; otherwise any value already under that key
		// stays as it was.
		if (phone.getPhoneType() != null) {
			ctx.put("phonetype", phone.getPhoneType().getName());
		}
		ctx.put("additionalequipment", phone.getAdditionalEquipment());
		ctx.put("newphone", readBoolean(phone.isNewPhone()));
		ctx.put("mainphone", readBoolean(phone.isMainPhone()));
		ctx.put("phonereceivedate", dateToString(phone.getReceiveDate()));
	}
	
	public static void addUserData(Map<String, Object> ctx, User user, String prefix) {
		if(user == null) return;
		ctx.put(prefix + "id", user.getUserId());
		String fn = user.getFirstName();
		String ln = user.getLastName();
		if(fn == null) fn = "";
		if(ln == null) ln = "";
		// Missing name parts become empty and trim drops the joining space, so a user with only a
		// last name yields just that name, and one with neither yields an empty string.
		ctx.put(prefix + "fullname", (fn + " " + ln).trim());
	}
	
	public static void addSimData(Map<String, Object> ctx, Sim sim, String prefix) {
		if(sim == null) return;
		
		ctx.put("number", sim.getNumber());
		if(sim.getOperator()!=null){
		ctx.put("operator", sim.getOperator().getName());
		}
		if(sim.getPlan()!=null){
		ctx.put("plan", sim.getPlan().getName());
		}
		ctx.put("puk", sim.getPuk());
		ctx.put("pin", sim.getPin());
		ctx.put("mainsim", readBoolean(sim.isMainSim()));
		ctx.put("enddate", dateToString(sim.getEndDate()));
		ctx.put("simreceivedate", dateToString(sim.getReceiveDate()));
	}

	/**
	 * Null dates become an empty string rather than null, so the date keys hold text.
	 */
	public static String dateToString(Date endDate) {
		if(endDate==null){
			return "";
		}
		return sdf.format(endDate);
	}
	
	public static Date strToDate(String sDate){
		try {
			// Any failure, including a null or non-matching string, yields null instead of an
			// exception.
			Date d = sdf.parse(sDate);
			return d;
		} catch (Exception e) {
			return null;
		}
	}

	private static Object readBoolean(boolean val) {
		if (val) {
			return "TAK";
		}
		return "NIE";
	}

	
	public static void addDeviceData(Map<String, Object> ctx, Device device, Object object) {
		if(device == null) return;
		
		ctx.put("number", device.getNumber());
		// getId and getCount must be non-null, since toString is called on them directly.
		ctx.put("deviceid", device.getId().toString());
		ctx.put("name", device.getName());
		ctx.put("code", device.getCode());
		ctx.put("additionalequipment", device.getAdditionalEquipment());
		ctx.put("newdevice", readBoolean(device.isNewDevice()));
		ctx.put("maindevice", readBoolean(device.isMainDevice()));
		ctx.put("controlrequire", readBoolean(device.isControlRequire()));
		ctx.put("receivedate", dateToString(device.getReceiveDate()));
		ctx.put("producedate", dateToString(device.getProduceDate()));
		ctx.put("devicetype", device.getType());
		ctx.put("count", device.getCount().toString());
	}
	
	public static Long readLong(AppParameter param) {
		// the_value must be non-null; blank text or text that is not a valid long gives null.
		String s = param.the_value.toString();
		if(StringUtils.isBlank(s)) return null;
		try {
			return Long.valueOf(s);
		} catch (Exception ex) {
			return null;
		}
	}

	
	public static void addAssetData(Map<String, Object> ctx, Asset asset, Object object) {
		if(asset == null) return;

		ctx.put("number", asset.getNumber());
		// getId must be non-null because toString is called on it directly.
		ctx.put("assetid", asset.getId().toString());
		ctx.put("code", asset.getCode());
		ctx.put("name", asset.getName());
		ctx.put("newasset", readBoolean(asset.isNewAsset()));
		ctx.put("receivedate", dateToString(asset.getReceiveDate()));
		ctx.put("invoicenumber", asset.getNumber());
		ctx.put("suppliername", asset.getSupplierName());
		ctx.put("buydate", dateToString(asset.getBuyDate()));
		ctx.put("price", String.valueOf(asset.getPrice()));
		ctx.put("details", asset.getDetails());
	}

	
	public static void addClothesData(Map<String, Object> ctx, Clothes clothes, Object object) {
		if(clothes == null) return;
		ctx.put("logo", clothes.getLogo());
		ctx.put("receivedate", dateToString(clothes.getReceiveDate()));
		// getPeriod and getId must be non-null because toString is called on them.
		ctx.put("period", clothes.getPeriod().toString());
		ctx.put("size", clothes.getSize());
		ctx.put("clothestype", clothes.getType());
		ctx.put("address", clothes.getAddress());
		ctx.put("orderNumber", clothes.getOrderNumber());
		ctx.put("orderData", dateToString(clothes.getOrderDate()));
		ctx.put("deliveryDate", dateToString(clothes.getDeliveryDate()));
		ctx.put("subcontractor", readBoolean(clothes.isSubcontractor()));
		ctx.put("clothesid", clothes.getId().toString());
	}
	
}
