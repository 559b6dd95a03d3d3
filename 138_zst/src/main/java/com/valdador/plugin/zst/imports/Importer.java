/*
 * Contract for one-sheet importers: the caller reads the named sheet and passes each row, with its
 * owner, to importData.
 */
package com.valdador.plugin.zst.imports;

import com.valdador.plugin.zst.model.user.User;

import java.util.Map;

public interface Importer {
	public void importData(Map<String, Object> row, User owner);
	public String getSheetName(); //a.k.a. tabName
	public int getUnsuccess(); //nie poprawnych wierszy
}
