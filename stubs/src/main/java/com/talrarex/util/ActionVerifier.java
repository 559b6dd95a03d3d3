// Stands in for the workflow server's check of a document class action form: a name unique in its class, a type, and the process a process-starting action starts.
package com.talrarex.util;

import com.talrarex.database.ActionTable;
import com.talrarex.database.DBManagement;
import com.talrarex.i18n.I18N;
import com.talrarex.struts.form.AddActionForm;

import org.apache.commons.lang3.StringUtils;

public class ActionVerifier {

	private String errorMessage;

	/**
	 * @param currentName the name the action has now (a changed action may keep it)
	 * @param isNew whether the action is added rather than changed
	 */
	public ActionVerifier(AddActionForm form, I18N i18n, String currentName, boolean isNew) {
		if (StringUtils.isBlank(form.getActionName())) {
			errorMessage = i18n.getString("Nazwa_akcji_nie_moze_byc_pusta");
		} else if ((isNew || !form.getActionName().equals(currentName)) && nameTaken(form)) {
			errorMessage = i18n.getString("Akcja_o_podanej_nazwie_juz_istnieje");
		} else if (StringUtils.isBlank(form.getActionSource())) {
			errorMessage = i18n.getString("Nie_wybrano_zdarzenia_akcji");
		} else if (StringUtils.isBlank(form.getActionType())) {
			errorMessage = i18n.getString("Nie_wybrano_typu_akcji");
		} else if (!"runScript".equalsIgnoreCase(form.getActionType()) && StringUtils.isBlank(form.getActionProcess())) {
			errorMessage = i18n.getString("Nie_wybrano_procesu");
		}
	}

	private static boolean nameTaken(AddActionForm form) {
		for (ActionTable action : new DBManagement().getActions(form.getDocclassId())) {
			if (action.getActionName().equals(form.getActionName())) {
				return true;
			}
		}
		return false;
	}

	public boolean isSuccess() {
		return errorMessage == null;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
