/*
 * Turns one submitted form (FormData) into a Symfonia document import: a C21_dokumenty header row,
 * its C21_zapisy ledger entries and, unless the document is flagged NOT, C21_rejVat VAT-register
 * rows, all tied to one document id. The constructor resolves the accounting-year id and reserves
 * the document id and, when the form has none, the document number through a SYS_NUMDOK record per
 * process id, so a repeated process id gets the values stored earlier. process() builds and saves
 * header, entries and VAT rows in that order, each in its own withinSession unit, and can then run
 * the import procedure. When any step throws, it deletes the rows by document id, children first,
 * and rethrows.
 */
package com.valdador.plugin.symfonia.intergration.algorythm;

import com.valdador.dbexplorer.database.Database;
import com.valdador.dbexplorer.database.DatabaseSession;
import com.valdador.dbexplorer.database.SessionUnit;
import com.valdador.plugin.symfonia.intergration.dbexplorer.CRUD_C21_Dokumenty_Impl;
import com.valdador.plugin.symfonia.intergration.dbexplorer.CRUD_C21_rejVat_Impl;
import com.valdador.plugin.symfonia.intergration.dbexplorer.CRUD_C21_zapisy_Impl;
import com.valdador.plugin.symfonia.intergration.dbexplorer.CRUD_Symfonia;
import com.valdador.plugin.symfonia.intergration.entity.AbstractSymfoniaTable;
import com.valdador.plugin.symfonia.intergration.entity.C21_Dokumenty;
import com.valdador.plugin.symfonia.intergration.entity.C21_rejVat;
import com.valdador.plugin.symfonia.intergration.entity.C21_zapisy;
import com.valdador.plugin.symfonia.intergration.entity.SYS_NUMDOK;
import com.valdador.plugin.symfonia.intergration.exceptions.NoRecordException;
import com.valdador.plugin.symfonia.intergration.services.SYS_NUMDOK_Service;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.joda.time.DateTime;
import org.springframework.transaction.annotation.Transactional;

/**
 * Each instance is bound to one form, and creating it already does database work: the year lookup
 * and the id and number reservations happen in the constructor, before process is called.
 */
public class AlgorythmDB {

	public static Logger log = Logger.getLogger(AlgorythmDB.class);

	/**
	 * Source of every value written; the constructor may write a generated document number back
	 * into it.
	 */
	private FormData formData;
	/**
	 * Accounting-year id from getCurrentRokID; used as the header year and as part of the number
	 * reservation key.
	 */
	private Short rokId;
	/**
	 * Foreign-currency document amount, set by createC21_Dokumenty to 0 when the currency is
	 * blank.
	 */
	private Double wkwota;
	/**
	 * Database holding the FK.* tables that are read and written.
	 */
	private Database db;
	/**
	 * Second database, used for the year lookup table and for the sessions opened around
	 * SYS_NUMDOK reservation.
	 */
	private Database dbSystem;
	/**
	 * Starts as the id reserved by getMaxDocID; process replaces it with the id read back after
	 * the header is saved, and entries, VAT rows and the cleanup deletes all use the current
	 * value.
	 */
	private Integer idDokumentu;
	/**
	 * Looks up and stores SYS_NUMDOK reservations by process id.
	 */
	private SYS_NUMDOK_Service sysNumDokService;

	/**
	 * Assignment order matters: formData and dbSystem must be set before getCurrentRokID, and
	 * rokId and sysNumDokService before the reservation calls. getMaxDocID runs before
	 * getNewNumerDokumentu, so for a new process id the first call creates the SYS_NUMDOK record
	 * holding the id and the second finds it with no number and fills that in.
	 */
	public AlgorythmDB(FormData formData, Database db, Database dbSystem, SYS_NUMDOK_Service sysNumDokService) {
		this.db = db;
		this.dbSystem = dbSystem;
		this.formData = formData;
		this.rokId = getCurrentRokID();
		this.sysNumDokService = sysNumDokService;
		this.idDokumentu = getMaxDocID("id", "[FK].[C21_dokumenty]", formData.getProcessId());
		// A number already on the form is kept and not reserved; otherwise the reserved number is
		// stored back into formData, where createC21_Dokumenty reads it.
		if (formData.getNumerDokumentu() == null) {
			formData.setNumerDokumentu(getNewNumerDokumentu(formData.getProcessId()));
		}
	}

	/**
	 * Metoda uruchamiajaca całą procedurę
	 * 
	 * @throws SQLException
	 */
	public void process() throws SQLException {
		// The steps depend on each other: entries and VAT rows are built only after the header id
		// is read back, so they carry the id the database actually holds for the header.
		try {

			log.debug("Algorytm Process");
			log.debug("Create C21_Dokumenty");
			C21_Dokumenty c21_dokumenty = createC21_Dokumenty();
			log.debug(c21_dokumenty.toString());
			save21Dokumenty(c21_dokumenty);

			log.debug("Get actualy id for C21_Dokumenty");
			// createC21_zapisy and createC21RejVat read idDokumentu, which is why they are called
			// only after this assignment.
			this.idDokumentu = getID(new CRUD_C21_Dokumenty_Impl(), c21_dokumenty);
			log.debug(idDokumentu);
			log.debug("Create C21_Zapisy");
			List<C21_zapisy> c21ZapisyList = createC21_zapisy();
			saveC21Zapisy(c21ZapisyList, c21_dokumenty);

			// Documents flagged NOT get no VAT-register rows; createC21_zapisy also skips their
			// VAT account entries.
			if (!formData.getDocumentNOT()) {
				List<C21_rejVat> c21RejVatList = createC21RejVat();
				saveC21rejVat(c21RejVatList, c21ZapisyList, c21_dokumenty);
			}

			// Optional automatic import: within one session the header status is set to 0 and then
			// sp_C21_importDK runs; its Boolean result is only logged and does not reach the
			// caller.
			if (formData.getCzyAutoProcedura()) {
				db.withinSession(new SessionUnit<Void>() {
					@Override
					public Void doWork(DatabaseSession session) throws Exception {

						updateStatusDoc(session);

						log.debug("Auto procedure sp_C21_importDK");
						ProcedureExecC2FK procedure = new ProcedureExecC2FK();
						Boolean isOK = procedure.sp_C21_importDK(session);
						log.debug("TICK TAK");
						log.debug("Procedure execute is OK?? : \t" + isOK);
						return null;
					}
				});
			}

		} catch (Exception e) {
			// Cleanup path, in a newly opened session: VAT rows and entries are deleted by dokId
			// before the header. A NoRecordException from any delete is only logged, so the
			// remaining deletes, the commit and the rethrow still run when the failure came before
			// some rows were written.
			log.debug(e.getMessage(), e);

			// usuniecie z bazy
			log.debug("\n\n\nDELETE\n\n");
			log.debug("idDokumentu:" + idDokumentu);

			DatabaseSession session = db.openSession();

			log.debug("Delete rejVat");
			CRUD_Symfonia crudSymfonia = new CRUD_C21_rejVat_Impl();
			try {
				crudSymfonia.delete(session, "dokId", idDokumentu);
			} catch (NoRecordException e1) {
				log.debug(e1.getMessage());
			}

			log.debug("Delete zapisy");
			crudSymfonia = new CRUD_C21_zapisy_Impl();
			try {
				crudSymfonia.delete(session, "dokId", idDokumentu);
			} catch (NoRecordException e1) {
				log.debug(e1.getMessage());
			}

			log.debug("Delete Dokumenty");
			crudSymfonia = new CRUD_C21_Dokumenty_Impl();
			try {
				log.debug("Delete " + "\t" + idDokumentu);
				// The header is deleted by its own id, not through the dokId column used for the
				// child tables.
				crudSymfonia.delete(session, idDokumentu);
			} catch (NoRecordException e1) {
				log.debug(e1.getMessage());
			}
			// The deletions are committed before the original exception is rethrown to the caller.
			session.commit();
			if (session.isActive()) {
				session.getConnection().close();
			}

			throw e;
		}

	}

