// Stands in for the outside EGERIA finance system's Oracle database: its API functions EGERIA_API_DOKUMENT.DOKUMENT_WSTAW and POZYCJA_WSTAW (PL/SQL named notation), served in memory through a JDBC driver of URLs jdbc:egeria:<name>.
package com.valdador.pwfl.standin.egeria;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A database of the name keeps the booked documents (each its number and the named values it was given, with its
 * positions) once the transaction that booked them commits; a rollback drops them. DOKUMENT_WSTAW books a document and
 * gives its number FK/&lt;n&gt;/&lt;year&gt;; it refuses a document without numer_obcy or kod_klienta (ORA-20001).
 * POZYCJA_WSTAW adds a position to the document numer_dokumentu of the transaction; it refuses a position without
 * kwota_netto_pozycji (ORA-20002) or of an unknown document (ORA-20003). The connection needs the database's user and
 * password.
 */
public final class EgeriaDatabase {

	private static final Pattern CALL = Pattern.compile("\\{\\s*\\?\\s*=\\s*call\\s+EGERIA_API_DOKUMENT\\.(\\w+)\\s*\\((.*)\\)\\s*\\}", Pattern.DOTALL);
	private static final Pattern NAMED = Pattern.compile("(\\w+)\\s*=>\\s*\\?");
	private static final Map<String, EgeriaDatabase> DATABASES = new HashMap<>();
	private static boolean registered;

	private final String user;
	private final String password;
	private final List<Map<String, Object>> documents = new ArrayList<>();
	private int sequence;

	private EgeriaDatabase(String user, String password) {
		this.user = user;
		this.password = password;
	}

	/** Makes the (empty) database of the name and gives its JDBC URL. */
	public static synchronized String create(String name, String user, String password) throws SQLException {
		if (!registered) {
			DriverManager.registerDriver(new EgeriaDriver());
			registered = true;
		}
		DATABASES.put(name, new EgeriaDatabase(user, password));
		return "jdbc:egeria:" + name;
	}

	/** The booked documents of the database: their values by name, "numer" and "pozycje" (the positions' values). */
	public static synchronized List<Map<String, Object>> documents(String name) {
		return new ArrayList<>(DATABASES.get(name).documents);
	}

	private synchronized Connection connect() {
		List<Map<String, Object>> booked = new ArrayList<>();
		InvocationHandler connection = (proxy, method, args) -> {
			switch (method.getName()) {
			case "prepareCall":
				return call((String) args[0], booked);
			case "commit":
				synchronized (this) {
					documents.addAll(booked);
				}
				booked.clear();
				return null;
			case "rollback":
				booked.clear();
				return null;
			case "setAutoCommit":
			case "close":
				return null;
			case "getAutoCommit":
				return false;
			case "isClosed":
				return false;
			default:
				throw new SQLFeatureNotSupportedException(method.getName());
			}
		};
		return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class }, connection);
	}

	private CallableStatement call(String sql, List<Map<String, Object>> booked) throws SQLException {
		Matcher call = CALL.matcher(sql);
		if (!call.matches()) {
			throw new SQLException("ORA-06550: nieznane wywolanie " + sql);
		}
		String function = call.group(1);
		List<String> names = new ArrayList<>();
		Matcher named = NAMED.matcher(call.group(2));
		while (named.find()) {
			names.add(named.group(1).toLowerCase());
		}
		Map<Integer, Object> bound = new HashMap<>();
		Object[] result = new Object[1];
		InvocationHandler statement = (proxy, method, args) -> {
			String name = method.getName();
			if (name.startsWith("set") && args != null && args.length == 2 && args[0] instanceof Integer) {
				bound.put((Integer) args[0], name.equals("setNull") ? null : args[1]);
				return null;
			}
			switch (name) {
			case "registerOutParameter":
			case "close":
				return null;
			case "execute":
				Map<String, Object> values = new LinkedHashMap<>();
				for (int i = 0; i < names.size(); i++) {
					values.put(names.get(i), bound.get(i + 2));
				}
				result[0] = execute(function, values, booked);
				return false;
			case "getString":
				return result[0] == null ? null : result[0].toString();
			default:
				throw new SQLFeatureNotSupportedException(name);
			}
		};
		return (CallableStatement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { CallableStatement.class }, statement);
	}

	@SuppressWarnings("unchecked")
	private Object execute(String function, Map<String, Object> values, List<Map<String, Object>> booked) throws SQLException {
		if ("DOKUMENT_WSTAW".equals(function)) {
			if (values.get("numer_obcy") == null || values.get("kod_klienta") == null) {
				throw new SQLException("ORA-20001: brak numeru obcego lub kodu klienta", "72000", 20001);
			}
			String number;
			synchronized (this) {
				number = "FK/" + (++sequence) + "/" + LocalDate.now().getYear();
			}
			Map<String, Object> document = new LinkedHashMap<>(values);
			document.put("numer", number);
			document.put("pozycje", new ArrayList<Map<String, Object>>());
			booked.add(document);
			return number;
		}
		if ("POZYCJA_WSTAW".equals(function)) {
			if (values.get("kwota_netto_pozycji") == null) {
				throw new SQLException("ORA-20002: brak kwoty netto pozycji", "72000", 20002);
			}
			for (Map<String, Object> document : booked) {
				if (document.get("numer").equals(values.get("numer_dokumentu"))) {
					((List<Map<String, Object>>) document.get("pozycje")).add(values);
					return String.valueOf(((List<?>) document.get("pozycje")).size());
				}
			}
			throw new SQLException("ORA-20003: nieznany dokument " + values.get("numer_dokumentu"), "72000", 20003);
		}
		throw new SQLException("ORA-06550: nieznana funkcja EGERIA_API_DOKUMENT." + function);
	}

	private static final class EgeriaDriver implements Driver {

		@Override
		public Connection connect(String url, Properties info) throws SQLException {
			if (!acceptsURL(url)) {
				return null;
			}
			EgeriaDatabase database;
			synchronized (EgeriaDatabase.class) {
				database = DATABASES.get(url.substring("jdbc:egeria:".length()));
			}
			if (database == null) {
				throw new SQLException("ORA-12514: nieznana baza " + url);
			}
			if (!database.user.equals(info.getProperty("user")) || !database.password.equals(info.getProperty("password"))) {
				throw new SQLException("ORA-01017: invalid username/password; logon denied", "72000", 1017);
			}
			return database.connect();
		}

		@Override
		public boolean acceptsURL(String url) {
			return url != null && url.startsWith("jdbc:egeria:");
		}

		@Override
		public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
			return new DriverPropertyInfo[0];
		}

		@Override
		public int getMajorVersion() {
			return 1;
		}

		@Override
		public int getMinorVersion() {
			return 0;
		}

		@Override
		public boolean jdbcCompliant() {
			return false;
		}

		@Override
		public Logger getParentLogger() throws SQLFeatureNotSupportedException {
			throw new SQLFeatureNotSupportedException();
		}
	}
}
