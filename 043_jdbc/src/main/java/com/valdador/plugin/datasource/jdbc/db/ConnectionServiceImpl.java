/*
 * Manages stored JDBC connection configurations through the current Hibernate session and merges
 * them with connections listed by DatabaseConnectionConfigService. Lookups evict the entities they
 * return, so callers get detached objects whose edits are not flushed on their own. The explicit
 * save, update and delete methods write changes to the session. The class-level @Transactional
 * makes every public method run in a Spring transaction, so getCurrentSession resolves to that
 * transaction's session.
 */
package com.valdador.plugin.datasource.jdbc.db;

import com.valdador.pwfl.dbconfig.DatabaseConnectionConfigEntry;
import com.valdador.pwfl.dbconfig.DatabaseConnectionConfigService;
import com.valdador.pwfl.plugin.modules.dbconfig.DatabaseConnectionConfig;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.util.BaseFinderImpl;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("connectionService")
@Transactional
public class ConnectionServiceImpl extends BaseFinderImpl<ConnectionConfiguration, String, ConnectionDao>
        implements ConnectionService {

    @Autowired
    private DatabaseConnectionConfigService databaseConnectionConfigService;

    @Autowired
    private SessionFactory sessionFactory;

    /**
     * Setter injection assigns the inherited dao field from BaseFinderImpl.
     */
    @Autowired
    public void setDao(ConnectionDao dao) {
        this.dao = dao;
    }

    @Override
    public CountedResult<ConnectionConfiguration> getInternalConnections(String query, Sorter sorter, Integer start, Integer limit) {
    	// Starts from every ConnectionConfiguration row. A null or blank query adds no
    	// restriction.
    	DetachedCriteria dc = DetachedCriteria.forClass(ConnectionConfiguration.class);
    	if(StringUtils.isNotBlank(query)) {
    		// Case-insensitive substring match on either id or name. For example, query "prod"
    		// matches a name "Production DB" or an id containing "PROD".
    		dc.add(Restrictions.disjunction()
    				.add(Restrictions.ilike("id", "%" + query + "%"))
    				.add(Restrictions.ilike("name", "%" + query + "%")));
    	}
    	// The inherited finder applies sorting and paging. Evicting each returned entity detaches
    	// it, so later edits to these objects are not persisted when the session flushes.
    	CountedResult<ConnectionConfiguration> cr = getCountedResult(dc, Pagination.create(sorter, start, limit));
    	cr.getData().forEach(c -> sessionFactory.getCurrentSession().evict(c));
        return cr;
    }

    @Override
    public CountedResult<ConnectionConfiguration> getAllConnections(String query, Sorter sorter, Integer start,
            Integer limit) {
        // Only the stored connections are filtered and paged. The external ones built below are
        // always appended in full, whatever query, start or limit are.
        CountedResult<ConnectionConfiguration> internalConnections = getInternalConnections(query, sorter, start, limit);
        List<DatabaseConnectionConfigEntry> connectionEntries = databaseConnectionConfigService.getConfigs();

        List<ConnectionConfiguration> externalConnections = new LinkedList<>();
        // Flattens every entry's configs into one list, one synthetic configuration per config,
        // keeping entry order.
        connectionEntries.forEach(connectionEntry -> connectionEntry.getConfigs()
                .forEach(connectionConfig -> externalConnections
                        .add(buildExternalConnectionConfiguration(connectionEntry, connectionConfig))));

        List<ConnectionConfiguration> allConfigurations = Stream
                .concat(internalConnections.getData().stream(), externalConnections.stream())
                .collect(Collectors.toList());

        // The count is the size of the merged list: the current page of stored connections plus
        // every external one.
        return new CountedResult<>(allConfigurations.size(), allConfigurations);
    }

    /**
     * Builds an unsaved in-memory configuration that only identifies an external connection;
     * nothing but id and name is set.
     */
    private ConnectionConfiguration buildExternalConnectionConfiguration(DatabaseConnectionConfigEntry connectionEntry,
            DatabaseConnectionConfig connectionConfig) {

        ConnectionConfiguration connectionConfiguration = new ConnectionConfiguration();
        // The composite id joins plugin id, entry id and config id with "&". For example, "p", "e"
        // and "c" give "p&e&c".
        connectionConfiguration.setId(connectionEntry.getPluginId() + "&" + connectionEntry.getId()
                + "&" + connectionConfig.getId());
        connectionConfiguration.setName("Data editor -> " + connectionConfig.getName());

        return connectionConfiguration;
    }

    @Override
    public ConnectionConfiguration getConnection(String id) {
    	// Session.get returns null for an id with no row instead of throwing, so callers must
    	// handle null.
    	ConnectionConfiguration c = (ConnectionConfiguration) sessionFactory.getCurrentSession().get(ConnectionConfiguration.class, id);
    	if(c == null) {
    		return null;
    	}
    	sessionFactory.getCurrentSession().evict(c);// detach the entity from the session
    	return c;
    }

    @Override
    public void saveConnection(ConnectionConfiguration connection) {
        // Registers a new entity in the current transaction; the row is written when the session
        // flushes.
        sessionFactory.getCurrentSession().save(connection);
    }

    @Override
    public void updateConnection(ConnectionConfiguration connection) {
        // Reattaches a detached configuration, such as one returned by getConnection, so its state
        // is written on flush.
        sessionFactory.getCurrentSession().update(connection);
    }

    @Override
    public void deleteConnection(ConnectionConfiguration connection) {
        // The row is removed when the session flushes.
        sessionFactory.getCurrentSession().delete(connection);
    }

	@Override
	public Boolean hasDisableAutoGeneratedKeys(String connectionId) {
		try {
			// An unknown id raises IllegalArgumentException rather than returning false.
			ConnectionConfiguration configuration = getConnection(connectionId);
	        if (configuration == null) {
	            throw new IllegalArgumentException("Connection configuration not found by id " + connectionId);
	        }
	        // A null flag counts as false, so only an explicit true returns true.
	        return configuration.getDisableAutoGeneratedKeys() != null && configuration.getDisableAutoGeneratedKeys();
		} catch (Throwable e) {
			throw e;
		}
	}

}