	/**
	 * Opens a short session only to ask the CRUD implementation for the id of the given row, and
	 * closes the connection before returning.
	 */
	private Integer getID(CRUD_Symfonia crud, AbstractSymfoniaTable table) throws SQLException {
		DatabaseSession session = db.openSession();

		Integer id = crud.getID(session, table);

		session.getConnection().close();

		return id;
	}

	/**
	 * Uses the caller's session, so the status update happens in the same unit as the import
	 * procedure that follows it in process.
	 */
	private void updateStatusDoc(DatabaseSession session) throws Exception {
		log.debug("Update Status dok ");
		log.debug("idDokumentu:" + idDokumentu);
		log.debug("Update status C21_Dokumenty");
		CRUD_C21_Dokumenty_Impl crudSymfonia = new CRUD_C21_Dokumenty_Impl();
		crudSymfonia.updateStatus(session, idDokumentu, 0);
	}

	/**
	 * Inserts the VAT rows one create per row inside one unit; the entries list and header
	 * parameters are not read. Header, entries and VAT rows are saved in separate units, and
	 * process removes them by explicit deletes when a later step throws.
	 */
	@Transactional
	protected void saveC21rejVat(final List<C21_rejVat> c21RejVatList, final List<C21_zapisy> c21_zapisy,
			final C21_Dokumenty c21_dokumenty) {
		db.withinSession(new SessionUnit<Void>() {
			private CRUD_Symfonia crudSymfonia;

			@Override
			public Void doWork(DatabaseSession session) throws Exception {
				for (C21_rejVat c21_rejVat : c21RejVatList) {
					crudSymfonia = new CRUD_C21_rejVat_Impl();
					log.debug("Save C21_rejVat id:\t" + c21_rejVat.getId());
					crudSymfonia.create(session, c21_rejVat);
				}
				return null;
			}
		});
	}

	/**
	 * The inner catch rethrows unchanged, so any failure of the insert leaves doWork as is.
	 */
	@Transactional
	protected void save21Dokumenty(final C21_Dokumenty c21_dokumenty) {
		db.withinSession(new SessionUnit<Void>() {
			private CRUD_C21_Dokumenty_Impl crudSymfonia;

			@Override
			public Void doWork(DatabaseSession session) throws Exception {
				try {
					crudSymfonia = new CRUD_C21_Dokumenty_Impl();
					log.debug("Save  C21_dokumenty to DB");
					crudSymfonia.create(session, c21_dokumenty);
				} catch (Exception e) {
					throw e;
				}
				return null;
			}
		});
	}

	/**
	 * Inserts in list order, so the order built by createC21_zapisy becomes the insert order.
	 */
	@Transactional
	protected void saveC21Zapisy(final List<C21_zapisy> resoultList, final C21_Dokumenty c21_dokumenty) {
		db.withinSession(new SessionUnit<Void>() {
			private CRUD_Symfonia crudSymfonia;

			@Override
			public Void doWork(DatabaseSession session) throws Exception {
				for (C21_zapisy c21_zapisy : resoultList) {
					crudSymfonia = new CRUD_C21_zapisy_Impl();
					log.debug("Save C21_Zapis id:\t" + c21_zapisy.getId());
					crudSymfonia.create(session, c21_zapisy);
				}

				return null;
			}
		});
	}

	/**
	 * Builds the header with the reserved idDokumentu and rokId. The fields up to the optional
	 * block are copied even when the form value is null; the optional ones are set only when
	 * present, leaving the entity's own value otherwise.
	 */
	public C21_Dokumenty createC21_Dokumenty() {
		// Only a blank currency forces 0; with currency "PLN" the form's foreign-currency amount
		// is still used, unlike the entry lines, which treat PLN like blank.
		wkwota = StringUtils.isBlank(formData.getWaluta()) ? 0 : formData.getKwotaDokumentuWWalucie();

		C21_Dokumenty c21_dok = new C21_Dokumenty(idDokumentu, rokId, formData.getSkrotDokumentu(),
				formData.getDataWrowadzeniaDokumentu(), formData.getKwotaDokumentuWPLN(), wkwota);
		// KONTRAHENT
		c21_dok.setKontrahent(formData.getIdentyfikatorKontrahenta());

		// NUMER, NAZWA, TRESC, DATADOK i inne
		c21_dok.setNumer(formData.getNumerDokumentu());
		c21_dok.setNazwa(formData.getNazwaDokumentu());
		c21_dok.setTresc(formData.getTresc());
		c21_dok.setDatadok(formData.getDataDokumentu());
		c21_dok.setDataOper(formData.getDataOperacjiGospodarczej());
		c21_dok.setDatawpl(formData.getDataWplywu());
		c21_dok.setWaluta(formData.getWaluta());
		c21_dok.setNazwaKor(formData.getNazwaKor());
		c21_dok.setSygnatura(formData.getSygnatura());
		c21_dok.setTerminPlatnosci(formData.getTerminPlatnosci());
		c21_dok.setTypRozrachunku(formData.getTypRozrachunkuDokumenty());

		// Pola opcjonalne z nullem
		assignIfNotNull(c21_dok::setMppFlags, formData.getMppFlags());
		assignIfNotNull(c21_dok::setKontoPlatnosci, formData.getKontoPlatnosci());
		assignIfNotNull(c21_dok::setDaneKh, formData.getDaneKh());
		assignIfNotNull(c21_dok::setKhNazwa, formData.getKhNazwa());
		assignIfNotNull(c21_dok::setKhNip, formData.getKhNip());
		assignIfNotNull(c21_dok::setKhKraj, formData.getKhKraj());
		assignIfNotNull(c21_dok::setKhMiejscowosc, formData.getKhMiejscowosc());
		assignIfNotNull(c21_dok::setKhUlica, formData.getKhUlica());
		assignIfNotNull(c21_dok::setKhDom, formData.getKhDom());
		assignIfNotNull(c21_dok::setKhLokal, formData.getKhLokal());
		assignIfNotNull(c21_dok::setKhKodPocztowy, formData.getKhKodPocztowy());
		assignIfNotNull(c21_dok::setKhPoczta, formData.getKhPoczta());
		assignIfNotNull(c21_dok::setZnacznik, formData.getZnacznik());
		assignIfNotNull(c21_dok::setKursCitPit, formData.getKursCitPit());
		assignIfNotNull(c21_dok::setKursVat, formData.getKursVat());
		assignIfNotNull(c21_dok::setDataOdprawy, formData.getDataOdprawy());
		assignIfNotNull(c21_dok::setNumerKsef, formData.getNumerKsef());
		assignIfNotNull(c21_dok::setDataWystawieniaKsef, formData.getDataWystawieniaKsef());
		assignIfNotNull(c21_dok::setPochodzenie, formData.getPochodzenie());
		assignIfNotNull(c21_dok::setZnacznikTran, formData.getZnacznikTran());
		assignIfNotNull(c21_dok::setGuidEarch, formData.getGuidEarch());
		assignIfNotNull(c21_dok::setNumerKsefKor, formData.getNumerKsefKor());

		log.debug("C21_Dokumenty " + c21_dok.toString());
		return c21_dok;
	}

