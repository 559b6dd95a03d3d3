// Stand-in for the outside services the parts call: the start serves a local replacement of each on this machine and points the parts' settings at it.
package com.valdador.pwfl.standin;

import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.alias.Alias;
import com.valdador.dbexplorer.database.ConnectionString;
import com.valdador.plugin.framework.core.OsgiPluginFramework;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.pwfl.administration.configuration.Category;
import com.valdador.pwfl.administration.configuration.ParameterType;
import com.valdador.pwfl.administration.configuration.SystemParameter;
import com.valdador.pwfl.administration.configuration.SystemParameterService;
import com.valdador.pwfl.standin.ax.AxDatabase;
import com.valdador.pwfl.standin.docusign.DocuSignServer;
import com.valdador.pwfl.standin.edelivery.EDeliveryAddressBaseServer;
import com.valdador.pwfl.standin.edelivery.EDeliveryServer;
import com.valdador.pwfl.standin.egeria.EgeriaDatabase;
import com.valdador.pwfl.standin.enadawca.EnadawcaServer;
import com.valdador.pwfl.standin.evault.EVaultServer;
import com.valdador.pwfl.standin.gus.GusRegistryServer;
import com.valdador.pwfl.standin.impuls.ImpulsDatabase;
import com.valdador.pwfl.standin.ipao.IpaoServer;
import com.valdador.pwfl.standin.jasfbg.JasFbgServer;
import com.valdador.pwfl.standin.jde.JdeBusinessServicesServer;
import com.valdador.pwfl.standin.nbp.NbpServer;
import com.valdador.pwfl.standin.store.PluginStoreServer;
import com.valdador.pwfl.standin.vat.VatRegistersServer;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.util.SpringContext;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The IPAO service (P0015 extension, system parameters CKD_WS_*), the National Bank's exchange
 * rates (nbp.url), the VAT registers (mf.whitelist.url, vies.url; the vendor checker's plus-vendor.server.address and
 * plikplaski.url), the update server's plugin store
 * (autoupdate.server.url), the GUS registry (system
 * parameters GUS.wsdlHost, GUS.key), the eVault document service (system parameters eVault.*), the
 * ERP database of the Fibaro integration (database alias IMPULS) and the JD Edwards business
 * services (system parameters JD.Edwards.*), the AX database of the invoice process (ax.url, ax.user, ax.password),
 * the DocuSign service (the DocuSign plugin's configuration), the postal e-sender service (the configuration file
 * "enadawca" of the e-sender plugin) and the JAS-FBG client's JAS FBG and receivables services and EGERIA database.
 */
public final class LocalServices implements AutoCloseable {

    private final List<AutoCloseable> services = new ArrayList<>();

    private LocalServices() {
    }

