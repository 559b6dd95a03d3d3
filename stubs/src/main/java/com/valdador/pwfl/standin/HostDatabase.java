// Stands in for the workflow server's database: one embedded H2 database, open for the JVM's life, with a Hibernate SessionFactory over it.
package com.valdador.pwfl.standin;

import com.talrarex.database.UserSearchViewTable;
import com.valdador.pwfl.administration.structure.OrganizationalUnit;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.Role;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcConnectionPool;
import org.h2.tools.RunScript;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.orm.hibernate5.LocalSessionFactoryBuilder;

public final class HostDatabase {

	/** SQL Server mode: the parts' SQL is written for it; identifiers match in any case, labels keep the case they are written in; VALUE and YEAR name columns (as the parts' tables have them). */
	public static final String URL = "jdbc:h2:mem:pwfl;DB_CLOSE_DELAY=-1;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;NON_KEYWORDS=VALUE,YEAR";

	/** The Hibernate dialect for this database. */
	public static final String DIALECT = HostDialect.class.getName();

	private static final String SCHEMA = "standin/host-schema.sql";
	private static final String SCRIPTS = "classpath*:standin/*.sql";

	/** Packages of the server-side parts (003, 004) whose entities the server maps with its own. */
	private static final String[] SERVER_PART_ENTITY_PACKAGES = { "com.talrarex.util.extension", "com.valdador.util.extension", "com.valdador.plugin.lm" };

	private static DataSource dataSource;
	private static SessionFactory sessionFactory;
	private static final Map<String, SessionFactory> PLUGIN_SESSION_FACTORIES = new HashMap<>();

	private HostDatabase() {
	}

	/**
	 * The host database. On first use the host tables are created from the schema script, then
	 * every other script under standin/ on the class path runs, in file-name order.
	 */
	public static synchronized DataSource dataSource() {
		if (dataSource == null) {
			// Parts written for a PostgreSQL server limit their rows with LIMIT; SQL Server mode takes it too.
			org.h2.engine.Mode.getInstance("MSSQLServer").limit = true;
			// ... and create their identity columns as SERIAL / BIGSERIAL
			org.h2.engine.Mode.getInstance("MSSQLServer").serialDataTypes = true;
			JdbcConnectionPool pool = JdbcConnectionPool.create(URL, "sa", "");
			try (Connection connection = pool.getConnection()) {
				run(connection, new ClassPathResource(SCHEMA));
				Resource[] scripts = new PathMatchingResourcePatternResolver().getResources(SCRIPTS);
				Arrays.sort(scripts, Comparator.comparing(Resource::getFilename));
				for (Resource script : scripts) {
					if (!SCHEMA.endsWith("/" + script.getFilename())) {
						run(connection, script);
					}
				}
				HostTables.install(connection);
			} catch (Exception e) {
				throw new IllegalStateException("Cannot create the host tables", e);
			}
			dataSource = pool;
		}
		return dataSource;
	}

	private static void run(Connection connection, Resource script) throws Exception {
		try (Reader reader = new InputStreamReader(script.getInputStream(), StandardCharsets.UTF_8)) {
			RunScript.execute(connection, reader);
		}
	}

	/**
	 * Hibernate over the host database, mapping the host's own entities and those of the server-side
	 * parts; sessions join Spring transactions.
	 */
	public static synchronized SessionFactory sessionFactory() {
		if (sessionFactory == null) {
			LocalSessionFactoryBuilder builder = new LocalSessionFactoryBuilder(dataSource());
			builder.addAnnotatedClasses(User.class, UserGroup.class, Position.class, OrganizationalUnit.class, Role.class);
			builder.addAnnotatedClasses(UserSearchViewTable.class);
			builder.scanPackages(SERVER_PART_ENTITY_PACKAGES);
			builder.setProperty("hibernate.dialect", DIALECT);
			builder.setProperty("hibernate.hbm2ddl.auto", "none");
			sessionFactory = builder.buildSessionFactory();
		}
		return sessionFactory;
	}

	/**
	 * The session factory mapping the entity type: the server's own, or, for an entity of a plugin
	 * that brings no session factory of its own, one over the entities of the plugin's package
	 * (com.valdador.plugin.name) that creates and updates their tables, as the server maps the
	 * entities of such plugins.
	 */
	public static synchronized SessionFactory sessionFactory(Class<?> entityType) {
		SessionFactory host = sessionFactory();
		if (entityType == null || maps(host, entityType)) {
			return host;
		}
		String[] packages = entityType.getPackageName().split("\\.");
		String pluginPackage = String.join(".", Arrays.copyOf(packages, Math.min(packages.length, 4)));
		return PLUGIN_SESSION_FACTORIES.computeIfAbsent(pluginPackage, name -> {
			LocalSessionFactoryBuilder builder = new LocalSessionFactoryBuilder(dataSource());
			builder.scanPackages(name);
			builder.setProperty("hibernate.dialect", DIALECT);
			builder.setProperty("hibernate.hbm2ddl.auto", "update");
			// a read outside a transaction gives its connection back after the statement
			builder.setProperty("hibernate.connection.handling_mode", "DELAYED_ACQUISITION_AND_RELEASE_AFTER_TRANSACTION");
			return builder.buildSessionFactory();
		});
	}

	private static boolean maps(SessionFactory factory, Class<?> entityType) {
		try {
			factory.getMetamodel().entity(entityType);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/** Runs the work in the session of the running Spring transaction, or else in its own committed transaction. */
	public static <T> T inSession(Function<Session, T> work) {
		return Sessions.inSession(sessionFactory(), work);
	}
}