	/**
	 * Builds entries in this order: cost accounts with the settlement line (konto201), the VAT
	 * line or lines, then parallel entries for mpk accounts and konto490. idZapisy starts at the
	 * table's current maximum and is incremented before each entry, giving max+1, max+2 and so on.
	 * The amount arrays are read at the same index as kontoSymfonia or mpk, so they must be at
	 * least as long; opis may be shorter or null.
	 */
	private List<C21_zapisy> createC21_zapisy() {
		Double[] kwotaNettoCzastkowa = formData.getKwotaCzastkowa();
		String[] kontoSymfonia = formData.getKontoSymfonia();
		String[] mpk = formData.getMpkSymfonia();
		Double[] kwotaWWalucieCzastkowa = formData.getKwotaWWalucieCzastkowa();

		// getMaxID already turns an empty table into 0, so the first entry then gets id 1.
		Integer idZapisy = getMaxID("id", "[FK].[C21_zapisy]");
		idZapisy = idZapisy == null ? 0 : idZapisy;

		List<C21_zapisy> resoultList = new ArrayList<C21_zapisy>();

		// Split counter shared by the main and VAT entries; each new entry takes the next value.
		Short rozbicie = 0;
		String[] opisZapisy = formData.getOpis();

		/*
		 * KONTO SYMFONIA
		 */
		if (formData.getGrupowaniePoKontoSymfonia()) {
			// Grouping mode: positions with the same account string become one entry with summed
			// amounts; the first position sets its description and flags, later ones only add
			// amounts and reapply the optional fields.
			Map<String, C21_zapisy> grupaKontoSymfonia = new HashMap<>();

			// tworzymy konto dla rozrachunków 201
			C21_zapisy zapisy201 = null;
			// zapis dla bieżącego konta Symfonia
			C21_zapisy c21_zapisy = null;

			// Example with accounts [A, B, A], net amounts [100, 50, 30] and max id 10: A gets id
			// 11, split 1; the settlement line id 12, split 2; B id 13, split 3; the third
			// position adds 30 to A, giving 130.
			for (int i = 0; i < kontoSymfonia.length; i++) {
				String kontoSynt = kontoSymfonia[i];

				// jesli nie ma grupy to tworzy nowa
				if (!grupaKontoSymfonia.containsKey(kontoSynt)) {

					// inkrementacja id zapisu
					++idZapisy;
					// inkrementacja rozbicia
					++rozbicie;

					// kwota netto podstawowa
					Double wkwotaCzastkowa = (StringUtils.isBlank(formData.getWaluta())
							|| formData.getWaluta().equalsIgnoreCase("PLN")) ? kwotaNettoCzastkowa[i]
									: kwotaWWalucieCzastkowa[i];

					// Foreign amount equals the PLN net amount when the currency is blank or PLN,
					// otherwise it comes from kwotaWWalucieCzastkowa at the same index.
					c21_zapisy = new C21_zapisy(idZapisy, idDokumentu, (short) 0, rozbicie, (short) 0, (short) 0,
							kwotaNettoCzastkowa[i], wkwotaCzastkowa);

					// readSynt returns at least six parts, so indexes 0 to 5 exist: part 0 goes to
					// synt, parts 1 to 5 to poz1 to poz5.
					List<Integer> integerList = readSynt(kontoSymfonia[i]);

					c21_zapisy.setSynt(integerList.get(0));
					c21_zapisy.setPoz1(integerList.get(1));
					c21_zapisy.setPoz2(integerList.get(2));
					c21_zapisy.setPoz3(integerList.get(3));
					c21_zapisy.setPoz4(integerList.get(4));
					c21_zapisy.setPoz5(integerList.get(5));
					c21_zapisy.setWaluta(formData.getWaluta());

					// OPIS ZAPISU NULL'E Z FORMULARZA
					c21_zapisy.setOpis((opisZapisy != null && opisZapisy.length > i) ? opisZapisy[i] : null);

					// Entries on account 301 get settlement type 1 and the form's payment due
					// date.
					if (integerList.get(0) == 301) {
						c21_zapisy.setTypRozrachunku((short) 1);
						c21_zapisy.setTerminPlatnosci(formData.getTerminPlatnosci());
					}

					// Optional dimensions, rate, transaction marker and payment account are set
					// only when the form supplies a value.
					assignIfNotNull(c21_zapisy::setWymiar01, formData.getWymiar01());
					assignIfNotNull(c21_zapisy::setWymiar02, formData.getWymiar02());
					assignIfNotNull(c21_zapisy::setWymiar03, formData.getWymiar03());
					assignIfNotNull(c21_zapisy::setWymiar04, formData.getWymiar04());
					assignIfNotNull(c21_zapisy::setWymiar05, formData.getWymiar05());
					assignIfNotNull(c21_zapisy::setWymiar06, formData.getWymiar06());
					assignIfNotNull(c21_zapisy::setWymiar07, formData.getWymiar07());
					assignIfNotNull(c21_zapisy::setWymiar08, formData.getWymiar08());
					assignIfNotNull(c21_zapisy::setWymiar09, formData.getWymiar09());
					assignIfNotNull(c21_zapisy::setWymiar10, formData.getWymiar10());
					assignIfNotNull(c21_zapisy::setKurs, formData.getKurs());
					assignIfNotNull(c21_zapisy::setZnacznikTran, formData.getZnacznikTran());
					assignIfNotNull(c21_zapisy::setKontoPlatnosci, formData.getKontoPlatnosci());

					// dodajemy do grupy
					grupaKontoSymfonia.put(kontoSynt, c21_zapisy);

					// jesli już jest
				} else {
					// pobieramy z grupy
					c21_zapisy = grupaKontoSymfonia.get(kontoSynt);

					// Same currency rule as for a new group, applied to this position before
					// adding it to the group's totals.
					Double wkwotaCzastkowa = (StringUtils.isBlank(formData.getWaluta())
							|| formData.getWaluta().equalsIgnoreCase("PLN")) ? kwotaNettoCzastkowa[i]
									: kwotaWWalucieCzastkowa[i];

					// sumujemy kwote netto z grupy
					c21_zapisy.setKwota(c21_zapisy.getKwota() + kwotaNettoCzastkowa[i]);
					c21_zapisy.setWkwota(c21_zapisy.getWkwota() + wkwotaCzastkowa);

					assignIfNotNull(c21_zapisy::setWymiar01, formData.getWymiar01());
					assignIfNotNull(c21_zapisy::setWymiar02, formData.getWymiar02());
					assignIfNotNull(c21_zapisy::setWymiar03, formData.getWymiar03());
					assignIfNotNull(c21_zapisy::setWymiar04, formData.getWymiar04());
					assignIfNotNull(c21_zapisy::setWymiar05, formData.getWymiar05());
					assignIfNotNull(c21_zapisy::setWymiar06, formData.getWymiar06());
					assignIfNotNull(c21_zapisy::setWymiar07, formData.getWymiar07());
					assignIfNotNull(c21_zapisy::setWymiar08, formData.getWymiar08());
					assignIfNotNull(c21_zapisy::setWymiar09, formData.getWymiar09());
					assignIfNotNull(c21_zapisy::setWymiar10, formData.getWymiar10());
					assignIfNotNull(c21_zapisy::setKurs, formData.getKurs());
					assignIfNotNull(c21_zapisy::setZnacznikTran, formData.getZnacznikTran());
					assignIfNotNull(c21_zapisy::setKontoPlatnosci, formData.getKontoPlatnosci());
				}

				// The settlement line is built once, while handling the first position, and takes
				// the id and split right after that position's entry. Its amount is the gross
				// total kwotaBrutto, and its fifth constructor argument is 1, unlike the cost
				// lines.
				if (i == 0) {
					// Jesli pierwszy to tworzymy 201
					String konto201 = formData.getKonto201();
					log.debug("konto rozrachunkowe");
					log.debug(konto201);
					++rozbicie;
					++idZapisy;

					Double kwotaCzastkowa = formData.getKwotaBrutto();
					Double wKwotaCzastkowa = (StringUtils.isBlank(formData.getWaluta())
							|| formData.getWaluta().equalsIgnoreCase("PLN")) ? kwotaCzastkowa
									: formData.getKwotaBruttoWalucie();

					List<Integer> integerList = readSynt(konto201);
					zapisy201 = new C21_zapisy(idZapisy, idDokumentu, (short) 0, rozbicie, (short) 1, (short) 0,
							kwotaCzastkowa, wKwotaCzastkowa);
					zapisy201.setSynt(integerList.get(0));
					zapisy201.setPoz1(integerList.get(1));
					zapisy201.setPoz2(integerList.get(2));
					zapisy201.setPoz3(integerList.get(3));
					zapisy201.setPoz4(integerList.get(4));
					zapisy201.setPoz5(integerList.get(5));
					zapisy201.setWaluta(formData.getWaluta());

					// rozrachunek dla konta 204 z inną walutą
					if (integerList.get(0) == 204 && (formData.getWaluta() != null
							&& !formData.getWaluta().equalsIgnoreCase("PLN"))) {
						// Only account 204 with a non-null, non-PLN currency gets settlement type
						// 1 and the due date on the settlement line.
						zapisy201.setTypRozrachunku((short) 1);
						zapisy201.setTerminPlatnosci(formData.getTerminPlatnosci());
					}

					assignIfNotNull(zapisy201::setWymiar01, formData.getWymiar01());
					assignIfNotNull(zapisy201::setWymiar02, formData.getWymiar02());
					assignIfNotNull(zapisy201::setWymiar03, formData.getWymiar03());
					assignIfNotNull(zapisy201::setWymiar04, formData.getWymiar04());
					assignIfNotNull(zapisy201::setWymiar05, formData.getWymiar05());
					assignIfNotNull(zapisy201::setWymiar06, formData.getWymiar06());
					assignIfNotNull(zapisy201::setWymiar07, formData.getWymiar07());
					assignIfNotNull(zapisy201::setWymiar08, formData.getWymiar08());
					assignIfNotNull(zapisy201::setWymiar09, formData.getWymiar09());
					assignIfNotNull(zapisy201::setWymiar10, formData.getWymiar10());
					assignIfNotNull(zapisy201::setKurs, formData.getKurs());
					assignIfNotNull(zapisy201::setZnacznikTran, formData.getZnacznikTran());
					assignIfNotNull(zapisy201::setKontoPlatnosci, formData.getKontoPlatnosci());
				}
			}

			// The group map is a HashMap, so groups are emitted in its iteration order, not input
			// order, and the settlement line follows whichever group comes first; ids and splits
			// were fixed in the loop and are not renumbered.
			int i = 0;
			for (C21_zapisy zapisy : grupaKontoSymfonia.values()) {
				resoultList.add(zapisy);

				// po dodaniu pierwszego konta do Listy dodajemy 201
				if (i == 0) {
					resoultList.add(zapisy201);
					++i;
				}
			}
			/*
			 * NO GROUPING PO KONTACH SYMFONIA
			 * 
			 * DODAJEMY KAŻDE KONTO OSOBO DO LISTY
			 */
		} else {
			// Ungrouped mode: one entry per position in input order, with the settlement line
			// right after the first; accounts A and B with max id 10 give A id 11, settlement 12,
			// B 13, splits 1, 2, 3.
			for (int i = 0; i < kontoSymfonia.length; ++i) {
				log.debug("kontoSymfonia");
				log.debug(kontoSymfonia[i]);

				++rozbicie;

				++idZapisy;

				Double wkwotaCzastkowa = (StringUtils.isBlank(formData.getWaluta())
						|| formData.getWaluta().equalsIgnoreCase("PLN")) ? kwotaNettoCzastkowa[i]
								: kwotaWWalucieCzastkowa[i];

				C21_zapisy c21_zapisy = new C21_zapisy(idZapisy, idDokumentu, (short) 0, rozbicie, (short) 0, (short) 0,
						kwotaNettoCzastkowa[i], wkwotaCzastkowa);

				List<Integer> integerList = readSynt(kontoSymfonia[i]);

				c21_zapisy.setSynt(integerList.get(0));
				c21_zapisy.setPoz1(integerList.get(1));
				c21_zapisy.setPoz2(integerList.get(2));
				c21_zapisy.setPoz3(integerList.get(3));
				c21_zapisy.setPoz4(integerList.get(4));
				c21_zapisy.setPoz5(integerList.get(5));
				c21_zapisy.setWaluta(formData.getWaluta());
				// Descriptions are matched by index; a null or shorter opis array leaves the
				// remaining entries without one.
				c21_zapisy.setOpis((opisZapisy != null && opisZapisy.length > i) ? opisZapisy[i] : null);

				if (integerList.get(0) == 301) {
					c21_zapisy.setTypRozrachunku((short) 1);
					c21_zapisy.setTerminPlatnosci(formData.getTerminPlatnosci());
				}

				assignIfNotNull(c21_zapisy::setWymiar01, formData.getWymiar01());
				assignIfNotNull(c21_zapisy::setWymiar02, formData.getWymiar02());
				assignIfNotNull(c21_zapisy::setWymiar03, formData.getWymiar03());
				assignIfNotNull(c21_zapisy::setWymiar04, formData.getWymiar04());
				assignIfNotNull(c21_zapisy::setWymiar05, formData.getWymiar05());
				assignIfNotNull(c21_zapisy::setWymiar06, formData.getWymiar06());
				assignIfNotNull(c21_zapisy::setWymiar07, formData.getWymiar07());
				assignIfNotNull(c21_zapisy::setWymiar08, formData.getWymiar08());
				assignIfNotNull(c21_zapisy::setWymiar09, formData.getWymiar09());
				assignIfNotNull(c21_zapisy::setWymiar10, formData.getWymiar10());
				assignIfNotNull(c21_zapisy::setKurs, formData.getKurs());
				assignIfNotNull(c21_zapisy::setZnacznikTran, formData.getZnacznikTran());
				assignIfNotNull(c21_zapisy::setKontoPlatnosci, formData.getKontoPlatnosci());

				// dodajemy do listy /zapisy
				resoultList.add(c21_zapisy);

				// Same settlement line as in grouping mode, added right after the first entry.
				if (i == 0) {
					String konto201 = formData.getKonto201();
					log.debug("konto 201");
					log.debug(konto201);
					++rozbicie;
					++idZapisy;

					Double kwotaCzastkowa = formData.getKwotaBrutto();
					Double wKwotaCzastkowa = (StringUtils.isBlank(formData.getWaluta())
							|| formData.getWaluta().equalsIgnoreCase("PLN")) ? kwotaCzastkowa
									: formData.getKwotaBruttoWalucie();

					c21_zapisy = new C21_zapisy(idZapisy, idDokumentu, (short) 0, rozbicie, (short) 1, (short) 0,
							kwotaCzastkowa, wKwotaCzastkowa);

					integerList = readSynt(konto201);

					c21_zapisy.setSynt(integerList.get(0));
					c21_zapisy.setPoz1(integerList.get(1));
					c21_zapisy.setPoz2(integerList.get(2));
					c21_zapisy.setPoz3(integerList.get(3));
					c21_zapisy.setPoz4(integerList.get(4));
					c21_zapisy.setPoz5(integerList.get(5));
					c21_zapisy.setWaluta(formData.getWaluta());

					// rozrachunek dla konta 204 z inną walutą
					if (integerList.get(0) == 204 && (formData.getWaluta() != null
							&& !formData.getWaluta().equalsIgnoreCase("PLN"))) {
						c21_zapisy.setTypRozrachunku((short) 1);
						c21_zapisy.setTerminPlatnosci(formData.getTerminPlatnosci());
					}

					assignIfNotNull(c21_zapisy::setWymiar01, formData.getWymiar01());
					assignIfNotNull(c21_zapisy::setWymiar02, formData.getWymiar02());
					assignIfNotNull(c21_zapisy::setWymiar03, formData.getWymiar03());
					assignIfNotNull(c21_zapisy::setWymiar04, formData.getWymiar04());
					assignIfNotNull(c21_zapisy::setWymiar05, formData.getWymiar05());
					assignIfNotNull(c21_zapisy::setWymiar06, formData.getWymiar06());
					assignIfNotNull(c21_zapisy::setWymiar07, formData.getWymiar07());
					assignIfNotNull(c21_zapisy::setWymiar08, formData.getWymiar08());
					assignIfNotNull(c21_zapisy::setWymiar09, formData.getWymiar09());
					assignIfNotNull(c21_zapisy::setWymiar10, formData.getWymiar10());
					assignIfNotNull(c21_zapisy::setKurs, formData.getKurs());
					assignIfNotNull(c21_zapisy::setZnacznikTran, formData.getZnacznikTran());
					assignIfNotNull(c21_zapisy::setKontoPlatnosci, formData.getKontoPlatnosci());

					// dodajemy do listy / zapisy
					resoultList.add(c21_zapisy);
				}
			}
		}

		// sumowanie wartosci VAT
		Double kwotaVat = 0.0;
		// Total VAT of all positions; each element is unboxed for the addition, so this array must
		// hold no null, unlike in groupRates, which skips nulls.
		Double[] vatCzastkowy = formData.getVatCzastkowy();
		for (Double vat : vatCzastkowy) {
			kwotaVat += vat;
		}

		/*
		 * KONTO 221
		 */
		// VAT dodajemy gdy jest niezerowy lub waluta to PLN, o ile dokument nie jest NOT
		if ((kwotaVat != 0 || StringUtils.isBlank(formData.getWaluta())
				|| formData.getWaluta().equalsIgnoreCase("PLN")) && !formData.getDocumentNOT()) {
			// Reached when VAT is non-zero or the currency is blank or PLN, and the document is
			// not NOT; a foreign-currency document with zero VAT gets no VAT line. A single
			// konto221 yields one entry with the total VAT; without it the VAT is split over
			// konto221Lista.
			String konto221 = formData.getKonto221();
			if (konto221 != null) {
				log.debug("konto 221");
				log.debug(konto221);
				++rozbicie;
				++idZapisy;

				Double wkwotaVat = 0.0;
				// Foreign VAT total, used only when the currency is neither blank nor PLN; its
				// elements are unboxed the same way as vatCzastkowy.
				Double[] wVatCzastkowy = formData.getWVatCzastkowy();
				for (Double wVat : wVatCzastkowy) {
					wkwotaVat += wVat;
				}

				Double wkwotaVatCzastkowa = (StringUtils.isBlank(formData.getWaluta())
						|| formData.getWaluta().equalsIgnoreCase("PLN")) ? kwotaVat : wkwotaVat;

				C21_zapisy c21_zapisy = new C21_zapisy(idZapisy, idDokumentu, (short) 0, rozbicie, (short) 0, (short) 0,
						kwotaVat, wkwotaVatCzastkowa);

				List<Integer> integerList = readSynt(konto221);

				c21_zapisy.setWaluta(formData.getWaluta());
				c21_zapisy.setSynt(integerList.get(0));
				c21_zapisy.setPoz1(integerList.get(1));
				c21_zapisy.setPoz2(integerList.get(2));
				c21_zapisy.setPoz3(integerList.get(3));
				c21_zapisy.setPoz4(integerList.get(4));
				c21_zapisy.setPoz5(integerList.get(5));

				assignIfNotNull(c21_zapisy::setWymiar01, formData.getWymiar01());
				assignIfNotNull(c21_zapisy::setWymiar02, formData.getWymiar02());
				assignIfNotNull(c21_zapisy::setWymiar03, formData.getWymiar03());
				assignIfNotNull(c21_zapisy::setWymiar04, formData.getWymiar04());
				assignIfNotNull(c21_zapisy::setWymiar05, formData.getWymiar05());
				assignIfNotNull(c21_zapisy::setWymiar06, formData.getWymiar06());
				assignIfNotNull(c21_zapisy::setWymiar07, formData.getWymiar07());
				assignIfNotNull(c21_zapisy::setWymiar08, formData.getWymiar08());
				assignIfNotNull(c21_zapisy::setWymiar09, formData.getWymiar09());
				assignIfNotNull(c21_zapisy::setWymiar10, formData.getWymiar10());
				assignIfNotNull(c21_zapisy::setKurs, formData.getKurs());
				assignIfNotNull(c21_zapisy::setZnacznikTran, formData.getZnacznikTran());
				assignIfNotNull(c21_zapisy::setKontoPlatnosci, formData.getKontoPlatnosci());

				resoultList.add(c21_zapisy);

			} else {// jesli vat rozbity to lecimy pętla
					// jedno konto VAT 221 do grupy
				String[] konto221Lista = formData.getKonto221Lista();
				// sumowanie VAT`ow po 221
				Map<String, Double> pogrupowaneKontoVAT = groupKontoVat(konto221Lista, vatCzastkowy);

				// dodawanie kolejnych zapisów
				for (String kontoVat : pogrupowaneKontoVAT.keySet()) {
					log.debug(" konto221Lista");
					++rozbicie;
					++idZapisy;
					// Each account from groupKontoVat becomes one entry with its summed VAT, third
					// argument 1 and foreign amount 0.0; HashMap order decides which account gets
					// which id and split.
					Double vat = pogrupowaneKontoVAT.get(kontoVat);
					C21_zapisy c21_zapisy = new C21_zapisy(idZapisy, idDokumentu, (short) 1, rozbicie, (short) 0,
							(short) 0, vat, 0.0);

					List<Integer> integerList = readSynt(kontoVat);

					c21_zapisy.setWaluta(formData.getWaluta());
					c21_zapisy.setSynt(integerList.get(0));
					c21_zapisy.setPoz1(integerList.get(1));
					c21_zapisy.setPoz2(integerList.get(2));
					c21_zapisy.setPoz3(integerList.get(3));
					c21_zapisy.setPoz4(integerList.get(4));
					c21_zapisy.setPoz5(integerList.get(5));

					assignIfNotNull(c21_zapisy::setWymiar01, formData.getWymiar01());
					assignIfNotNull(c21_zapisy::setWymiar02, formData.getWymiar02());
					assignIfNotNull(c21_zapisy::setWymiar03, formData.getWymiar03());
					assignIfNotNull(c21_zapisy::setWymiar04, formData.getWymiar04());
					assignIfNotNull(c21_zapisy::setWymiar05, formData.getWymiar05());
					assignIfNotNull(c21_zapisy::setWymiar06, formData.getWymiar06());
					assignIfNotNull(c21_zapisy::setWymiar07, formData.getWymiar07());
					assignIfNotNull(c21_zapisy::setWymiar08, formData.getWymiar08());
					assignIfNotNull(c21_zapisy::setWymiar09, formData.getWymiar09());
					assignIfNotNull(c21_zapisy::setWymiar10, formData.getWymiar10());
					assignIfNotNull(c21_zapisy::setKurs, formData.getKurs());
					assignIfNotNull(c21_zapisy::setZnacznikTran, formData.getZnacznikTran());
					assignIfNotNull(c21_zapisy::setKontoPlatnosci, formData.getKontoPlatnosci());

					resoultList.add(c21_zapisy);
				}
			}
		}

		// Parallel entries restart the split at 0: the first mpk entry keeps 0, konto490 (when
		// set) takes 1, and the increment at the end of each pass gives the next mpk entry 2, or 1
		// without konto490.
		rozbicie = 0;
		/*
		 * jesli dodajemy zapis rownolegly
		 */
		if (formData.getZapisRownolegly()) {
			// One parallel entry per mpk account, reusing the net amounts, foreign amounts and
			// descriptions at the same index, so the amount arrays must be at least as long as
			// mpk; ids continue from the previous entries.
			for (int i = 0; i < mpk.length; ++i) {

				log.debug(" mpk");
				log.debug(mpk[i]);
				++idZapisy;

				Double kwotaCzastkowa = kwotaNettoCzastkowa[i];
				Double wkwotaCzastkowa = (StringUtils.isBlank(formData.getWaluta())
						|| formData.getWaluta().equalsIgnoreCase("PLN")) ? kwotaCzastkowa
								: kwotaWWalucieCzastkowa[i];

				// These carry third argument 1 and take their sixth argument from
				// getZapsisRwonoleglyDla5.
				C21_zapisy c21_zapisy = new C21_zapisy(idZapisy, idDokumentu, (short) 1, rozbicie, (short) 0,
						formData.getZapsisRwonoleglyDla5(), kwotaCzastkowa, wkwotaCzastkowa);

				List<Integer> integerList = readSynt(mpk[i]);

				c21_zapisy.setWaluta(formData.getWaluta());
				c21_zapisy.setSynt(integerList.get(0));
				c21_zapisy.setPoz1(integerList.get(1));
				c21_zapisy.setPoz2(integerList.get(2));
				c21_zapisy.setPoz3(integerList.get(3));
				c21_zapisy.setPoz4(integerList.get(4));
				c21_zapisy.setPoz5(integerList.get(5));

				c21_zapisy.setOpis((opisZapisy != null && opisZapisy.length > i) ? opisZapisy[i] : null);

				if (integerList.get(0) == 301) {
					c21_zapisy.setTypRozrachunku((short) 1);
					c21_zapisy.setTerminPlatnosci(formData.getTerminPlatnosci());
				}

				assignIfNotNull(c21_zapisy::setWymiar01, formData.getWymiar01());
				assignIfNotNull(c21_zapisy::setWymiar02, formData.getWymiar02());
				assignIfNotNull(c21_zapisy::setWymiar03, formData.getWymiar03());
				assignIfNotNull(c21_zapisy::setWymiar04, formData.getWymiar04());
				assignIfNotNull(c21_zapisy::setWymiar05, formData.getWymiar05());
				assignIfNotNull(c21_zapisy::setWymiar06, formData.getWymiar06());
				assignIfNotNull(c21_zapisy::setWymiar07, formData.getWymiar07());
				assignIfNotNull(c21_zapisy::setWymiar08, formData.getWymiar08());
				assignIfNotNull(c21_zapisy::setWymiar09, formData.getWymiar09());
				assignIfNotNull(c21_zapisy::setWymiar10, formData.getWymiar10());
				assignIfNotNull(c21_zapisy::setKurs, formData.getKurs());
				assignIfNotNull(c21_zapisy::setZnacznikTran, formData.getZnacznikTran());
				assignIfNotNull(c21_zapisy::setKontoPlatnosci, formData.getKontoPlatnosci());

				resoultList.add(c21_zapisy);

				// konto490 is added once, after the first parallel entry and only when the form
				// provides it, with the total net amount (kwotaNettoWalucie as foreign amount for
				// a non-PLN currency), fifth argument 1 and the sixth from
				// getZapsisRwonoleglyDla4.
				if (i == 0) {
					String konto490 = formData.getKonto490();
					if (konto490 != null) {
						log.debug("konto490");
						++rozbicie;
						++idZapisy;
						Double kwotaCzastkowa490 = formData.getKwotaNetto();
						Double wkwotaCzastkowa490 = (StringUtils.isBlank(formData.getWaluta())
								|| formData.getWaluta().equalsIgnoreCase("PLN")) ? kwotaCzastkowa490
										: formData.getKwotaNettoWalucie();

						C21_zapisy c21_zapisy490 = new C21_zapisy(idZapisy, idDokumentu, (short) 1, rozbicie,
								(short) 1, formData.getZapsisRwonoleglyDla4(), kwotaCzastkowa490, wkwotaCzastkowa490);

						List<Integer> integerList490 = readSynt(konto490);

						c21_zapisy490.setWaluta(formData.getWaluta());
						c21_zapisy490.setSynt(integerList490.get(0));
						c21_zapisy490.setPoz1(integerList490.get(1));
						c21_zapisy490.setPoz2(integerList490.get(2));
						c21_zapisy490.setPoz3(integerList490.get(3));
						c21_zapisy490.setPoz4(integerList490.get(4));
						c21_zapisy490.setPoz5(integerList490.get(5));

						assignIfNotNull(c21_zapisy490::setWymiar01, formData.getWymiar01());
						assignIfNotNull(c21_zapisy490::setWymiar02, formData.getWymiar02());
						assignIfNotNull(c21_zapisy490::setWymiar03, formData.getWymiar03());
						assignIfNotNull(c21_zapisy490::setWymiar04, formData.getWymiar04());
						assignIfNotNull(c21_zapisy490::setWymiar05, formData.getWymiar05());
						assignIfNotNull(c21_zapisy490::setWymiar06, formData.getWymiar06());
						assignIfNotNull(c21_zapisy490::setWymiar07, formData.getWymiar07());
						assignIfNotNull(c21_zapisy490::setWymiar08, formData.getWymiar08());
						assignIfNotNull(c21_zapisy490::setWymiar09, formData.getWymiar09());
						assignIfNotNull(c21_zapisy490::setWymiar10, formData.getWymiar10());
						assignIfNotNull(c21_zapisy490::setKurs, formData.getKurs());
						assignIfNotNull(c21_zapisy490::setZnacznikTran, formData.getZnacznikTran());
						assignIfNotNull(c21_zapisy490::setKontoPlatnosci, formData.getKontoPlatnosci());

						// dodajemy do listy / zapisy
						resoultList.add(c21_zapisy490);
					}
				}

				++rozbicie;
			}
		}

		for (C21_zapisy c21_zapisy : resoultList) {
			log.debug("C21_zapisy: \t" + c21_zapisy.toString());
		}
		// The list order is the insert order used by saveC21Zapisy.
		return resoultList;
	}

