/*
 * Holds plugin settings read from zst.properties on the classpath: process definition ids for
 * phones, devices, assets and clothes, an import file path, an admin user name, and a default
 * group and password. Spring injects each field from the property key named in its placeholder
 * when the bean is created. Other beans read the values through the getters.
 */
package com.valdador.plugin.zst.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

@Component
@PropertySource("classpath:zst.properties")
public class Settings {
    
    /**
     * Each placeholder key must match the key spelled in zst.properties exactly.
     */
    @Value("${phoneProcessDefId}")
    private String phoneProcessDefId;
    @Value("${deviceProcessDefId}")
    private String deviceProcessDefId;
    @Value("${assetProcessDefId}")
    private String assetProcessDefId;
    @Value("${clothesProcessDefId}")
    private String clothesProcessDefId;
    @Value("${importFilePath}")
    private String importFilePath;
    @Value("${adminUser}")
    private String adminUser;
    @Value("${defaultGroup}")
    private String defaultGroup;
    @Value("${defaultPass}")
    private String defaultPass;

    public String getDefaultGroup() {
        return defaultGroup;
    }

    public String getDefaultPass() {
        return defaultPass;
    }

    public String getAdminUser() {
        return adminUser;
    }

    public String getImportFilePath() {
        return importFilePath;
    }

    public String getClothesProcessDefId() {
        return clothesProcessDefId;
    }
    
    /**
     * The only setter here; because the bean is a singleton, a value set through it replaces the
     * injected one for every bean that reads it.
     */
    public void setClothesProcessDefId(String clothesProcessDefId) {
        this.clothesProcessDefId = clothesProcessDefId;
    }

    public String getPhoneProcessDefId() {
		return phoneProcessDefId;
	}
	
	public String getDeviceProcessDefId() {
		return deviceProcessDefId;
	}
	
	public String getAssetProcessDefId() {
		return assetProcessDefId;
	}
	
}
