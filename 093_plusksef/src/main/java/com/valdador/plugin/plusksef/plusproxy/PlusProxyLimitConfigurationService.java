/*
 * Resolves the address that limit reports are sent to and the identifiers that go with them. A
 * stored system type string is parsed leniently into KsefV2SystemType and mapped to the test or
 * production base URL, which a JVM system property can override; the result is paired with the
 * plugin key in PlusProxyLimitSettings. The static helpers need no Spring bean, while the instance
 * methods rely on the injected plugin and system info.
 */
package com.valdador.plugin.plusksef.plusproxy;

import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.plusksef.api.v2.enums.KsefV2SystemType;
import com.valdador.plugin.plusksef.plusproxy.dto.PlusProxyLimitSettings;
import com.valdador.pwfl.info.SystemInfoService;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PlusProxyLimitConfigurationService {

    public static final String PLUS_PROXY_TEST_BASE_URL = "https://test.proxy-service.example/proxy";

    public static final String PLUS_PROXY_PRODUCTION_BASE_URL = "https://proxy-service.example/proxy";

    /**
     * The system property that points the limit reports at another PlusProxy address.
     */
    public static final String PLUS_PROXY_URL_PROPERTY = "plusksef.plusproxy.url";

    public static final String LIMIT_CONSUMPTION_API_PATH = "/limits/consumption";

    public static final int HTTP_REQUEST_TIMEOUT_SECONDS = 30;

    public static final String COUNTER_INVOICES_IMPORTED_FROM_KSEF = "invoicesImportedFromKsef";

    public static final String COUNTER_INVOICES_SENT_TO_KSEF = "invoicesSentToKsef";

    @Autowired
    private Plugin plugin;

    @Autowired
    private SystemInfoService systemInfoService;

    public PlusProxyLimitSettings readPlusProxyLimitSettings(String storedKsefSystemType) {
        KsefV2SystemType ksefV2SystemType = parseKsefV2SystemType(storedKsefSystemType);
        // An unparseable type yields an empty base URL even when the override property is set; the
        // property applies only once the type is known. For example, 'demo' parses to DEMO, which
        // gives the test URL unless the property supplies another.
        String baseUrl = ksefV2SystemType == null ? "" : System.getProperty(PLUS_PROXY_URL_PROPERTY, baseUrlForPlusProxy(ksefV2SystemType));
        return new PlusProxyLimitSettings(baseUrl, plugin.getKey());
    }

    public String getSystemIdForHttpHeader() {
        return systemInfoService.getSystemId();
    }

    public static KsefV2SystemType parseKsefV2SystemType(String raw) {
        if (StringUtils.isBlank(raw)) {
            return null;
        }
        try {
            // Trims the input and upper-cases it with the ROOT locale, so ' prod ' matches PROD
            // regardless of the default locale; unknown names return null instead of throwing.
            return KsefV2SystemType.valueOf(raw.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    public static String baseUrlForPlusProxy(KsefV2SystemType ksefV2SystemType) {
        if (ksefV2SystemType == null) {
            return "";
        }
        // TEST and DEMO share the test endpoint; any other constant maps to an empty string.
        switch (ksefV2SystemType) {
            case TEST:
            case DEMO:
                return PLUS_PROXY_TEST_BASE_URL;
            case PROD:
                return PLUS_PROXY_PRODUCTION_BASE_URL;
            default:
                return "";
        }
    }
}
