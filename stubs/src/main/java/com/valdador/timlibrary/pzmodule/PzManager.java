// Stands in for the client library's goods receipts (PZ): receipts kept in the server's database (tim_pz, tim_pz_details) and receipts read from the AX database.
package com.valdador.timlibrary.pzmodule;

import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.timlibrary.pzmodule.entities.Pz;
import com.valdador.timlibrary.pzmodule.entities.PzDetails;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

public final class PzManager {

	private PzManager() {
	}

	private static JdbcTemplate jdbc() {
		return new JdbcTemplate(HostDatabase.dataSource());
	}

	/** The stored receipt of this document number and supplier, with its lines, or null. */
	public static Pz getPzByNaturalid(String nrDokumentuPz, String kodDostawcy) {
		List<Long> ids = jdbc().queryForList("SELECT id FROM tim_pz WHERE nr_dokumentu_pz = ? AND kod_dostawcy = ?", Long.class,
				nrDokumentuPz, kodDostawcy);
		return ids.isEmpty() ? null : getPzByIdFromInternallDB(ids.get(0));
	}

	/** The stored receipt of this id, with its lines, or null. */
	public static Pz getPzByIdFromInternallDB(Long id) {
		List<Pz> found = jdbc().query("SELECT id, nr_dokumentu_pz, kod_dostawcy, process_id FROM tim_pz WHERE id = ?", (row, i) -> {
			Pz pz = new Pz(row.getString("nr_dokumentu_pz"), row.getString("kod_dostawcy"));
			pz.setId(row.getLong("id"));
			pz.setProcessId(row.getString("process_id"));
			return pz;
		}, id);
		if (found.isEmpty()) {
			return null;
		}
		Pz pz = found.get(0);
		pz.setPzDetails(details(id, pz));
		return pz;
	}

	/** The lines of the stored receipt of this id (none for an unknown id). */
	public static List<PzDetails> getAllPzDetails(Long pzId) {
		return details(pzId, null);
	}

	private static List<PzDetails> details(Long pzId, Pz pz) {
		return jdbc().query("SELECT * FROM tim_pz_details WHERE pz_id = ? ORDER BY id",
				(row, i) -> new PzDetails(row.getString("row_id"), row.getString("nr_pz_wstepnego"), row.getString("nr_pz_koncowego"),
						row.getString("nr_indeksu"), row.getString("nr_zamowienia"), row.getString("linia_zamowienia"), row.getString("ilosc"),
						row.getString("cena"), row.getString("nazwa_towaru"), row.getBoolean("wstepny"), pz),
				pzId);
	}

	/** Stores the receipt with its lines and answers its new id. */
	public static Long addPzToInternallDB(Pz pz) {
		JdbcTemplate jdbc = jdbc();
		KeyHolder key = new GeneratedKeyHolder();
		jdbc.update(connection -> {
			PreparedStatement statement = connection.prepareStatement(
					"INSERT INTO tim_pz (nr_dokumentu_pz, kod_dostawcy, process_id) VALUES (?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
			statement.setString(1, pz.getNrdokumentuPz());
			statement.setString(2, pz.getKodDostawcy());
			statement.setString(3, pz.getProcessId());
			return statement;
		}, key);
		Long id = key.getKey().longValue();
		for (PzDetails detail : pz.getPzDetails()) {
			jdbc.update("INSERT INTO tim_pz_details (pz_id, row_id, nr_pz_wstepnego, nr_pz_koncowego, nr_indeksu, nr_zamowienia, "
					+ "linia_zamowienia, ilosc, cena, nazwa_towaru, wstepny) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", id, detail.getRowid(),
					detail.getNrPzWstepnego(), detail.getNrPzKoncowego(), detail.getNrIndeksu(), detail.getNrZamowienia(),
					detail.getLiniaZamowienia(), detail.getIlosc(), detail.getCena(), detail.getNazwaTowaru(), detail.isWstepny());
		}
		pz.setId(id);
		return id;
	}

	/** Removes the stored receipt and its lines. */
	public static void removePzFromInternallDB(Pz pz) {
		JdbcTemplate jdbc = jdbc();
		jdbc.update("DELETE FROM tim_pz_details WHERE pz_id = ?", pz.getId());
		jdbc.update("DELETE FROM tim_pz WHERE id = ?", pz.getId());
	}

	/** The receipt of this supplier and document number as AX holds it, with its lines, or null when AX has none. */
	public static Pz getPzByDocNumber(String kodDostawcy, String nrDokumentuPz, Connection axConnection) throws SQLException {
		Pz pz = new Pz(nrDokumentuPz, kodDostawcy);
		List<PzDetails> details = new ArrayList<PzDetails>();
		try (PreparedStatement statement = axConnection.prepareStatement("SELECT rec_id, item_id, orig_purch_id, line_num, qty, purch_price, "
				+ "name, value_mst FROM vend_packing_slip_trans WHERE order_account = ? AND packing_slip_id = ? ORDER BY line_num")) {
			statement.setString(1, kodDostawcy);
			statement.setString(2, nrDokumentuPz);
			try (ResultSet row = statement.executeQuery()) {
				while (row.next()) {
					details.add(new PzDetails(row.getString("rec_id"), nrDokumentuPz, "", row.getString("item_id"), row.getString("orig_purch_id"),
							row.getString("line_num"), plain(row.getBigDecimal("qty")), plain(row.getBigDecimal("purch_price")),
							row.getString("name"), plain(row.getBigDecimal("value_mst")), true, pz));
				}
			}
		}
		if (details.isEmpty()) {
			return null;
		}
		pz.setPzDetails(details);
		return pz;
	}

	private static String plain(BigDecimal value) {
		return value == null ? "" : value.stripTrailingZeros().toPlainString();
	}
}
