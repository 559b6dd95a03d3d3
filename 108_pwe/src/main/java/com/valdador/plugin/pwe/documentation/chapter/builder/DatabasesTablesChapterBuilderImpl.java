/*
 * Builds the documentation chapter that lists the process's database tables, with one numbered
 * subchapter for each table specification. build adds the translated chapter heading, then
 * buildSubchapters walks the table specifications in list order. For each table, buildSubchapter
 * writes a title and then five points in a fixed order: database type, location, the
 * added-from-administration flag, a columns table, and a table of the activities that use the
 * table. Every point goes through one of the two buildPoint overloads to the injected
 * SubchapterBuilder, together with its untranslated title key. The WorkflowProcess is read only to
 * turn activity definition ids into activity names.
 */
package com.valdador.plugin.pwe.documentation.chapter.builder;

import com.valdador.plugin.pwe.documentation.Documentation;
import com.valdador.plugin.pwe.documentation.TableCell;
import com.valdador.plugin.pwe.documentation.TableHeader;
import com.valdador.plugin.pwe.documentation.TableHeaders;
import com.valdador.plugin.pwe.documentation.TableRecord;
import com.valdador.plugin.pwe.documentation.TableRecords;
import com.valdador.plugin.pwe.documentation.specification.ColumnSpecification;
import com.valdador.plugin.pwe.documentation.specification.DatabaseTableSpecification;
import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.documentation.specification.UtilizationSpecification;
import com.valdador.plugin.pwe.documentation.subchapter.builder.SubchapterBuilder;
import com.valdador.plugin.pwe.documentation.util.BookmarkNameUtils;
import com.valdador.plugin.pwe.documentation.util.Counter;
import com.valdador.plugin.pwe.documentation.util.TableUtils;
import com.valdador.plugin.pwe.service.translator.TranslatorService;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;
import com.valdador.plugin.pwe.web.support.dto.documentationconfig.DocumentationConfigDto;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.enhydra.shark.xpdl.elements.Activities;
import org.enhydra.shark.xpdl.elements.Activity;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("databasesTablesChapterBuilder")
public class DatabasesTablesChapterBuilderImpl implements ChapterBuilder {

	/**
	 * Message keys. Only the chapter title is translated in this class, through
	 * translateDocumentationChapterTitle; the point title keys below are passed untranslated to
	 * SubchapterBuilder.
	 */
	private static final String CHAPTER_TITLE = "pwe.documentation.chapter." + "title.databasestables";
	
	private static final String DATABASE_TYPE_POINT_TITLE = "pwe.documentation.point." + "title.databasetype";
	
	private static final String LOCATION_POINT_TITLE = "pwe.documentation.point." + "title.location";
	
	private static final String ADDED_FROM_ADMINISTRATION_POINT_TITLE = "pwe.documentation.point."
			+ "title.addedfromadministration";
	
	/**
	 * Translated with translateMessage to give the visible text of the added-from-administration
	 * flag.
	 */
	private static final String YES = "pwe.documentation.text.yes";
	
	private static final String NO = "pwe.documentation.text.no";
	
	private static final String COLUMNS_POINT_TITLE = "pwe.documentation.point." + "title.columns";
	
	/**
	 * Column ids are plain identifiers, not message keys. Each id tags both a header and the
	 * matching cell in every record, so each header id and its cell id must stay equal.
	 */
	private static final String COLUMN_NAME_TABLE_COLUMN_ID = "name";
	
	private static final String COLUMN_NAME_TABLE_HEADER = "pwe.documentation.table.header.name";
	
	private static final String COLUMN_TYPE_TABLE_COLUMN_ID = "type";
	
	private static final String COLUMN_TYPE_TABLE_HEADER = "pwe.documentation.table.header.type";
	
	private static final String COLUMN_DESCRIPTION_TABLE_COLUMN_ID = "description";
	
	private static final String COLUMN_DESCRIPTION_NAME_TABLE_HEADER = "pwe.documentation.table.header.description";
	
	private static final String UTILIZATION_IN_ACTIVITIES_POINT_TITLE = "pwe.documentation.point."
			+ "title.utilizationinactivities";
	
