/*
 * Describes a user-owned dashboard: its id, creation date, editable name and description, and
 * gadgets looked up by id or listed.
 */
package com.valdador.plugin.dashboard;

import com.valdador.pwfl.administration.user.User;

import java.util.Date;

public interface Dashboard {
	
	Long getId();
	User getOwner();
	Date getCreationDate();
	String getName();
	void setName(String name);
	String getDescription();
	void setDescription(String description);
	
	Gadget getGadget(Long id);
	Gadget[] getGadgets();

}