	/**
	 * One VAT-register row per distinct rate from groupRates, all tied to idDokumentu, rejId and
	 * okres. Example: rates [23, 23, 8], net [100, 50, 20], VAT [23, 11.5, 1.6] give two rows:
	 * rate 23 with net 150, VAT 34.5, gross 184.5, and rate 8 with net 20, VAT 1.6, gross 21.6.
	 */
	private List<C21_rejVat> createC21RejVat() {
		/*
		 * Logika: dwie stawki VAT muszą mieć różne: stawki / netto / kwote VAT
		 * Dodajemy dopiero po zgrupowaniu na stawki
		 * 
		 * Np. mamy 4 pozycje oraz dwie 55 i 66 odtważamy po stawkach wiec w
		 * rejvat zapiszemy 2 obiekty
		 */

		/*
		 * stawka : zsumowane kwoty
		 */
		Map<Double, RejVatPojo> groupRates = groupRates();

		/*
		 * Budowanie Lity dla Symfoniii
		 */
		List<C21_rejVat> result = new ArrayList<C21_rejVat>();

		// Ids continue after the current maximum of FK.C21_rejVat and rise by one per row; an
		// empty table gives first id 1.
		Integer id = getMaxID("id", "FK.C21_rejVat") + 1;
		Integer rejId = formData.getRejId();

		// Rows follow HashMap iteration over the rates, so which rate gets which id does not
		// follow input order.
		for (Double rate : groupRates.keySet()) {

			RejVatPojo rateObj = groupRates.get(rate);

			DateTime okres = formData.getOkres();
			Double netto = rateObj.getKwotaNetto();
			Double wNetto = rateObj.getWKwotaNetto();
			// Gross is derived, not read from the form: net plus VAT per rate, both in PLN and in
			// currency.
			Double brutto = netto + rateObj.getKwotaVat();
			Double wBrutto = wNetto + rateObj.getWKwotaVat();

			C21_rejVat c21RejVat = new C21_rejVat();
			c21RejVat.setDokId(idDokumentu);
			c21RejVat.setOczek(0);
			c21RejVat.setAbc((short) 1);
			c21RejVat.setNienaliczany((short) 0);
			c21RejVat.setZnacznik(null);
			c21RejVat.setVat(rateObj.getKwotaVat());
			// Currency columns mirror the PLN values when the currency is blank or PLN, otherwise
			// they use the summed foreign amounts.
			c21RejVat.setVatWaluta(
					(StringUtils.isBlank(formData.getWaluta()) || formData.getWaluta().equalsIgnoreCase("PLN"))
							? rateObj.getKwotaVat() : rateObj.getWKwotaVat());
			c21RejVat.setOkres(okres);
			c21RejVat.setBrutto(brutto);
			c21RejVat.setBruttoWaluta(
					(StringUtils.isBlank(formData.getWaluta()) || formData.getWaluta().equalsIgnoreCase("PLN")) ? brutto
							: wBrutto);
			c21RejVat.setId(id);
			c21RejVat.setNetto(netto);
			c21RejVat.setNettoWaluta(
					(StringUtils.isBlank(formData.getWaluta()) || formData.getWaluta().equalsIgnoreCase("PLN")) ? netto
							: wNetto);
			c21RejVat.setRejId(rejId);
			c21RejVat.setStawka(rate);

			// OSS i JPK
			assignIfNotNull(c21RejVat::setAtrJpkV7, formData.getAtrJpkV7());
			// These attributes are form-wide, so each rate row receives the same values, and only
			// when they are present.
			assignIfNotNull(c21RejVat::setKrajDostawy, formData.getKrajDostawy());
			assignIfNotNull(c21RejVat::setKrajWysylki, formData.getKrajWysylki());
			assignIfNotNull(c21RejVat::setRodzajDostawy, formData.getRodzajDostawy());
			assignIfNotNull(c21RejVat::setKorektaOss, formData.getKorektaOSS());

			result.add(c21RejVat);
			++id;
		}
		return result;
	}