	private static final String UTILIZATION_IN_ACTIVITIES_ACTIVITY_NAME_TABLE_COLUMN_ID = "activityName";
	
	private static final String UTILIZATION_IN_ACTIVITIES_ACTIVITY_NAME_TABLE_HEADER = "pwe.documentation.table.header.activityname";
	
	private static final String UTILIZATION_IN_ACTIVITIES_UTILIZATION_TABLE_COLUMN_ID = "utilization";
	
	private static final String UTILIZATION_IN_ACTIVITIES_UTILIZATION_TABLE_HEADER = "pwe.documentation.table.header.utilization";

	@Autowired
	private TranslatorService translatorService;
	
	/**
	 * Writes every point of every subchapter; this class only chooses the title key and the
	 * content.
	 */
	@Autowired
	private SubchapterBuilder subchapterBuilder;

	public void build(Documentation documentation, WorkflowProcess process, ProcessSpecification processSpecification,
			TranslationInfo translationInfo, DocumentationConfigDto documentationConfig) {
		// The heading is added before any subchapter, so all subchapters follow it in the
		// document.
		documentation.addChapter(translatorService.translateDocumentationChapterTitle(CHAPTER_TITLE));
		buildSubchapters(documentation, process, processSpecification);		
	}

	private void buildSubchapters(Documentation documentation, WorkflowProcess process,
			ProcessSpecification processSpecification) {
		List<DatabaseTableSpecification> databaseTableSpecifications = 
				processSpecification.getDatabaseTableSpecifications();
		// CollectionUtils.isNotEmpty is false for both null and empty lists, and then the chapter
		// holds only its heading.
		if (CollectionUtils.isNotEmpty(databaseTableSpecifications)) {
			// Numbers come from this counter, which is seeded with 1 and taken once per table, so
			// the numbering follows list order.
			Counter subchapterNo = new Counter(1);
			for (DatabaseTableSpecification databaseTableSpecification : databaseTableSpecifications) {
				buildSubchapter(documentation, process, databaseTableSpecification, 
						subchapterNo.getCountAndIncrement());
			}
		}		
	}

	private void buildSubchapter(Documentation documentation, WorkflowProcess process,
			DatabaseTableSpecification databaseTableSpecification, int subchapterNo) {
		String title = buildSubchapterTitle(databaseTableSpecification, subchapterNo);
		// The subchapter title has to go in before its points so that they follow it. The new line
		// added after the last point separates this table from the next one.
		documentation.addSubchapter(title);
		buildDatabaseTypePoint(documentation, databaseTableSpecification);
		buildLocationPoint(documentation, databaseTableSpecification);
		buildAddedFromAdministrationPoint(documentation, databaseTableSpecification);
		buildColumnsPoint(documentation, databaseTableSpecification);
		buildUtilizationInActivitiesPoint(documentation, process, databaseTableSpecification);
		documentation.addNewLine();
	}

	/**
	 * Puts the running number before the name: subchapterNo 2 and table name ORDERS give "2.
	 * ORDERS". StringBuilder appends a null name as the text "null".
	 */
	private String buildSubchapterTitle(DatabaseTableSpecification databaseTableSpecification, int subchapterNo) {
		StringBuilder title = new StringBuilder();
		title.append(subchapterNo);
		title.append(". ");
		title.append(databaseTableSpecification.getName());
		return title.toString();
	}

	/**
	 * The database type, and the location in the next method, are copied from the specification as
	 * plain text, without translation.
	 */
	private void buildDatabaseTypePoint(Documentation documentation, 
			DatabaseTableSpecification databaseTableSpecification) {
		buildPoint(documentation, DATABASE_TYPE_POINT_TITLE, databaseTableSpecification.getDatabaseType());
	}

	private void buildLocationPoint(Documentation documentation, 
			DatabaseTableSpecification databaseTableSpecification) {
		buildPoint(documentation, LOCATION_POINT_TITLE, databaseTableSpecification.getLocation());
	}

	private void buildAddedFromAdministrationPoint(Documentation documentation, 
			DatabaseTableSpecification databaseTableSpecification) {
		String text = buildAddedFromAdministrationText(databaseTableSpecification);
		buildPoint(documentation, ADDED_FROM_ADMINISTRATION_POINT_TITLE, text);
	}
	
