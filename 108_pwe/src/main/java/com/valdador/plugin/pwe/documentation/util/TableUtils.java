/*
 * Factory methods for table headers and cells. A cell is filled in one of three ways: a single
 * ParagraphContents through setContents, a list of separate lines through setContentsList, or a
 * list set as a numbered list. The string overloads build their single ParagraphContents through
 * ParagraphContentsUtils, one of them as a bookmark hyperlink.
 */
package com.valdador.plugin.pwe.documentation.util;

import com.valdador.plugin.pwe.documentation.ParagraphContents;
import com.valdador.plugin.pwe.documentation.TableCell;
import com.valdador.plugin.pwe.documentation.TableHeader;

import java.util.List;

public class TableUtils {

	public static TableHeader buildTableHeader(String columnId, String text) {
		TableHeader tableHeader = new TableHeader();
		tableHeader.setColumnId(columnId);
		tableHeader.setText(text);
		return tableHeader;
	}
	
	public static TableCell buildTableCell(ParagraphContents contents) {
		TableCell tableCell = new TableCell();
		tableCell.setContents(contents);
		return tableCell;
	}

	/**
	 * Takes the same argument type as the numbered-list overload below, so only the method name
	 * decides between setContentsList and setNumberedList.
	 */
	public static TableCell buildTableCellWithNewLines(List<ParagraphContents> contentsList) {
		TableCell tableCell = new TableCell();
		tableCell.setContentsList(contentsList);
		return tableCell;
	}
	
	public static TableCell buildTableCell(String content) {
		TableCell tableCell = new TableCell();
		tableCell.setContents(ParagraphContentsUtils.build(content));
		return tableCell;
	}

	public static TableCell buildTableCell(String content, String bookmarkName) {
		TableCell tableCell = new TableCell();
		tableCell.setContents(ParagraphContentsUtils.build(content, bookmarkName));
		return tableCell;
	}
	
	/**
	 * A list argument to buildTableCell selects setNumberedList, unlike the single-content
	 * overloads with the same name.
	 */
	public static TableCell buildTableCell(List<ParagraphContents> contentsList) {
		TableCell tableCell = new TableCell();
		tableCell.setNumberedList(contentsList);
		return tableCell;
	}
	
}