	/**
	 * Sums net, VAT, foreign VAT and foreign net per rate, reading the four amount arrays at the
	 * index of the rate. Positions past an array's end or holding null add nothing, so shorter
	 * amount arrays are allowed; the rates array drives the loop, and keys are compared with
	 * Double.equals.
	 */
	private Map<Double, RejVatPojo> groupRates() {
		/*
		 * stawka VAT identyfikator
		 */
		Map<Double, RejVatPojo> result = new HashMap<>();

		Double[] stawki = formData.getStawki();
		Double[] netto = formData.getKwotaCzastkowa();
		Double[] kwotaVat = formData.getVatCzastkowy();
		Double[] wKwotaVat = formData.getWVatCzastkowy();
		Double[] wNetto = formData.getKwotaWWalucieCzastkowa();

		/*
		 * Pamiętać żeby formualrz zachowywał kolejność które się wysyła
		 */
		for (int i = 0; i < stawki.length; ++i) {
			Double stawka = stawki[i];

			// The first occurrence of a rate creates its accumulator; later occurrences add to it.
			if (!result.containsKey(stawka)) {
				result.put(stawka, new RejVatPojo());
			}

			RejVatPojo rejVatPojo = result.get(stawka);

			if (i < netto.length && netto[i] != null) {
				rejVatPojo.setKwotaNetto(netto[i] + rejVatPojo.getKwotaNetto());
			}

			if (i < kwotaVat.length && kwotaVat[i] != null) {
				rejVatPojo.setKwotaVat(kwotaVat[i] + rejVatPojo.getKwotaVat());
			}

			if (i < wKwotaVat.length && wKwotaVat[i] != null) {
				rejVatPojo.setWKwotaVat(wKwotaVat[i] + rejVatPojo.getWKwotaVat());
			}

			if (i < wNetto.length && wNetto[i] != null) {
				rejVatPojo.setWKwotaNetto(wNetto[i] + rejVatPojo.getWKwotaNetto());
			}

			result.put(stawka, rejVatPojo);
		}

		return result;
	}