	/**
	 * BooleanUtils.isTrue treats null as false, so a missing flag shows the same translated "no"
	 * text as an explicit false.
	 */
	private String buildAddedFromAdministrationText(DatabaseTableSpecification databaseTableSpecification) {
		if (BooleanUtils.isTrue(databaseTableSpecification.getAddedFromAdministration())) {
			return translatorService.translateMessage(YES);
		} else {
			return translatorService.translateMessage(NO);
		}
	}

	/**
	 * Builds one record for each column specification, in list order. An empty column list still
	 * reaches buildPoint, with headers and no records.
	 */
	private void buildColumnsPoint(Documentation documentation, 
			DatabaseTableSpecification databaseTableSpecification) {
		TableHeaders headers = buildColumnsTableHeaders();
		TableRecords records = new TableRecords();
		for (ColumnSpecification columnSpecification : databaseTableSpecification.getColumns()) {
			records.add(buildColumnsTableRecord(columnSpecification));
		}
		buildPoint(documentation, COLUMNS_POINT_TITLE, headers, records);
	}
	
	/**
	 * The order name, type, description sets the order of the columns in the table.
	 */
	private TableHeaders buildColumnsTableHeaders() {
		TableHeaders headers = new TableHeaders();
		headers.add(buildColumnsTableNameHeader());
		headers.add(buildColumnsTableTypeHeader());
		headers.add(buildColumnsTableDescriptionHeader());
		return headers;
	}
	
	/**
	 * Only the header label is translated; the column id stays fixed, because records refer to it.
	 */
	private TableHeader buildColumnsTableNameHeader() {
		return TableUtils.buildTableHeader(COLUMN_NAME_TABLE_COLUMN_ID, translatorService.translateMessage(
				COLUMN_NAME_TABLE_HEADER));
	}
	
	private TableHeader buildColumnsTableTypeHeader() {
		return TableUtils.buildTableHeader(COLUMN_TYPE_TABLE_COLUMN_ID, translatorService.translateMessage(
				COLUMN_TYPE_TABLE_HEADER));
	}
	
	private TableHeader buildColumnsTableDescriptionHeader() {
		return TableUtils.buildTableHeader(COLUMN_DESCRIPTION_TABLE_COLUMN_ID, translatorService.translateMessage(
				COLUMN_DESCRIPTION_NAME_TABLE_HEADER));
	}
	
	/**
	 * Each cell is keyed by the id its header was created with, which is what matches the record
	 * to buildColumnsTableHeaders.
	 */
	private TableRecord buildColumnsTableRecord(ColumnSpecification columnSpecification) {
		TableRecord record = new TableRecord();
		record.addCell(COLUMN_NAME_TABLE_COLUMN_ID, buildColumnsTableNameCell(columnSpecification));
		record.addCell(COLUMN_TYPE_TABLE_COLUMN_ID, buildColumnsTableTypeCell(columnSpecification));
		record.addCell(COLUMN_DESCRIPTION_TABLE_COLUMN_ID, buildColumnsTableDescriptionCell(columnSpecification));
		return record;
	}
	
	private TableCell buildColumnsTableNameCell(ColumnSpecification columnSpecification) {
		return TableUtils.buildTableCell(columnSpecification.getName());
	}
	
	private TableCell buildColumnsTableTypeCell(ColumnSpecification columnSpecification) {
		return TableUtils.buildTableCell(columnSpecification.getType());
	}
	
	private TableCell buildColumnsTableDescriptionCell(ColumnSpecification columnSpecification) {
		return TableUtils.buildTableCell(columnSpecification.getDescription());
	}
	
	private void buildUtilizationInActivitiesPoint(Documentation documentation, WorkflowProcess process, 
			DatabaseTableSpecification databaseTableSpecification) {
		TableHeaders headers = buildUtilizationInActivitiesTableHeaders();
		TableRecords records = new TableRecords();
		// Fetched once per table and reused for every utilization row when resolving activity
		// names.
		Activities activities = process.getActivities();
		// An empty utilization list still produces the point, with headers and no records.
		for (UtilizationSpecification utilizationSpecification : 
				databaseTableSpecification.getUtilizationInActivities()) {
			records.add(buildUtilizationInActivitiesTableRecord(activities, utilizationSpecification));
		}
		buildPoint(documentation, UTILIZATION_IN_ACTIVITIES_POINT_TITLE, headers, records);
	}
	
