package com.valdador.plugin.symfonia.intergration.dbexplorer;

import com.valdador.dbexplorer.database.DatabaseSession;
import com.valdador.plugin.symfonia.intergration.entity.AbstractSymfoniaTable;
import com.valdador.plugin.symfonia.intergration.exceptions.NoRecordException;

import java.sql.Connection;

/**
 * Reads and writes the rows of one Symfonia FK table.
 */
public interface CRUD_Symfonia {

	void create(DatabaseSession session, AbstractSymfoniaTable table);

	void create(Connection con, AbstractSymfoniaTable table);

	void update(DatabaseSession session, AbstractSymfoniaTable table);

	void delete(DatabaseSession session, AbstractSymfoniaTable table);

	/** Removes the row of the id. */
	void delete(DatabaseSession session, Integer id) throws NoRecordException;

	/** Removes the rows whose column holds the id. */
	void delete(DatabaseSession session, String columName, Integer id) throws NoRecordException;

	AbstractSymfoniaTable read(DatabaseSession session, AbstractSymfoniaTable table) throws NoRecordException;

	/** The id the stored row of the table's values has. */
	Integer getID(DatabaseSession session, AbstractSymfoniaTable table);
}
