-- The plugin's tables in the server's database: configuration and dictionaries its components read, and the tables its exports and imports write.

-- Order requests (zapotrzebowania) and their lines
CREATE TABLE IF NOT EXISTS pm_cust_zamowienia_poufne (
  nr_zapotrzebowania VARCHAR(100), nip_dostawcy VARCHAR(50), nr_dostawcy VARCHAR(50), nazwa_dostawcy VARCHAR(255),
  kraj_dostawcy VARCHAR(100), miasto_dostawcy VARCHAR(100), kod_pocztowy_dostawcy VARCHAR(20), adres_dostawcy VARCHAR(255),
  procent_tolerancji VARCHAR(20), faktury_czesciowe VARCHAR(10), zatwierdzajacy_po VARCHAR(255), kanal_sprzedazy VARCHAR(100),
  zamowienie_zakonczone VARCHAR(10));
CREATE TABLE IF NOT EXISTS pm_cust_zamowienia_marketingowe (
  nr_zapotrzebowania VARCHAR(100), nip_dostawcy VARCHAR(50), nr_dostawcy VARCHAR(50), nazwa_dostawcy VARCHAR(255),
  kraj_dostawcy VARCHAR(100), miasto_dostawcy VARCHAR(100), kod_pocztowy_dostawcy VARCHAR(20), adres_dostawcy VARCHAR(255),
  zatwierdzajacy_po VARCHAR(255), kanal_sprzedazy VARCHAR(100), zamowienie_zakonczone VARCHAR(10));
CREATE TABLE IF NOT EXISTS pm_cust_zamowienia_pozostale (
  nr_zapotrzebowania VARCHAR(100), nip_dostawcy VARCHAR(50), nr_dostawcy VARCHAR(50), nazwa_dostawcy VARCHAR(255),
  kraj_dostawcy VARCHAR(100), miasto_dostawcy VARCHAR(100), kod_pocztowy_dostawcy VARCHAR(20), adres_dostawcy VARCHAR(255),
  procent_tolerancji VARCHAR(20), faktury_czesciowe VARCHAR(10), zatwierdzajacy_po VARCHAR(255), kanal_sprzedazy VARCHAR(100),
  zamowienie_zakonczone VARCHAR(10));
CREATE TABLE IF NOT EXISTS pm_cust_zamowienia_capex (
  nr_zapotrzebowania VARCHAR(100), nip_dostawcy VARCHAR(50), nr_dostawcy VARCHAR(50), nazwa_dostawcy VARCHAR(255),
  kraj_dostawcy VARCHAR(100), miasto_dostawcy VARCHAR(100), kod_pocztowy_dostawcy VARCHAR(20), adres_dostawcy VARCHAR(255),
  zatwierdzajacy_po VARCHAR(255), zamowienie_zakonczone VARCHAR(10));
CREATE TABLE IF NOT EXISTS vw_zamowienia_poufne_table_data (
  nr_zapotrzebowania VARCHAR(100), nr_linii_zamowienia VARCHAR(20), przedmiot_zakupu VARCHAR(255), konto VARCHAR(50), pod VARCHAR(50),
  lok VARCHAR(50), mpk VARCHAR(50), ilosc VARCHAR(20), cena_jedn_netto VARCHAR(20), wartosc_netto DECIMAL(18,2), waluta VARCHAR(10),
  data_kursu VARCHAR(20), kurs VARCHAR(20), wartosc_netto_pln DECIMAL(18,2));
CREATE TABLE IF NOT EXISTS vw_zamowienia_marketingowe_table_data (
  nr_zapotrzebowania VARCHAR(100), nr_linii_zamowienia VARCHAR(20), przedmiot_zakupu VARCHAR(255), konto VARCHAR(50), pod VARCHAR(50),
  lok VARCHAR(50), mpk VARCHAR(50), spk_kanal VARCHAR(50), odbiorca VARCHAR(50), ilosc VARCHAR(20), cena_jedn_netto VARCHAR(20),
  wartosc_netto DECIMAL(18,2), waluta VARCHAR(10), data_kursu VARCHAR(20), kurs VARCHAR(20), wartosc_netto_pln DECIMAL(18,2));
CREATE TABLE IF NOT EXISTS vw_zamowienia_pozostale_table_data (
  nr_zapotrzebowania VARCHAR(100), nr_linii_zamowienia VARCHAR(20), przedmiot_zakupu VARCHAR(255), konto VARCHAR(50), pod VARCHAR(50),
  lok VARCHAR(50), mpk VARCHAR(50), ilosc VARCHAR(20), cena_jedn_netto VARCHAR(20), wartosc_netto DECIMAL(18,2), waluta VARCHAR(10),
  data_kursu VARCHAR(20), kurs VARCHAR(20), wartosc_netto_pln DECIMAL(18,2));
