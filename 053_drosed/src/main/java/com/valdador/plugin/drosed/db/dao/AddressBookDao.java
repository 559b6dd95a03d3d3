/*
 * Declares the editable data access contract for AddressBook entities keyed by Long ids.
 */
package com.valdador.plugin.drosed.db.dao;

import com.valdador.plugin.drosed.db.entity.AddressBook;
import com.valdador.pwfl.support.EditableDao;

public interface AddressBookDao extends EditableDao<AddressBook, Long>{

}
