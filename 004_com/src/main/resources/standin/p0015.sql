-- Tables, sequences and stored data chooser queries of extension P0015 (CKD disputed issues, PW returns) in the server's database.
CREATE SEQUENCE IF NOT EXISTS ckd_pw_seq start with 1 increment by 50;
CREATE SEQUENCE IF NOT EXISTS custom_user_auth_seq start with 1 increment by 50;
CREATE SEQUENCE IF NOT EXISTS dossier_fvat_seq start with 1 increment by 50;
CREATE SEQUENCE IF NOT EXISTS dossier_rec_seq start with 1 increment by 50;
CREATE SEQUENCE IF NOT EXISTS dossier_seq start with 1 increment by 50;
CREATE SEQUENCE IF NOT EXISTS PM_ID_SEQ_ADDRESSES start with 1 increment by 1;
CREATE SEQUENCE IF NOT EXISTS PM_ID_SEQ_CATEGORY start with 1 increment by 1;
CREATE SEQUENCE IF NOT EXISTS PM_ID_SEQ_CURRENCY start with 1 increment by 1;
CREATE SEQUENCE IF NOT EXISTS PM_ID_SEQ_JEDNOSTKI start with 1 increment by 1;
CREATE SEQUENCE IF NOT EXISTS PM_ID_SEQ_KOD_PROJEKTU start with 1 increment by 1;
CREATE SEQUENCE IF NOT EXISTS PM_ID_SEQ_MPK start with 1 increment by 1;
CREATE SEQUENCE IF NOT EXISTS PM_ID_SEQ_OPISY_PBU start with 1 increment by 1;
CREATE SEQUENCE IF NOT EXISTS PM_ID_SEQ_PROJEKT start with 1 increment by 1;
CREATE SEQUENCE IF NOT EXISTS PM_ID_SEQ_SKLEPY start with 1 increment by 1;
CREATE SEQUENCE IF NOT EXISTS PM_ID_SEQ_USER_INIT_DATA start with 1 increment by 1;
CREATE SEQUENCE IF NOT EXISTS PM_ID_SEQ_VAT start with 1 increment by 1;
CREATE TABLE IF NOT EXISTS pm_cast_addresses (id bigint not null, nr integer not null, address_ck varchar(255) not null, localization varchar(255) not null, localization2 varchar(255) not null, name varchar(255) not null, street varchar(255) not null, town varchar(255) not null, primary key (id));
CREATE TABLE IF NOT EXISTS pm_cast_category (id bigint not null, nr integer not null, code varchar(255) not null, name varchar(255) not null, primary key (id));
CREATE TABLE IF NOT EXISTS pm_cast_currency (id bigint not null, nr integer not null, code varchar(255) not null, primary key (id));
CREATE TABLE IF NOT EXISTS pm_cast_kod_jednostki (id bigint not null, nr integer not null, opis varchar(255) not null, wartosc varchar(255) not null, primary key (id));
CREATE TABLE IF NOT EXISTS pm_cast_kod_projektu (id bigint not null, nr integer not null, kodProjektu varchar(255) not null, opis varchar(255) not null, primary key (id));
CREATE TABLE IF NOT EXISTS pm_cast_mpk (id bigint not null, nr integer not null, ckd varchar(255) not null, mpk varchar(255) not null, opis varchar(255) not null, translatedValue varchar(255) not null, value varchar(255) not null, primary key (id));
CREATE TABLE IF NOT EXISTS pm_cast_opisy_pbu (id bigint not null, nr integer not null, description varchar(255) not null, value varchar(255) not null, primary key (id));
CREATE TABLE IF NOT EXISTS pm_cast_oracle_history (activity_id varchar(100) not null, operation varchar(1) not null, process_id varchar(100) not null, generate_date date, category varchar(255), currency varchar(255), document_id varchar(255), primary key (activity_id, operation, process_id));
CREATE TABLE IF NOT EXISTS pm_cast_projekt (id bigint not null, nr integer not null, description varchar(255) not null, opis varchar(255) not null, projekt varchar(255) not null, translatedValue varchar(255) not null, value varchar(255) not null, primary key (id));
CREATE TABLE IF NOT EXISTS pm_cast_send_to_oracle (activity_id varchar(100) not null, operation varchar(1) not null, process_id varchar(100) not null, generate_date date, category varchar(255), currency varchar(255), document_id varchar(255), primary key (activity_id, operation, process_id));
CREATE TABLE IF NOT EXISTS pm_cast_sklepy (id bigint not null, nr integer not null, ckd varchar(255) not null, opis varchar(255) not null, sklep varchar(255) not null, translatedValue varchar(255) not null, value varchar(255) not null, primary key (id));
CREATE TABLE IF NOT EXISTS pm_cast_user_init_data (id bigint not null, nr integer not null, konto varchar(255) not null, login varchar(255) not null, pbu varchar(255) not null, primary key (id));
CREATE TABLE IF NOT EXISTS pm_cast_vat (id bigint not null, nr integer not null, description varchar(255) not null, segment_1 varchar(255) not null, segment_2 varchar(255) not null, segment_3 varchar(255) not null, segment_4 varchar(255) not null, segment_5 varchar(255) not null, segment_6 varchar(255) not null, segment_7 varchar(255) not null, segment_8 varchar(255) not null, value varchar(255) not null, primary key (id));
CREATE TABLE IF NOT EXISTS pm_ckd_dossier_fvat (id bigint not null, data_faktury timestamp, data_zdz timestamp, id_faktury bigint, nr_faktury varchar(255), protokol bigint, rodzaj varchar(255), suma_brutto double, suma_netto double, termin_platnosci timestamp, typ char(1), dossier bigint not null, primary key (id));
CREATE TABLE IF NOT EXISTS pm_ckd_dossier_fvat_line (nr_linii integer not null, cena double, ean varchar(255), ilosc double, kwota_kosztu double, opis varchar(255), referencja_lm varchar(255), typ_kosztu varchar(255), fvat bigint not null, dossier bigint not null, primary key (dossier, fvat, nr_linii));
CREATE TABLE IF NOT EXISTS pm_ckd_dossier_header (id bigint not null, data_zakwestionowania timestamp, date_of_update timestamp, dzial varchar(255), ipao_date timestamp, kurs_spot double, kwota_rozbieznosci double, nr_dossier bigint, nr_dostawcy_ipao varchar(255), nr_oracle varchar(255), nr_zdz varchar(255), store_no integer, waluta varchar(255), primary key (id));
CREATE TABLE IF NOT EXISTS pm_ckd_dossier_list (ipao_date timestamp not null, nr_dossier bigint not null, store_no integer not null, date_of_check timestamp, ipao_open boolean, message varchar(255), processid varchar(255), sod_open boolean, sod_start_date timestamp, primary key (ipao_date, nr_dossier, store_no));
CREATE TABLE IF NOT EXISTS pm_ckd_dossier_rec (id bigint not null, data_odbioru timestamp, data_waloryzacji timestamp, data_zamowienia timestamp, id_zamowienia bigint, jednostka_franco varchar(255), kwota_boni double, kwota_franco double, kwota_zwalo double, nr_zamowienia bigint, odbior bigint, tryb_odbioru varchar(255), wielkosc_franco double, dossier bigint not null, primary key (id));
CREATE TABLE IF NOT EXISTS pm_ckd_dossier_rec_line (nr_linii integer not null, cena double, ean varchar(255), ilosc_wz double, ilosc_zwalo double, jednostka_przel varchar(255), opis varchar(255), przelicznik double, referencja_lm varchar(255), uszkodzenia double, rec bigint not null, dossier bigint not null, primary key (dossier, nr_linii, rec));
CREATE TABLE IF NOT EXISTS pm_ckd_pw_table (id bigint not null, attached_to varchar(255), date_of_record timestamp, date_of_update timestamp, faktura_do_anulacji boolean, id_rejestracji varchar(255), korekta_processid varchar(255), nr_bonu_wyjscia varchar(255), nr_odbioru varchar(255), original_processid varchar(255), owner varchar(255), sod_open boolean, status_dossier varchar(255), store_no integer, update_processid varchar(255), updated_by varchar(255), primary key (id));
CREATE TABLE IF NOT EXISTS pm_custom_user_authentication (id bigint not null, cid varchar(255), date_of_update timestamp, distinguished_name varchar(255), login varchar(255), org_unit varchar(255), position varchar(255), primary key (id));
ALTER TABLE pm_ckd_dossier_fvat ADD CONSTRAINT IF NOT EXISTS FKmvlr1qfcwcjih64ahxvmp5tcr foreign key (dossier) references pm_ckd_dossier_header;
ALTER TABLE pm_ckd_dossier_fvat_line ADD CONSTRAINT IF NOT EXISTS FK3u97nxvy5ak8anjmn3ekhh7xb foreign key (fvat) references pm_ckd_dossier_fvat;
ALTER TABLE pm_ckd_dossier_fvat_line ADD CONSTRAINT IF NOT EXISTS FKr1wwakncphxm522y5kp7b9yik foreign key (dossier) references pm_ckd_dossier_header;
ALTER TABLE pm_ckd_dossier_rec ADD CONSTRAINT IF NOT EXISTS FKfmrodkds8q2f7i1thv4dfpgy3 foreign key (dossier) references pm_ckd_dossier_header;
ALTER TABLE pm_ckd_dossier_rec_line ADD CONSTRAINT IF NOT EXISTS FKhmf7k85yuo3kexwxdoijimcf5 foreign key (rec) references pm_ckd_dossier_rec;
ALTER TABLE pm_ckd_dossier_rec_line ADD CONSTRAINT IF NOT EXISTS FK6ig1rtslgysbf3404s7j5909f foreign key (dossier) references pm_ckd_dossier_header;
-- Payment terms of supplier invoices: days and formula (A, D, F, Q) by symbol.
CREATE TABLE IF NOT EXISTS pm_custom_terminy_platnosci (symbol VARCHAR(255) PRIMARY KEY, dni VARCHAR(20) NOT NULL, formula VARCHAR(10));
-- Customers of PW sales invoices by NIP.
CREATE TABLE IF NOT EXISTS pm_ckd_pw_klienci (nip VARCHAR(50) PRIMARY KEY, nr_oracle VARCHAR(255), siedziba VARCHAR(1000), nr_klienta VARCHAR(255), termin_platnosci VARCHAR(255));
-- Users of a shop (organizational unit symbol :sklep) by their CKD role.
MERGE INTO pm_datachooser_queries (name, query_text) KEY (name) VALUES ('ckd_get_ksie_for_store', 'SELECT DISTINCT usertable.userid AS "user" FROM usertable JOIN pm_positions ON pm_positions.userid = usertable.objectid JOIN pm_position_role ON pm_position_role.positionid = pm_positions.id JOIN pm_roles ON pm_roles.id = pm_position_role.roleid JOIN pm_organizationalunits ON pm_organizationalunits.id = pm_positions.organizationalunitid WHERE pm_roles.roleid LIKE ''ckd_ksiegowa_s%'' AND pm_organizationalunits.organizationalunitsymbol = :sklep');
MERGE INTO pm_datachooser_queries (name, query_text) KEY (name) VALUES ('ckd_get_dpt_for_store', 'SELECT DISTINCT usertable.userid AS "user" FROM usertable JOIN pm_positions ON pm_positions.userid = usertable.objectid JOIN pm_position_role ON pm_position_role.positionid = pm_positions.id JOIN pm_roles ON pm_roles.id = pm_position_role.roleid JOIN pm_organizationalunits ON pm_organizationalunits.id = pm_positions.organizationalunitid WHERE pm_roles.roleid = ''ckd_dpt'' AND pm_organizationalunits.organizationalunitsymbol = :sklep');
MERGE INTO pm_datachooser_queries (name, query_text) KEY (name) VALUES ('ckd_get_default_kz', 'SELECT DISTINCT usertable.userid AS "user" FROM usertable JOIN pm_positions ON pm_positions.userid = usertable.objectid JOIN pm_position_role ON pm_position_role.positionid = pm_positions.id JOIN pm_roles ON pm_roles.id = pm_position_role.roleid JOIN pm_organizationalunits ON pm_organizationalunits.id = pm_positions.organizationalunitid WHERE pm_roles.roleid = ''ckd_kontroler_zarzadzania'' AND pm_organizationalunits.organizationalunitsymbol = :sklep');
-- Document templates of the disputed issues summary, the PW disputed letter and the PW sales invoice and its correction (paths from the server's working directory).
MERGE INTO documenttemplates (name, templatepath) KEY (name) VALUES ('ckd_zestawienie', '004_com/src/main/resources/ckd/templates/ckd_zestawienie.docx');
MERGE INTO documenttemplates (name, templatepath) KEY (name) VALUES ('ckd_pw_ls', '004_com/src/main/resources/ckd/templates/ckd_pw_ls.docx');
MERGE INTO documenttemplates (name, templatepath) KEY (name) VALUES ('ckd_pw_fv', '004_com/src/main/resources/ckd/templates/ckd_pw_fv.docx');
MERGE INTO documenttemplates (name, templatepath) KEY (name) VALUES ('ckd_pw_kfv', '004_com/src/main/resources/ckd/templates/ckd_pw_kfv.docx');
