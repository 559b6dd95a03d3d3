/*
 * Holds fixed lists of column identifiers for dynamic tables and hands them out through static
 * getters. COL_IDS has 28 ids ending in row_comment. COL_IDS_NEW has 38. COL_IDS_LOG is the first
 * 34 of COL_IDS_NEW, through when_needed. LOC_COL_IDS has 23 ids in its own order, and
 * TAB2_COL_IDS has four po_ ids.
 */
package com.valdador.plugin.eo;

public class DynamicTableColumns {

	/**
	 * Differs from COL_IDS_NEW in three ways. It lacks change_available_from_p and
	 * availibility_date, and it lacks the columns after lead_time. It also ends with row_comment,
	 * which no other list here contains.
	 */
	private static String[] COL_IDS = { "new_item_no", 
			"old_item_no", 
			"item_name",
			"new_item", 
			"type_of_purchase", 
			"item_desc",
			"sigs",
			"product_group", 
			"revision",
			"item_status",
			"change_availibility",
			"vendor_no",
			"vendor_name",
			"responsible_sourcing",
			"responsible_sourcing_login",
			"responsible_logistics",
			"responsible_logistics_login",
			"stock_in_mau",
			"stock_value_in_mau",
			"stock_end_date", 
			"decision",
			"sourcing_needed",
			"influence_on_project",
			"influence_desc",
			"belongs_to",
			"subprocess_line_id",  
			"lead_time",
			"row_comment"
			};
	
	/**
	 * change_available_from_p and availibility_date are the two ids that LP_Tools drops from a new
	 * process context when the stored context lacks them.
	 */
	private static String[] COL_IDS_NEW = { "new_item_no", 
			"old_item_no", 
			"item_name",
			"new_item", 
			"type_of_purchase", 
			"item_desc",			
			"sigs",
			"product_group", 
			"revision",
			"item_status",
			"change_availibility",
			"change_available_from_p",
			"availibility_date",
			"vendor_no",
			"vendor_name",
			"responsible_sourcing",
			"responsible_sourcing_login",
			"responsible_logistics",
			"responsible_logistics_login",
			"stock_in_mau",
			"stock_value_in_mau",
			"stock_end_date", 
			"decision",
			"sourcing_needed",
			"influence_on_project",
			"influence_desc",
			"belongs_to",
			"subprocess_line_id", 
			"lead_time",
			"sourcing_start_date",
			"logistics_start_date",
			"process_end_date",
			"critical_item",
			"when_needed",
			"material_planner_needed",
			"pp_needed",
			"obsolete",
			"possibility_of_rework"
			};
	
	private static String[] COL_IDS_LOG = { "new_item_no", 
			"old_item_no", 
			"item_name",
			"new_item", 
			"type_of_purchase", 
			"item_desc",			
			"sigs",
			"product_group", 
			"revision",
			"item_status",
			"change_availibility",
			"change_available_from_p",
			"availibility_date",
			"vendor_no",
			"vendor_name",
			"responsible_sourcing",
			"responsible_sourcing_login",
			"responsible_logistics",
			"responsible_logistics_login",
			"stock_in_mau",
			"stock_value_in_mau",
			"stock_end_date", 
			"decision",
			"sourcing_needed",
			"influence_on_project",
			"influence_desc",
			"belongs_to",
			"subprocess_line_id", 
			"lead_time",
			"sourcing_start_date",
			"logistics_start_date",
			"process_end_date",
			"critical_item",
			"when_needed"
			};

	
	/**
	 * Includes finance_start_date and project_demand, which appear in no other list here. It
	 * leaves out old_item_no, the stock columns and decision.
	 */
	private static String[] LOC_COL_IDS =  { 
			"new_item_no", 
			"revision",
			"new_item", 
			"item_name",
			"item_desc",
			"sigs",
			"product_group", 
			"critical_item",
			"vendor_no",
			"vendor_name",
			"responsible_sourcing",
			"responsible_sourcing_login",
			"responsible_logistics",
			"responsible_logistics_login",
			"subprocess_line_id",  
			"sourcing_needed",
			"sourcing_start_date",
			"finance_start_date",
			"logistics_start_date",
			"process_end_date",
			"item_status",
			"when_needed",
			"project_demand"
			};


	private static String[] TAB2_COL_IDS = {"po_number",
			"po_influence_on_project",
			"po_influence_desc",
			"po_comment"
		};
	
	
	/**
	 * Every getter returns the array field itself, so a caller that writes into the returned array
	 * changes it for all later callers. Callers receive the ids in the order listed above.
	 */
	public static String[] getColumns() {
		return COL_IDS;
	}
	
	public static String[] getColumnsNew() {
		return COL_IDS_NEW;
	}
	
	public static String[] getColumnsForLocalization() {
		return LOC_COL_IDS;
	}
	
	public static String[] getTab2Columns() {
		return TAB2_COL_IDS;
	}
	
	public static String[] getColumnsLog() {
		return COL_IDS_LOG;
	}
}