    public static LocalServices start() throws Exception {
        LocalServices local = new LocalServices();
        String ipaoKey = UUID.randomUUID().toString();
        IpaoServer ipao = local.add(IpaoServer.start(ipaoKey));
        setParameter("CKD_WS_URL", ipao.getUrl());
        setParameter("CKD_WS_SKEY", ipaoKey);
        setParameter("CKD_WS_CHARSET", "UTF-8");
        NbpServer nbp = local.add(NbpServer.start());
        System.setProperty("nbp.url", nbp.getUrl());
        VatRegistersServer vat = local.add(VatRegistersServer.start());
        System.setProperty("mf.whitelist.url", vat.getMfUrl());
        System.setProperty("vies.url", vat.getViesUrl());
        setParameter("plus-vendor.server.address", vat.getMfUrl().substring(0, vat.getMfUrl().length() - 1));
        System.setProperty("plikplaski.url", vat.getFlatFileUrl());
        String gusKey = UUID.randomUUID().toString();
        GusRegistryServer gus = local.add(GusRegistryServer.start(gusKey));
        setParameter("GUS.wsdlHost", gus.getWsdlUrl());
        setParameter("GUS.key", gusKey);
        PluginStoreServer store = local.add(PluginStoreServer.start());
        System.setProperty("autoupdate.server.url", store.getUrl());
        EDeliveryServer eDelivery = local.add(EDeliveryServer.start());
        System.setProperty("edoreczenia.asseco.url.test", eDelivery.getUrl());
        System.setProperty("edoreczenia.asseco.url.prod", eDelivery.getUrl());
        EDeliveryAddressBaseServer eDeliveryAddressBase = local.add(EDeliveryAddressBaseServer.start());
        for (String environment : List.of("test", "prod")) {
            System.setProperty("edoreczenia.ua.url." + environment, eDeliveryAddressBase.getUserAgentUrl());
            System.setProperty("edoreczenia.se.url." + environment, eDeliveryAddressBase.getSearchEngineUrl());
            System.setProperty("edoreczenia.auth.url." + environment, eDeliveryAddressBase.getTokenUrl());
            System.setProperty("edoreczenia.aud.url." + environment, eDeliveryAddressBase.getAudience());
        }
        String eVaultGuid = UUID.randomUUID().toString();
        String eVaultPassword = UUID.randomUUID().toString();
        EVaultServer eVault = local.add(EVaultServer.start(eVaultGuid, "evault", eVaultPassword));
        setParameter("eVault.ApiURL", eVault.getUrl());
        setParameter("eVault.CustomerGUID", eVaultGuid);
        setParameter("eVault.UserName", "evault");
        setParameter("eVault.UserPassword", eVaultPassword);
        ServiceFactory.lookup(DatabaseExplorer.class).getAliasService()
                .add(new Alias("IMPULS", new ConnectionString(ImpulsDatabase.create("impuls")), "sa", ""));
        String jdePassword = UUID.randomUUID().toString();
        JdeBusinessServicesServer jde = local.add(JdeBusinessServicesServer.start("jde", jdePassword));
        setParameter("JD.Edwards.wsdlHost", jde.getWsdlHost());
        setParameter("JD.Edwards.Username", "jde");
        setParameter("JD.Edwards.Password", jdePassword);
        System.setProperty("ax.url", AxDatabase.create("ax"));
        System.setProperty("ax.user", "sa");
        System.setProperty("ax.password", "");
        // the DocuSign plugin's configuration (DS_AUTH_SERVER) points at the local DocuSign service
        local.add(DocuSignServer.startForPlugin());
        String enadawcaPassword = UUID.randomUUID().toString();
        EnadawcaServer enadawca = local.add(EnadawcaServer.start("nadawca", enadawcaPassword));
        enadawca.addOriginOffice(260001, "UP Poznań 1", "Urząd nadania Poznań 1");
        enadawca.addCard(1001, "Umowa 1001");
        enadawca.addPostOffice("15", "260001", "PUNKT", "NADAWCZO-ODDAWCZA", "UP Poznań 1", "61-001", "Poznań");
        configuration(SpringContext.getContext().getBean(OsgiPluginFramework.class), "com.valdador.plugin-plus-enadawca", "enadawca",
                "{\"wsdlURL\":\"" + enadawca.getUrl() + "\",\"username\":\"nadawca\",\"password\":\"" + enadawcaPassword + "\"}");
        // the JAS-FBG client's JAS FBG service (JASFBGSERVICE.*) and receivables service (NALEZNOSCI_WS_URL; WS_USER + WS_PASS
        // are sent as the Basic credentials as they stand, so the user setting ends with the colon)
        String jasFbgPassword = UUID.randomUUID().toString();
        JasFbgServer jasFbg = local.add(JasFbgServer.start("jasfbg", jasFbgPassword));
        setParameter("JASFBGSERVICE.URL", jasFbg.getServiceUrl());
        setParameter("JASFBGSERVICE.LOGIN", "jasfbg");
        setParameter("JASFBGSERVICE.PASS", jasFbgPassword);
        setParameter("NALEZNOSCI_WS_URL", jasFbg.getReceivablesUrl());
        setParameter("WS_USER", "jasfbg:");
        setParameter("WS_PASS", jasFbgPassword);
        // the JAS-FBG client's EGERIA database (EGERIA.URL, EGERIA.USER, EGERIA.PASS), where its booking validator books
        String egeriaPassword = UUID.randomUUID().toString();
        setParameter("EGERIA.URL", EgeriaDatabase.create("egeria", "egeria", egeriaPassword));
        setParameter("EGERIA.USER", "egeria");
        setParameter("EGERIA.PASS", egeriaPassword);
        return local;
    }

    private <T extends AutoCloseable> T add(T service) {
        services.add(service);
        return service;
    }

    /** Saves a configuration file of the plugin (the plugin configuration manager's), made when missing. */
    static void configuration(OsgiPluginFramework framework, String pluginKey, String fileId, String content) {
        ConfigurationFileService files = framework.getPlugin("com.valdador.plugin-plugin-configuration-manager").getContext()
                .getBean(ConfigurationFileService.class);
        files.createFile(pluginKey, fileId, FileType.JSON);
        files.saveFile(pluginKey, fileId, new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
    }

    private static void setParameter(String key, String value) throws Exception {
        setParameter("Local services", key, value);
    }

    /** Sets a system parameter (made in the category when missing) and gives the value it had (null when it was missing). */
    static String setParameter(String category, String key, String value) throws Exception {
        SystemParameterService service = ServiceFactory.getSystemParameterService();
        SystemParameter parameter = service.getParameter(key);
        if (parameter == null) {
            parameter = new SystemParameter(new Category(category), ParameterType.TEXT, key);
            parameter.setValue(value);
            service.create(parameter);
            return null;
        }
        String before = parameter.getValueString();
        service.updateValue(value, parameter);
        return before;
    }

    @Override
    public void close() throws Exception {
        for (AutoCloseable service : services) {
            service.close();
        }
    }
}
