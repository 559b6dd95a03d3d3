package com.valdador.plugin.lm.util.extension.P0015.ckd_pw;

import com.talrarex.util.extension.P0015.Functions;
import com.talrarex.util.extension.P0015.ckd.CKDTools;
import com.talrarex.util.extension.P0015.ckd.integrations.DossierTranslator;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Service;

/**
 * Narzedzia procesu przyjscia/wyjscia (PW): statusy dossier zwrotu, dane zwrotu z BO, kwoty faktury sprzedazy,
 * numeracja rejestracji i faktur.
 */
@Service
public class PWTools {
	public static Logger log = Logger.getLogger(PWTools.class);

	// statusy dossier zwrotu (status_dossier)
	public static String _closed = "Zamkniete";
	public static String _closed_ls = "Zamkniete-LS";
	public static String _closed_fv = "Zamkniete-faktura";
	public static String _closed_canceled = "Zamkniete-anulowane";
	// rodzaj rejestracji procesu anulujacego fakture
	public static String _status_for_cancel = "Anulacja";

	public static String _fvDocClassName = "CKD - Faktury sprzedaży";
	public static String _fvFileDesc = "Faktura sprzedaży";
	public static String _fvCorFileDesc = "Faktura korygująca";
	// listy sporne PW wysylane sa razem z listami spornymi CKD, wiec maja te sama klase dokumentow
	public static String _lsDocClassName = CKDTools._lsDocClassName;
	public static String _lsFileDesc = CKDTools._lsFileDesc;

	/** Kolumny tabeli pozycji zwrotu. */
	public static final String[] _lines_columns = { "lp", "referencja_lm", "opis", "ilosc_zwalo", "cena_z_zamowienia", "stawka_vat" };

	private static SQLFinder finder = FinderFactory.getSQLFinder();