	private TableHeaders buildUtilizationInActivitiesTableHeaders() {
		TableHeaders headers = new TableHeaders();
		headers.add(buildUtilizationInActivitiesActivityNameHeader());
		headers.add(buildUtilizationInActivitiesUtilizationHeader());
		return headers;
	}
	
	private TableHeader buildUtilizationInActivitiesActivityNameHeader() {
		return TableUtils.buildTableHeader(UTILIZATION_IN_ACTIVITIES_ACTIVITY_NAME_TABLE_COLUMN_ID, 
				translatorService.translateMessage(UTILIZATION_IN_ACTIVITIES_ACTIVITY_NAME_TABLE_HEADER));
	}
	
	private TableHeader buildUtilizationInActivitiesUtilizationHeader() {
		return TableUtils.buildTableHeader(UTILIZATION_IN_ACTIVITIES_UTILIZATION_TABLE_COLUMN_ID, 
				translatorService.translateMessage(UTILIZATION_IN_ACTIVITIES_UTILIZATION_TABLE_HEADER));
	}
	
	/**
	 * The activity name cell carries a bookmark; the utilization cell holds only the description
	 * text.
	 */
	private TableRecord buildUtilizationInActivitiesTableRecord(Activities activities, 
			UtilizationSpecification utilizationSpecification) {
		TableRecord record = new TableRecord();
		record.addCell(UTILIZATION_IN_ACTIVITIES_ACTIVITY_NAME_TABLE_COLUMN_ID, 
				buildUtilizationInActivitiesActivityNameCell(activities, utilizationSpecification));
		record.addCell(UTILIZATION_IN_ACTIVITIES_UTILIZATION_TABLE_COLUMN_ID, 
				buildUtilizationInActivitiesUtilizationCell(utilizationSpecification));
		return record;
	}
	
	/**
	 * The text is the resolved activity name, but the bookmark is built from the raw activity
	 * definition id. The bookmark therefore does not change when the name lookup falls back to the
	 * id.
	 */
	private TableCell buildUtilizationInActivitiesActivityNameCell(Activities activities,
			UtilizationSpecification utilizationSpecification) {
		String text = buildActivityName(activities, utilizationSpecification);
		String bookmarkName = buildActivityBookmarkName(utilizationSpecification);
		return TableUtils.buildTableCell(text, bookmarkName);
	}
	
	// Falls back to the activity definition id when the process has no such activity
	private String buildActivityName(Activities activities, UtilizationSpecification utilizationSpecification) {
		String activityDefId = utilizationSpecification.getActivityDefId();
		Activity activity = activities.getActivity(activityDefId);
		if (activity != null) {
			return activity.getName();
		} else {
			return activityDefId;
		}
	}
	
	/**
	 * The bookmark name depends only on the activity definition id, not on the activity's display
	 * name.
	 */
	private String buildActivityBookmarkName(UtilizationSpecification utilizationSpecification) {
		return BookmarkNameUtils.getNameForActivity(utilizationSpecification.getActivityDefId());
	}
	
	private TableCell buildUtilizationInActivitiesUtilizationCell(UtilizationSpecification utilizationSpecification) {
		return TableUtils.buildTableCell(utilizationSpecification.getDescription());
	}
	
	/**
	 * Text form: passes the untranslated title key and plain text to SubchapterBuilder.
	 */
	private void buildPoint(Documentation documentation, String titleKey, String text) {
		subchapterBuilder.build(documentation, titleKey, text);
	}
	
	/**
	 * Table form, used by the columns point and the utilization-in-activities point.
	 */
	private void buildPoint(Documentation documentation, String titleKey, TableHeaders headers, TableRecords records) {
		subchapterBuilder.build(documentation, titleKey, headers, records);
	}
	
}
