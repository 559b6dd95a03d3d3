-- Tables of the invoice process's e-invoice handler (127_plusefaktura) in the server's database: the handled mailboxes and the company of each.
CREATE TABLE IF NOT EXISTS pm_cust_tim_konf_skrzynki_efaktury (id bigint identity primary key, adres_skrzynki_email varchar(255));
CREATE TABLE IF NOT EXISTS pm_cust_spolki_email (id bigint identity primary key, nazwa varchar(255), email varchar(255));