	/**
	 * Zamienia dane zwrotu z BO (odpowiedz get_rec) na zmienne procesu: dostawca, daty (yyyy-MM-dd), waluta i tabela
	 * pozycji (kolumny _lines_columns, wartosci rozdzielone ";").
	 */
	public Map<String, Object> translateDoss(JSONObject dossierJSON) throws Exception {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("nr_dostawcy_ipao", String.valueOf(dossierJSON.getInt("numfou")));
		data.put("dostawca", dossierJSON.getString("nomfou"));
		data.put("data_zamowienia", Functions.getDate(DossierTranslator.changeStringToDate(dossierJSON.getString("datcde")), "yyyy-MM-dd"));
		data.put("data_waloryzacji", Functions.getDate(DossierTranslator.changeStringToDate(dossierJSON.getString("datvalrec")), "yyyy-MM-dd"));
		data.put("waluta", dossierJSON.getString("coddevfou"));

		List<String> lp = new ArrayList<String>(), ref = new ArrayList<String>(), opis = new ArrayList<String>();
		List<String> ilosc = new ArrayList<String>(), cena = new ArrayList<String>(), vat = new ArrayList<String>();
		JSONArray lines = dossierJSON.getJSONArray("lines");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			lp.add(String.valueOf(i + 1));
			ref.add(line.getString("numart").trim());
			opis.add(line.getString("desart").trim());
			ilosc.add(String.valueOf(line.getDouble("qteartvalo")));
			cena.add(String.valueOf(line.getDouble("priachrec")));
			vat.add(line.getString("vat").trim());
		}
		data.put("lp", String.join(";", lp));
		data.put("referencja_lm", String.join(";", ref));
		data.put("opis", String.join(";", opis));
		data.put("ilosc_zwalo", String.join(";", ilosc));
		data.put("cena_z_zamowienia", String.join(";", cena));
		data.put("stawka_vat", String.join(";", vat));
		return data;
	}

	/**
	 * Zwraca dane uzupelnione o kwoty pozycji i faktury: wartosc waloryzacji (ilosc * cena z zamowienia), cena
	 * fakturowania (gdy brak - cena z zamowienia), rabat (kwota na pozycji, gdy brak - 0), wartosc netto (ilosc * cena
	 * fakturowania - rabat), VAT i brutto pozycji, sumy faktury (suma_netto_fra, suma_vat, suma_brutto jako liczby) i
	 * zestawienie wg stawek VAT (zb_*). Kolumny bierze z danych, a gdy ich brak - z kontekstu.
	 */
	public static Map<String, Object> setAddictionalAmounds(Map<String, Object> contextMap, Map<String, Object> data) {
		Map<String, Object> result = new HashMap<String, Object>(data);
		String[] ilosc = column(contextMap, data, "ilosc_zwalo");
		String[] cena = column(contextMap, data, "cena_z_zamowienia");
		String[] cenaFakt = column(contextMap, data, "cena_fakturowania");
		String[] rabat = column(contextMap, data, "rabat");
		String[] stawka = column(contextMap, data, "stawka_vat");

		List<String> wartoscWalo = new ArrayList<String>(), cenaFakturowania = new ArrayList<String>(), rabaty = new ArrayList<String>();
		List<String> netto = new ArrayList<String>(), vat = new ArrayList<String>(), brutto = new ArrayList<String>();
		double sumaNetto = 0, sumaVat = 0;
		// stawka -> {netto, vat}
		Map<String, double[]> zestawienie = new TreeMap<String, double[]>();
		for (int i = 0; i < ilosc.length; i++) {
			double dIlosc = Functions.changeStringToDouble(Functions.getValueFromTable(ilosc, i));
			double dCena = Functions.changeStringToDouble(Functions.getValueFromTable(cena, i));
			String sCenaFakt = Functions.getValueFromTable(cenaFakt, i);
			double dCenaFakt = sCenaFakt.trim().isEmpty() ? dCena : Functions.changeStringToDouble(sCenaFakt);
			double dRabat = Functions.changeStringToDouble(Functions.getValueFromTable(rabat, i));
			String sStawka = Functions.getValueFromTable(stawka, i).trim();
			double dStawka = 0;
			try {
				dStawka = Double.valueOf(sStawka);
			} catch (NumberFormatException e) {
				// stawki nieliczbowe (np. zw) nie maja podatku
			}
			double dNetto = Functions.RoundValue(dIlosc * dCenaFakt - dRabat, 2);
			double dVat = Functions.RoundValue(dNetto * dStawka / 100, 2);
			wartoscWalo.add(String.valueOf(Functions.RoundValue(dIlosc * dCena, 2)));
			cenaFakturowania.add(String.valueOf(dCenaFakt));
			rabaty.add(String.valueOf(dRabat));
			netto.add(String.valueOf(dNetto));
			vat.add(String.valueOf(dVat));
			brutto.add(String.valueOf(Functions.RoundValue(dNetto + dVat, 2)));
			sumaNetto += dNetto;
			sumaVat += dVat;
			double[] sumy = zestawienie.computeIfAbsent(sStawka, key -> new double[2]);
			sumy[0] += dNetto;
			sumy[1] += dVat;
		}
		result.put("wartosc_waloryzacji", String.join(";", wartoscWalo));
		result.put("cena_fakturowania", String.join(";", cenaFakturowania));
		result.put("rabat", String.join(";", rabaty));
		result.put("wartosc_faktury_sprzedazy", String.join(";", netto));
		result.put("kwota_vat", String.join(";", vat));
		result.put("kwota_brutto", String.join(";", brutto));
		result.put("suma_netto_fra", Functions.RoundValue(sumaNetto, 2));
		result.put("suma_vat", Functions.RoundValue(sumaVat, 2));
		result.put("suma_brutto", Functions.RoundValue(sumaNetto + sumaVat, 2));

		List<String> zbStawka = new ArrayList<String>(), zbNetto = new ArrayList<String>(), zbVat = new ArrayList<String>(), zbBrutto = new ArrayList<String>();
		for (Map.Entry<String, double[]> sumy : zestawienie.entrySet()) {
			zbStawka.add(sumy.getKey());
			zbNetto.add(String.valueOf(Functions.RoundValue(sumy.getValue()[0], 2)));
			zbVat.add(String.valueOf(Functions.RoundValue(sumy.getValue()[1], 2)));
			zbBrutto.add(String.valueOf(Functions.RoundValue(sumy.getValue()[0] + sumy.getValue()[1], 2)));
		}
		result.put("zb_stawka_vat", String.join(";", zbStawka));
		result.put("zb_kwota_netto", String.join(";", zbNetto));
		result.put("zb_kwota_vat", String.join(";", zbVat));
		result.put("zb_kwota_brutto", String.join(";", zbBrutto));
		return result;
	}

	/** Kolumna tabeli z danych, a gdy jej tam brak - z kontekstu; wartosci rozdzielone ";" (takze puste). */
	private static String[] column(Map<String, Object> contextMap, Map<String, Object> data, String name) {
		Object value = data.containsKey(name) ? data.get(name) : contextMap.get(name);
		return value == null || value.toString().isEmpty() ? new String[0] : value.toString().split(";", -1);
	}

	/**
	 * Kolejny identyfikator rejestracji zwrotu w sklepie: PW/&lt;symbol sklepu&gt;/&lt;rok&gt;/&lt;nr&gt;, numeracja w roku
	 * osobna dla sklepu.
	 */
	public String getIdRec(String sSklep) {
		String sSymbol = sSklep.split(" - ")[0].trim();
		String sYear = Functions.getCurrentDate("yyyy");
		return "PW/" + sSymbol + "/" + sYear + "/" + Functions.generateValue(sYear, sSymbol, "pw_" + sSymbol + "_" + sYear, 5);
	}

	/**
	 * Kolejny numer faktury sprzedazy (korekty: KFV) sklepu w roku daty dokumentu (yyyy-MM-dd):
	 * FV/&lt;symbol sklepu&gt;/&lt;rok&gt;/&lt;nr&gt;.
	 */
	public static String getFvNr(boolean is_correct, String sDataDokumentu, String sSklep) {
		String sPrefix = is_correct ? "KFV" : "FV";
		String sYear = sDataDokumentu.substring(0, 4);
		return sPrefix + "/" + sSklep + "/" + sYear + "/" + Functions.generateValue(sYear, sSklep, sPrefix + "_" + sSklep + "_" + sYear, 5);
	}

	/**
	 * Data faktury korygowanej: data wystawienia faktury przeniesiona do procesu z procesu, w ktorym ja wystawiono.
	 */
	public static String getInvoiceDate(String sProcessId) {
		Object oData = ServiceFactory.getProcessService().getProcessContext(sProcessId).get("data_wystawienia_faktury");
		return oData == null ? "" : oData.toString();
	}

	/**
	 * Dane klienta o podanym NIP z tabeli pm_ckd_pw_klienci (nr_oracle, siedziba, nr_klienta, termin_platnosci); pusta
	 * mapa, gdy brak klienta.
	 */
	public static Map<String, String> getCustomerDataByNip(String sNip) {
		Map<String, String> mCustomer = new LinkedHashMap<String, String>();
		SQLBuilder builder = new SQLBuilder();
		builder.setQuery("select nr_oracle, siedziba, nr_klienta, termin_platnosci from pm_ckd_pw_klienci where nip = :nip");
		builder.setParameter("nip", sNip);
		List<Map<String, Object>> data = finder.find(builder);
		if (data.size() > 0) {
			for (Map.Entry<String, Object> entry : data.get(0).entrySet()) {
				mCustomer.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
			}
		}
		return mCustomer;
	}

	/**
	 * Czy uzytkownik ma w sklepie (jednostce o symbolu sklepu) role pasujaca do wzorca (SQL LIKE, np. ckd_ksiegowa_s%).
	 */
	public boolean hasUserRole(String sRole, String sUser, String sSklep) {
		String sSymbol = sSklep.split(" - ")[0].trim();
		SQLBuilder builder = new SQLBuilder();
		builder.setQuery("select distinct usertable.userid from usertable"
				+ " join pm_positions on pm_positions.userid = usertable.objectid"
				+ " join pm_position_role on pm_position_role.positionid = pm_positions.id"
				+ " join pm_roles on pm_roles.id = pm_position_role.roleid"
				+ " join pm_organizationalunits on pm_organizationalunits.id = pm_positions.organizationalunitid"
				+ " where usertable.userid = :user and pm_roles.roleid like :role and pm_organizationalunits.organizationalunitsymbol = :symbol");
		builder.setParameter("user", sUser);
		builder.setParameter("role", sRole);
		builder.setParameter("symbol", sSymbol);
		return finder.find(builder).size() > 0;
	}
}