	/**
	 * Zgrupowanie po kontach VAT
	 */
	private Map<String, Double> groupKontoVat(String[] kontoVatLista, Double[] vatCzastkowy) {
		// Sums VAT per account string, so an account listed twice gets one total; a missing or
		// null VAT value counts as 0, e.g. accounts [X, Y, X] with VAT [10, null, 5] give X 15 and
		// Y 0.
		Map<String, Double> result = new HashMap<>();

		// konto Vat i VatWaluta w jednym
		for (int i = 0; i < kontoVatLista.length; i++) {
			String key = kontoVatLista[i];

			if (!result.containsKey(key)) {
				result.put(key, new Double(0));
			}

			Double vat = 0D;
			if (i < vatCzastkowy.length && vatCzastkowy[i] != null) {
				vat = vatCzastkowy[i];
			}

			result.put(key, result.get(key) + vat);
		}

		return result;
	}

	/**
	 * Returns the highest value of the quoted column idName in tableName, or 0 for an empty table.
	 * Both names are concatenated into the SQL text, so callers pass fixed identifiers. The value
	 * is cast to Integer, so the column must map to one; any failure is rethrown as a
	 * RuntimeException that aborts the caller.
	 */
	private Integer getMaxID(String idName, String tableName) {
		log.debug("getMaxID()");

		Integer result = 0;
		try {
			DatabaseSession dbSession = db.openSession();

			StringBuilder sBuilder = new StringBuilder();
			// ciąg zapytania
			sBuilder.append("SELECT max( \"").append(idName).append("\" ) ").append("FROM ").append(tableName)
					.append(" ;");
			String sqlQueryString = sBuilder.toString();

			// budowanie zapytania SQL
			SQLQuery sqlQuery = dbSession.hibernateSession().createSQLQuery(sqlQueryString);

			Object maxId = sqlQuery.uniqueResult();
			result = ((Integer) maxId);

			dbSession.getConnection().close();
		} catch (Exception e) {
			result = 0;
			log.debug(e.getMessage());
			throw new RuntimeException(e);
		}

		return (result == null) ? 0 : result;
	}

