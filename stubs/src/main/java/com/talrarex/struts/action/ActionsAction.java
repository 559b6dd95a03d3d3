// Stands in for the workflow server's action listing a document class's actions.
package com.talrarex.struts.action;

import com.talrarex.database.ActionTable;
import com.talrarex.database.DBManagement;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.Action;

public class ActionsAction extends Action {

	/** The actions of the document class, in the order they were added. */
	public ArrayList<ActionTable> GetActions(HttpServletRequest request, String docclassId) {
		return new DBManagement().getActions(docclassId);
	}
}
