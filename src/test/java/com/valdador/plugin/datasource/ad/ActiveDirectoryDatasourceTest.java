/*
 * Runs the AD datasource component against an UnboundID in-memory LDAP directory, with a base
 * entry, a People unit and two people. A CORP domain is saved pointing at that directory's port.
 * The component is then given a parameter map that holds a filter, output attributes and an input
 * value. The last test reads the domain list through the plugin's form endpoint.
 */
package com.valdador.plugin.datasource.ad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.valdador.pwfl.administration.user.Domain;
import com.valdador.pwfl.administration.user.DomainService;
import com.valdador.pwfl.component.registry.InvocationResult;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.standin.Http;
import com.valdador.pwfl.standin.StandIn;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The domain's directory server is an embedded LDAP directory on a free local port.
 */
class ActiveDirectoryDatasourceTest {

    /**
     * Started once for all tests and shut down after them.
     */
    static InMemoryDirectoryServer directory;

    @BeforeAll
    static void directory() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=corp,dc=test");
        // A bind account that the domain settings below log in with.
        config.addAdditionalBindCredentials("cn=reader,dc=corp,dc=test", "secret");
        // Port 0 lets the listener take a free port, which is read back after listening starts.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
        directory = new InMemoryDirectoryServer(config);
        // Entries are added parent first, because each entry's DN must sit under one that exists.
        // One person has two telephone numbers, to exercise array values.
        directory.add("dn: dc=corp,dc=test", "objectClass: domain", "dc: corp");
        directory.add("dn: ou=People,dc=corp,dc=test", "objectClass: organizationalUnit", "ou: People");
        directory.add("dn: uid=jsmith,ou=People,dc=corp,dc=test", "objectClass: inetOrgPerson", "uid: jsmith", "cn: John Smith",
                "sn: Smith", "telephoneNumber: 100", "telephoneNumber: 200");
        directory.add("dn: uid=akowal,ou=People,dc=corp,dc=test", "objectClass: inetOrgPerson", "uid: akowal", "cn: Anna Kowal", "sn: Kowal");
        directory.startListening();

        Domain domain = new Domain();
        domain.setDomainName("CORP");
        domain.setDomainServerAdres("localhost");
        // Only valid after startListening, which binds the port.
        domain.setDomainServerPort(directory.getListenPort());
        domain.setUsernameTemplate("cn=<user>,dc=corp,dc=test");
        domain.setDomainUser("reader");
        domain.setPassword("secret");
        domain.setDomainBaseSearch("dc=corp,dc=test");
        ServiceFactory.lookup(DomainService.class).save(domain);
        StandIn.server();
    }

    /**
     * Passing true also closes open client connections.
     */
    @AfterAll
    static void stop() {
        directory.shutDown(true);
    }

    static Map<String, String> people(String login) {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("domainName", "CORP");
        values.put("DNPath", "ou=People");
        values.put("importFilter", "(&(objectClass=inetOrgPerson)(uid={login}))");
        values.put("importFilterParametersId", "login");
        values.put("importFilterParametersName", "Login");
        values.put("arrayDataSeparator", "|");
        values.put("outputParametersId", "login,name,phone");
        values.put("outputParametersName", "Login,Name,Phone");
        values.put("outputParametersAttribute", "uid,cn,telephoneNumber");
        values.put("@in.login", login);
        return values;
    }

    @Test
    void adDatasourceReadsTheObjectsTheFilterFinds() throws Exception {
        InvocationResult result = StandIn.run("adDatasource", people("jsmith"));

        assertTrue(result.isSuccessful(), result::toString);
        // One person matches, and the two telephone values come back as the single string
        // "100|200".
        assertEquals("[{phone=100|200, name=John Smith, login=jsmith}]", ((CountedResult<?>) result.getReturned()).getData().toString());
    }

    @Test
    void filterValuesMatchLiterally() throws Exception {
        // "*" would match everybody if it reached the filter as it is
        assertEquals(0, ((CountedResult<?>) StandIn.run("adDatasource", people("*")).getReturned()).getTotal());
    }

    @Test
    void domainNamesAreListedForTheForm() throws Exception {
        // The query "cor" finds CORP, so the match ignores case, and the total counts the one
        // saved domain.
        assertEquals("{\"total\":1,\"data\":[{\"name\":\"CORP\"}]}",
                Http.plugin("GET", "com.valdador.plugin-ad-datasources", "form/domainNames?query=cor&start=0&limit=10", null).body());
    }
}