	/**
	 * Proposes the next header id as max(id)+1, then checkReserveDocID raises it past ids already
	 * reserved in SYS_NUMDOK or replaces it with the id stored for this process. Example: max id
	 * 41 gives 42; with a highest reservation of 45 the result is 46.
	 */
	private Integer getMaxDocID(String idName, String tableName, String processId) {
		log.debug("getMaxID()");

		Integer result = 0;
		try {
			DatabaseSession dbSession = db.openSession();

			StringBuilder sBuilder = new StringBuilder();
			// ciąg zapytania
			sBuilder.append("SELECT max( \"").append(idName).append("\" ) ").append("FROM ").append(tableName)
					.append(" ;");
			String sqlQueryString = sBuilder.toString();

			// budowanie zapytania SQL
			SQLQuery sqlQuery = dbSession.hibernateSession().createSQLQuery(sqlQueryString);

			Object maxId = sqlQuery.uniqueResult();
			result = maxId != null ? ((Integer) maxId) + 1 : null;

			dbSession.getConnection().close();
		} catch (Exception e) {
			result = 0;
			log.debug(e.getMessage());
			throw new RuntimeException(e);
		}

		result = checkReserveDocID(result, processId);

		return (result == null) ? 0 : result;
	}

	private Integer getMaxNumerDokumentu() {
		log.debug("getMaxNumerDokumentu()");

		Integer result = 0;
		log.debug("TICK TAK");
		try {
			DatabaseSession dbSession = db.openSession();

			StringBuilder sBuilder = new StringBuilder();
			// ciąg zapytania
			sBuilder.append(
					"SELECT max(a.numer) numer FROM ( SELECT max(numer) numer FROM FK.dokumenty UNION SELECT max(numer) numer FROM FK.C21_dokumenty ) a");
			String sqlQueryString = sBuilder.toString();

			// budowanie zapytania SQL
			SQLQuery sqlQuery = dbSession.hibernateSession().createSQLQuery(sqlQueryString);

			Object maxId = sqlQuery.uniqueResult();
			result = ((Integer) maxId);

			dbSession.getConnection().close();
		} catch (Exception e) {
			result = 0;
			log.debug(e.getMessage());
			throw new RuntimeException(e);
		}

		return (result == null) ? 0 : result;
	}

