-- The plugin's tables in the server's database: the statutory payment terms (bad debt) of vendors, by company.
CREATE TABLE IF NOT EXISTS pm_cust_warunki_platnosci_bd (
  company_code VARCHAR(50), vendor_code VARCHAR(50), max_legal_payment_terms VARCHAR(50), bad_debt_indicator VARCHAR(10),
  company_status VARCHAR(50), valid_on DATE);