CREATE TABLE IF NOT EXISTS vw_zamowienia_capex_table_data (
  nr_zapotrzebowania VARCHAR(100), nr_linii_zamowienia VARCHAR(20), przedmiot_zakupu VARCHAR(255), konto VARCHAR(50), ilosc VARCHAR(20),
  cena_jedn_netto VARCHAR(20), wartosc_netto DECIMAL(18,2), waluta VARCHAR(10), data_kursu VARCHAR(20), kurs VARCHAR(20),
  wartosc_netto_pln DECIMAL(18,2));

-- Cost bookings, limits and accounts
CREATE TABLE IF NOT EXISTS pm_cust_tab_ksiegowan_kosztow (konto VARCHAR(50), lok VARCHAR(50), mpk VARCHAR(50), spk VARCHAR(50), odbiorca VARCHAR(50));
CREATE TABLE IF NOT EXISTS pm_cust_po_limity_ilosc_ofert (limit_kwotowy DECIMAL(18,2), ilosc_ofert INT);
CREATE TABLE IF NOT EXISTS pm_cust_po_limity_kupcy (grupa_uzytkownik VARCHAR(255), limit_kwotowy DECIMAL(18,2));
CREATE TABLE IF NOT EXISTS pm_cust_po_limity_dyrektor_dzialu_zakupow (grupa_uzytkownik VARCHAR(255), limit_kwotowy DECIMAL(18,2));
CREATE TABLE IF NOT EXISTS pm_cust_mpk (mpk VARCHAR(50), wlasciciel VARCHAR(255), kupiec VARCHAR(255), limit_kwotowy DECIMAL(18,2));
CREATE TABLE IF NOT EXISTS pm_cust_konto (konto VARCHAR(50), rodzaj_wniosku VARCHAR(100));

-- Invoice export to the accounting system
CREATE TABLE IF NOT EXISTS secretariattable (
  barcode VARCHAR(100), invoice VARCHAR(100), invoicetype INT, filename VARCHAR(255), purchid VARCHAR(1000), acceptancestatus INT,
  correction VARCHAR(20), accountid VARCHAR(100), ksefreferencenumber_arc VARCHAR(100), nip VARCHAR(50), forma_platnosci VARCHAR(100));
CREATE TABLE IF NOT EXISTS secretariatline (
  barcode VARCHAR(100), transdate TIMESTAMP, vendaccount VARCHAR(50), accounttype INT, ledgerdimension VARCHAR(100), txt VARCHAR(255),
  amountcurdebit DECIMAL(18,2), amountcurcredit DECIMAL(18,2), amountcurnetto DECIMAL(18,2), amountcurtax DECIMAL(18,2),
  currencycode VARCHAR(10), taxcode VARCHAR(20), vatduedate_w TIMESTAMP, receiptdate_w TIMESTAMP, exchrate DECIMAL(18,6),
  invoice VARCHAR(100), due TIMESTAMP, documentnum VARCHAR(100), documentdate TIMESTAMP, approver VARCHAR(100));

-- Approvers of systems and departments, areas of use
CREATE TABLE IF NOT EXISTS pm_cust_system_symbol_stanowiska (nazwa_systemu VARCHAR(255), symbol_stanowiska VARCHAR(255));
CREATE TABLE IF NOT EXISTS pm_cust_dzial_symbol_stanowiska (dzial VARCHAR(255), symbol_stanowiska VARCHAR(255));
CREATE TABLE IF NOT EXISTS pm_cust_sub_area_of_use (area VARCHAR(255), sub_area VARCHAR(255));

-- Invoice circulation: VAT rates, goods receipt matching, postings from the accounting system, acceptors
CREATE TABLE IF NOT EXISTS pm_cust_stawka_vat (stawka_vat VARCHAR(20), stawka_vat_liczba DECIMAL(5,2));
CREATE TABLE IF NOT EXISTS pm_cust_f_magazynowa_tabela_zgodnosci (
  identyfikator_dokumentu VARCHAR(100), zgodna VARCHAR(10), Nr_fakt VARCHAR(100), Nr_PZ VARCHAR(100), Nr_kPZ VARCHAR(100),
  Powod_niezgodnosci VARCHAR(1000));