	/**
	 * Proposes the next number for this year and document abbreviation from FK.dokumenty:
	 * max(numer)+1, or 1 when none exists, so max 7 gives 8. The query binds rokId and skrot as
	 * parameters, and checkReserveNumber then adjusts the proposal against SYS_NUMDOK.
	 */
	private Integer getNewNumerDokumentu(String processId) {
		log.debug("getMaxNumerDokumentu()");

		Integer result = 0;
		try {
			DatabaseSession dbSession = db.openSession();

			StringBuilder sBuilder = new StringBuilder();
			// ciąg zapytania
			sBuilder.append("SELECT MAX(numer) AS numer ").append("FROM FK.dokumenty ")
					.append("WHERE rokId = :rokId AND skrot = :skrot");

			String sqlQueryString = sBuilder.toString();
			log.debug(sqlQueryString);
			// budowanie zapytania SQL
			SQLQuery sqlQuery = dbSession.hibernateSession().createSQLQuery(sqlQueryString);
			// rokId must already be set, which is why the constructor computes it first.
			sqlQuery.setParameter("rokId", this.rokId);
			sqlQuery.setParameter("skrot", formData.getSkrotDokumentu());

			Object maxId = sqlQuery.uniqueResult();
			result = maxId != null ? ((Integer) maxId) + 1 : 1;

			dbSession.getConnection().close();
		} catch (Exception e) {
			result = 0;
			log.debug(e.getMessage());
			throw new RuntimeException(e);
		}

		result = checkReserveNumber(result, processId, formData.getSkrotDokumentu(), rokId);

		return (result == null) ? 1 : result;
	}

	/**
	 * Three cases by the SYS_NUMDOK record of processId: no record creates one with the number,
	 * abbreviation and year; a record without a number gets them filled in; a record with a number
	 * returns it and ignores the proposal. In the first two cases the proposal becomes one past
	 * the highest number reserved for the same abbreviation and year when that is not lower, e.g.
	 * proposal 8 and reserved 10 give 11.
	 */
	@Transactional
	protected Integer checkReserveNumber(Integer result, String processId, String skrotDokumentu, Short rokId) {
		log.debug("checkReserveDocID");
		try {
			// This session is not passed to sysNumDokService, which does the reads and writes;
			// only its connection is closed in the first two branches.
			DatabaseSession dbSession = dbSystem.openSession();

			SYS_NUMDOK processEntity = sysNumDokService.getEntityByProcessId(processId);
			if (processEntity == null) {
				SYS_NUMDOK maxNumDOcEntity = sysNumDokService.getMaxNumDocBySkrotAndRok(skrotDokumentu, rokId);
				if (maxNumDOcEntity != null && maxNumDOcEntity.getNumerDoc() >= result) {
					result = maxNumDOcEntity.getNumerDoc() + 1;
				}

				SYS_NUMDOK entity = new SYS_NUMDOK();
				entity.setProcessID(processId);
				entity.setNumerDoc(result);
				entity.setSkrotDokumentu(skrotDokumentu);
				entity.setRokId(rokId);

				log.debug("Save to cust table");
				sysNumDokService.save(entity);

				dbSession.getConnection().close();

				log.debug("Number dok: " + result);
				return result;

			} else if (processEntity.getNumerDoc() == null) {
				SYS_NUMDOK maxNumDOcEntity = sysNumDokService.getMaxNumDocBySkrotAndRok(skrotDokumentu, rokId);
				if (maxNumDOcEntity != null && maxNumDOcEntity.getNumerDoc() >= result) {
					result = maxNumDOcEntity.getNumerDoc() + 1;
				}

				processEntity.setNumerDoc(result);
				processEntity.setSkrotDokumentu(skrotDokumentu);
				processEntity.setRokId(rokId);

				log.debug("Update to cust table");
				sysNumDokService.update(processEntity);

				dbSession.getConnection().close();
				return result;
			} else {
				// A repeated run with the same process id gets the number reserved earlier, so the
				// document keeps its number.
				log.debug("Return saved value " + processEntity.getNumerDoc());
				return processEntity.getNumerDoc();
			}
		} catch (Exception e) {
			result = 0;
			log.debug(e.getMessage());
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same three cases as checkReserveNumber, applied to the document id: the proposal is raised
	 * above the highest dokID over all SYS_NUMDOK records, not per year, then saved in a new
	 * record or filled into one lacking it; a record that already has an id returns it unchanged.
	 */
	@Transactional
	protected Integer checkReserveDocID(Integer result, String processId) {
		log.debug("checkReserveDocID");
		try {
			DatabaseSession dbSession = dbSystem.openSession();

			SYS_NUMDOK processEntity = sysNumDokService.getEntityByProcessId(processId);

			if (processEntity == null) {
				SYS_NUMDOK maxNumDOcEntity = sysNumDokService.getMaxDokId();
				if (maxNumDOcEntity != null && maxNumDOcEntity.getDokID() >= result) {
					result = maxNumDOcEntity.getDokID() + 1;
				}

				SYS_NUMDOK entity = new SYS_NUMDOK();
				entity.setDokID(result);
				entity.setProcessID(processId);
				log.debug("Save cust table");
				sysNumDokService.save(entity);

				dbSession.getConnection().close();

				log.debug("DokId: " + result);
				return result;

			} else if (processEntity.getDokID() == null) {
				SYS_NUMDOK maxNumDOcEntity = sysNumDokService.getMaxDokId();
				if (maxNumDOcEntity != null && maxNumDOcEntity.getDokID() >= result) {
					result = maxNumDOcEntity.getDokID() + 1;
				}

				processEntity.setDokID(result);
				log.debug("Number dok: " + result);
				log.debug("Update cust table");
				sysNumDokService.update(processEntity);

				dbSession.getConnection().close();
				return result;
			} else {
				log.debug("Return saved value" + processEntity.getNumerDoc());
				// The stored id wins over the proposal, so retrying a process reuses its reserved
				// header id.
				return processEntity.getDokID();
			}
		} catch (Exception e) {
			result = 0;
			log.debug(e.getMessage());
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads the base year and its rokid from row id=1 of the table the form names, in dbSystem,
	 * and offsets by the booking year: rokKsiegowania - rok + rokid, e.g. rok 100, rokid 3 and
	 * booking year 102 give 5. Both columns are cast to Short; any failure is rethrown as a
	 * RuntimeException out of the constructor.
	 */
	private Short getCurrentRokID() {
		log.debug("getCurrentRokID()");

		short currentRokID = -1;
		String tableName = formData.getTableNameRokID();
		log.debug("TICK TAK");
		try {
			DatabaseSession dbSession = dbSystem.openSession();

			StringBuilder sBuilder = new StringBuilder();
			// ciąg zapytania
			sBuilder.append("SELECT rok, rokid ").append("FROM ").append(tableName).append(" ").append("WHERE id=1");
			String sqlQueryString = sBuilder.toString();

			// budowanie zapytania SQL
			SQLQuery sqlQuery = dbSession.hibernateSession().createSQLQuery(sqlQueryString);

			Object[] result = (Object[]) sqlQuery.uniqueResult();
			log.debug("Read value:");

			Short startYear = (Short) result[0];
			Short startRokID = (Short) result[1];

			log.debug("StartYear" + "\t" + startYear + "\t" + "StartRokId" + "\t" + startRokID);

			currentRokID = (short) ((formData.getRokKsiegowania() - startYear) + startRokID);

			dbSession.getConnection().close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		log.debug("currenrRokID" + ":\t" + currentRokID);
		return currentRokID;
	}

	/**
	 * Splits an account string on '-' into integers and pads with zeros to at least six parts.
	 * Blank parts are dropped, shifting later parts left: "201-2-15" gives [201, 2, 15, 0, 0, 0]
	 * and "201--5" gives [201, 5, 0, 0, 0, 0]. A non-numeric part throws NumberFormatException;
	 * extra parts beyond six are kept, but callers read only the first six.
	 */
	private List<Integer> readSynt(String syntString) {
		log.debug("Read Synt: " + syntString);

		List<Integer> result = new ArrayList<>();

		String[] splitArray = syntString.split("-"); // FIXME get from props

		for (String string : splitArray) {

			if (StringUtils.isNotBlank(string)) {
				result.add(Integer.parseInt(string));
			}
		}

		for (int i = result.size(); i < 6; i++) {
			result.add(0);
		}

		return result;
	}

	/**
	 * Calls the setter only for a non-null value, so a missing form value leaves whatever the
	 * entity already holds.
	 */
	private <T> void assignIfNotNull(Consumer<T> setter, T value) {
		if (value != null) {
			setter.accept(value);
		}
	}
}
