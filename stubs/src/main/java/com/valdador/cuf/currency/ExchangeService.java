// Stands in for the server's exchange rate service: the national bank's rate tables the server has taken in, kept in the table pm_cuf_currencyexchangerate.
package com.valdador.cuf.currency;

import com.valdador.pwfl.standin.HostDatabase;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;

public class ExchangeService {

	/** Takes in the mid rate of a currency from the bank's table of the given number and date. */
	public void addRate(String currency, LocalDate date, String tableNo, double mid) {
		try (Connection connection = HostDatabase.dataSource().getConnection();
				PreparedStatement insert = connection.prepareStatement(
						"INSERT INTO pm_cuf_currencyexchangerate (code, date, tableno, mid) VALUES (?, ?, ?, ?)")) {
			insert.setString(1, currency);
			insert.setDate(2, Date.valueOf(date));
			insert.setString(3, tableNo);
			insert.setDouble(4, mid);
			insert.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * The rate of the last table published before the date (the rate a document of that date is
	 * converted at), with the table's number; null when the service has none.
	 */
	public RateDto getLastNbpExchangeWithTableSymbol(String currency, LocalDate date) {
		try (Connection connection = HostDatabase.dataSource().getConnection();
				PreparedStatement select = connection.prepareStatement(
						"SELECT TOP 1 date, tableno, mid FROM pm_cuf_currencyexchangerate WHERE code = ? AND date < ? ORDER BY date DESC")) {
			select.setString(1, currency);
			select.setDate(2, Date.valueOf(date));
			try (ResultSet rows = select.executeQuery()) {
				if (!rows.next()) {
					return null;
				}
				RateDto rate = new RateDto();
				rate.setEffectiveDate(rows.getDate(1).toLocalDate().toString());
				rate.setNo(rows.getString(2));
				rate.setMid(rows.getDouble(3));
				return rate;
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
