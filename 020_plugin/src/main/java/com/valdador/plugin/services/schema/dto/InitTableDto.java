/*
 * Plain data holder for a table definition: name, columns, a data file name, target database types
 * and an override flag, with Lombok-generated accessors and constructors.
 */
package com.valdador.plugin.services.schema.dto;

import com.valdador.dbexplorer.database.DatabaseType;
import com.valdador.dbexplorer.database.type.BasicDataType;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class InitTableDto {

	String tableName;
	Set<InitColumn> tableColumns;
	String importDataFile;
	/**
	 * Default used only by the no-args constructor; Arrays.asList is fixed-size, so adding or
	 * removing types throws UnsupportedOperationException.
	 */
	List<DatabaseType> dbTypeList = Arrays.asList(DatabaseType.POSTGRES, DatabaseType.SQLSERVER, DatabaseType.ORACLE);
	boolean overrideData;

	/**
	 * The required-args constructor takes name and dataType and rejects null for either; the three
	 * flags start false.
	 */
	@Getter
	@RequiredArgsConstructor
	@NoArgsConstructor
	public static class InitColumn {
		@NonNull
		private String name;
		@NonNull
		private BasicDataType dataType;
		@Setter
		private boolean nullable;
		@Setter
		private boolean autoIncrement;
		@Setter
		private boolean primaryKey;
	}

}
