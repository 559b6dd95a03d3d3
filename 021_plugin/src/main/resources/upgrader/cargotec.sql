-- The tables of the Cargotec extensions (EO, PR, business trips, OTM) in the server's database: dictionaries their
-- components read and the tables their imports write. The virtual tables tab_product_lines, tab_part_types and
-- tab_files are pm_cust_product_lines, pm_cust_part_types and pm_cust_files.

-- Product lines: their product groups and the people of each stage (logins, comma separated)
CREATE TABLE IF NOT EXISTS pm_cust_product_lines (
  col_product_line VARCHAR(255), col_product_groups VARCHAR(2000), col_involved VARCHAR(2000), col_administrator VARCHAR(2000),
  col_sourcing_involved VARCHAR(2000), col_sourcing_administrator VARCHAR(2000), col_quality_involved VARCHAR(2000));
-- Part types and whether they need sourcing and logistics (Yes/No)
CREATE TABLE IF NOT EXISTS pm_cust_part_types (col_part_type VARCHAR(255), col_sourcing VARCHAR(10), col_logistic VARCHAR(10));
-- Files on the server the assignments read (Items, Employees)
CREATE TABLE IF NOT EXISTS pm_cust_files (col_file_name VARCHAR(255), col_file_path VARCHAR(2000));
-- Business partners (vendors)
CREATE TABLE IF NOT EXISTS pm_cust_kontrahenci (
  bp_partner VARCHAR(50), bp_name VARCHAR(255), tax_code VARCHAR(50), address_street VARCHAR(255), address_postal_code VARCHAR(20),
  address_city VARCHAR(100), address_country_short VARCHAR(10));
-- Item data imported from the ERP's XLS export (importItemDataFromXLS)
CREATE TABLE IF NOT EXISTS pm_cust_eo_items (
  item VARCHAR(100), revision VARCHAR(50), description VARCHAR(1000), item_sigs VARCHAR(100), item_signal VARCHAR(100),
  vendor VARCHAR(100), vendor_name VARCHAR(255), lead_time VARCHAR(50), sourcing_responsible_code VARCHAR(100),
  sourcing_responsible_person VARCHAR(255), purchase_price VARCHAR(50), purchase_currency VARCHAR(10),
  planning_responsible_code VARCHAR(100), planning_responsible_name VARCHAR(255), stock VARCHAR(50), stock_value VARCHAR(50),
  estimated_cost_price VARCHAR(50));
-- The sourcing responsible taken when an item has none (its user number)
CREATE TABLE IF NOT EXISTS pm_cust_eo_default_sourcing_user (user_no VARCHAR(100));
-- Costs of the EO stages and subprocesses (hours and cost of an hour)
CREATE TABLE IF NOT EXISTS pm_cust_costs (col_id VARCHAR(100), col_hours DOUBLE, col_cost DOUBLE);
-- Cost centers: description, holder, company
CREATE TABLE IF NOT EXISTS pm_cust_cost_centers (
  cost_center VARCHAR(50), descr VARCHAR(255), responsible VARCHAR(255), col_company VARCHAR(100), status VARCHAR(20));
-- Who accepts the costs of a company
CREATE TABLE IF NOT EXISTS pm_cust_acceptance_assignments (
  col_company VARCHAR(100), col_fc VARCHAR(255), col_fcm VARCHAR(255), col_gm VARCHAR(255), cc_confirmation VARCHAR(255));
-- Monthly exchange rates of a year, one column a month
CREATE TABLE IF NOT EXISTS pm_cust_exchange_rates (
  currency VARCHAR(10), year VARCHAR(4), jan VARCHAR(20), feb VARCHAR(20), mar VARCHAR(20), apr VARCHAR(20), may VARCHAR(20),
  jun VARCHAR(20), jly VARCHAR(20), aug VARCHAR(20), sep VARCHAR(20), oct VARCHAR(20), nov VARCHAR(20), dece VARCHAR(20));
-- GL accounts of the companies
CREATE TABLE IF NOT EXISTS pm_cust_gl_accounts (gl_no VARCHAR(50), gl_descr VARCHAR(255), type_of_cost VARCHAR(100), col_company VARCHAR(100));
-- Purchase products
CREATE TABLE IF NOT EXISTS pm_cust_purchase_products (col_product_code VARCHAR(50), col_product_name VARCHAR(255));
-- Fixed assets register (updateAssetsFromXLS)
CREATE TABLE IF NOT EXISTS pm_cust_st_rejestr (numer_st VARCHAR(100), wartość_księgowa VARCHAR(50));
-- Budget reservations of purchase requests, and the budgets of the current year
CREATE TABLE IF NOT EXISTS reservations (
  cc VARCHAR(50), gl VARCHAR(50), gl_description VARCHAR(255), reserved_value DECIMAL(18,2), budget_type VARCHAR(50),
  budget_month VARCHAR(2), budget_year VARCHAR(4), process_id VARCHAR(255));
EXECUTE IMMEDIATE 'CREATE TABLE IF NOT EXISTS pm_cust_budgets_' || EXTRACT(YEAR FROM CURRENT_DATE) || ' (cc VARCHAR(50), gl VARCHAR(50),'
  || ' gl_description VARCHAR(255), budget_type VARCHAR(50), budget_month VARCHAR(2), budget_year VARCHAR(4), amount DECIMAL(18,2))';
