/*
 * Declares the phone type service, which adds lookup of a type by its name to the generic base
 * operations.
 */
package com.valdador.plugin.zst.service.phone;

import com.valdador.plugin.zst.dao.phone.PhoneTypeDao;
import com.valdador.plugin.zst.model.phone.PhoneType;
import com.valdador.plugin.zst.service.BaseService;

public interface PhoneTypeService extends BaseService<PhoneType,Long,PhoneTypeDao> {
	public PhoneType getType(String name);
}