CREATE TABLE IF NOT EXISTS Wf_sage_confirmed (plusworkflow_id VARCHAR(100), symfonia_id VARCHAR(100), data_ksiegowania DATE);
CREATE TABLE IF NOT EXISTS pm_cust_temp_uzytkownicy_akc1 (login_uzytkownika VARCHAR(255));
CREATE TABLE IF NOT EXISTS pm_cust_temp_uzytkownicy_akc2 (login_uzytkownika VARCHAR(255));
CREATE TABLE IF NOT EXISTS pm_cust_lokalizacje (lokalizacja VARCHAR(255), adres_email VARCHAR(255));

-- Dictionaries copied from the accounting system
CREATE TABLE IF NOT EXISTS pm_cust_typ_rejestru (id INT IDENTITY PRIMARY KEY, wartosc VARCHAR(100), opis VARCHAR(255));
CREATE TABLE IF NOT EXISTS pm_cust_zst (
  rokId INT, pozycja INT, element VARCHAR(100), nazwa_planu_kont VARCHAR(255), skrot_planu_kont VARCHAR(100), typ INT, syntet INT,
  nazwa_slownika VARCHAR(255), skrot_slownika VARCHAR(100));
CREATE TABLE IF NOT EXISTS pm_cust_mpks_acceptances (id VARCHAR(20), typ VARCHAR(20), numer VARCHAR(20), nazwa VARCHAR(255), aktywny VARCHAR(10));
CREATE TABLE IF NOT EXISTS pm_cust_types_of_costs (id VARCHAR(20), typ VARCHAR(20), numer VARCHAR(20), nazwa VARCHAR(255), aktywny VARCHAR(10));
CREATE TABLE IF NOT EXISTS pm_cust_DaneKh (
  id INT IDENTITY PRIMARY KEY, nazwa VARCHAR(150), nip VARCHAR(20), miejscowosc VARCHAR(100), ulica VARCHAR(50), dom VARCHAR(15),
  lokal VARCHAR(15), kodPocztowy VARCHAR(10), skrot VARCHAR(50), jednostkaPowiazana SMALLINT, kontrahent INT, PESEL VARCHAR(20),
  REGON VARCHAR(20), nip_ue VARCHAR(30), notatka VARCHAR(1000), data_modyfikacji VARCHAR(30), id_wercom_kontrahent_view INT,
  aktywny INT DEFAULT 1);

-- Car rental agreements
CREATE TABLE IF NOT EXISTS pm_cust_auto_rent_data (
  agreement_id VARCHAR(50), autorent_agreement_id VARCHAR(50), autoteam_agreement_id VARCHAR(50), car_group_prefix VARCHAR(50),
  date_from VARCHAR(30), date_to VARCHAR(30), brand VARCHAR(100), model VARCHAR(100), registration_number VARCHAR(30), vin VARCHAR(50),
  client_name VARCHAR(100), client_surname VARCHAR(100), mileage_from VARCHAR(20), mileage_to VARCHAR(20), rent_type VARCHAR(255),
  rent_status VARCHAR(100), wf_status INT DEFAULT 0);

-- Balance applications, sales invoice distribution
CREATE TABLE IF NOT EXISTS pm_cust_wos_tabela_konfiguracyjna (spolka VARCHAR(50), prog VARCHAR(30), ilosc_dni_obowiazywania_salda VARCHAR(10));
CREATE TABLE IF NOT EXISTS pm_cust_pr_ph_biezace (spolka VARCHAR(50), id_ph_biezacy VARCHAR(100), id_dyrektor_regionalny VARCHAR(100));
CREATE TABLE IF NOT EXISTS wos_data (
  id_spolki VARCHAR(50), id_firmy VARCHAR(50), nr_wniosku VARCHAR(100), wnioskujacy_login VARCHAR(100), uwagi_krd VARCHAR(1000),
  uwagi_windykacji VARCHAR(1000), atriadus VARCHAR(100), atriadus_windykacja VARCHAR(100), hermes VARCHAR(100), krd VARCHAR(100),
  proponowana_forma_platnosci VARCHAR(100), proponowana_nowe_saldo DECIMAL(18,2), data_od_kiedy_obowiazuje_saldo VARCHAR(10),
  data_do_kiedy_obowiazuje_saldo VARCHAR(10), powiadomienie_wyslane VARCHAR(10));
CREATE SYNONYM IF NOT EXISTS dbo.wos_data FOR PUBLIC.wos_data;
CREATE TABLE IF NOT EXISTS pdfs_konfiguracja_skrzynek_mailowych (
  id_spolki VARCHAR(50), serwer VARCHAR(255), port VARCHAR(10), smtp_auth_enabled VARCHAR(10), adres_nadawcy VARCHAR(255),
  uzytkownik VARCHAR(255), haslo VARCHAR(255), ssl VARCHAR(10), tls VARCHAR(10));
CREATE TABLE IF NOT EXISTS pf_spolki (spolka VARCHAR(255), id_spolki VARCHAR(50), nip VARCHAR(20));

-- Courts, contractors and companies copied from the central register
CREATE TABLE IF NOT EXISTS pm_cust_scv_sady (id INT IDENTITY PRIMARY KEY, nazwa VARCHAR(255), skrot VARCHAR(100), kod VARCHAR(50), nip VARCHAR(20), regon VARCHAR(20), adres VARCHAR(500));
CREATE TABLE IF NOT EXISTS pm_cust_scv_kontrahenci (id INT IDENTITY PRIMARY KEY, nazwa VARCHAR(255), skrot VARCHAR(100), kod VARCHAR(50), nip VARCHAR(20), regon VARCHAR(20), adres VARCHAR(500));
CREATE TABLE IF NOT EXISTS pm_cust_scv_spolki (id INT IDENTITY PRIMARY KEY, nazwa VARCHAR(255));

-- Saved queries by name (bank accounts of contractors)
CREATE TABLE IF NOT EXISTS pm_dbqueries (query_name VARCHAR(255), query VARCHAR(4000));

-- Delegations: settlement, route and quantities per delegation number
CREATE TABLE IF NOT EXISTS roz_del (
  nr_delegacji VARCHAR(100), adres_uzytkownika_pojazdu VARCHAR(500), cel_delegacji VARCHAR(1000), data_odjazdu VARCHAR(30),
  data_powrotu VARCHAR(30), data_wydania_zaliczki VARCHAR(30), daty_zgodne_z_wnioskiem BOOLEAN, dieta_kraj DOUBLE, dieta_zagranica DOUBLE,
  godziny_w_delegacji INT, imie_nazwisko VARCHAR(255), kilometrowka DOUBLE, koszty_paliwa VARCHAR(100), kraje_docelowe VARCHAR(500),
  marka_pojazdu VARCHAR(100), miasto_docelowe VARCHAR(255), minuty_w_delegacji BIGINT, nr_rejestracyjny VARCHAR(30), pojemnosc_silnika DOUBLE,
  ryczalt_noclegi_kraj DOUBLE, ryczalt_noclegi_zagranica DOUBLE, ryczalt_srodki_miejskie_kraj DOUBLE, ryczalt_srodki_miejskie_zagranica DOUBLE,
  ryczalt_za_przejazdy_do_z_dworca DOUBLE, sr_lokomocji VARCHAR(255), srodek_transportu VARCHAR(255), stawka_za_1_km DOUBLE,
  suma_wydatki DOUBLE, typ_delegacji VARCHAR(50), uwagi VARCHAR(1000));
CREATE TABLE IF NOT EXISTS roz_del_trasa (
  id INT IDENTITY PRIMARY KEY, data_przekroczenia_granicy VARCHAR(30), godzina_przekroczenia_granicy VARCHAR(10), km VARCHAR(20), lp INT,
  przyjazd_data VARCHAR(30), przyjazd_godzina VARCHAR(10), przyjazd_kraj VARCHAR(100), przyjazd_miejscowosc VARCHAR(255),
  srodek_transportu VARCHAR(255), wyjazd_data VARCHAR(30), wyjazd_godzina VARCHAR(10), wyjazd_kraj VARCHAR(100), wyjazd_miejscowosc VARCHAR(255),
  nr_delegacji VARCHAR(100));
CREATE TABLE IF NOT EXISTS roz_del_ilosci (
  id INT IDENTITY PRIMARY KEY, calodobowe_wyzywienie VARCHAR(10), data_kursu VARCHAR(30), dieta_w_walucie_kraju DOUBLE,
  dieta_w_walucie_kraju_bez_rycz DOUBLE, ilosc_diet DOUBLE, ilosc_diet_bez_rycz DOUBLE, kraj VARCHAR(100), kurs_walutowy DOUBLE,
  minuty_w_delegacji BIGINT, niezapewnione_doby_komunikacji_miejskiej INT, niezapewnione_noclegi INT, niezapewnione_przejazdy_do_z_dworca DOUBLE,
  ryczalt_doby_kom_miejskiej DOUBLE, ryczalt_noclegi DOUBLE, ryczalt_przejazdy_do_z_dworca DOUBLE, stawka_diety DOUBLE, waluta VARCHAR(10),
  zapewnione_kolacje INT, zapewnione_obiady INT, zapewnione_sniadania INT, nr_delegacji VARCHAR(100), dieta_pelna_w_walucie DOUBLE,
  dieta_potracenia_w_walucie DOUBLE);
