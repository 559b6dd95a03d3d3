/*
 * Creates local Chrome or Edge Selenium drivers whose executables sit in a subdirectory of the
 * directory named by a system property. Each method picks the platform-specific executable name,
 * publishes its absolute path through the system property that the driver class reads, then
 * constructs the driver.
 */
package com.valdador.plugin.datasource.rpa.driver;

import java.nio.file.Paths;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.edge.EdgeDriver;

public final class WebDriverProvider {

    private static final String HOME_DIRECTORY = "plusworkflow.home";

    public static final String CHROME_DRIVER_DIRECTORY_NAME = "chromeDriver";
    private static final String CHROME_DRIVER_LINUX = "chromedriver";
    private static final String CHROME_DRIVER_WINDOWS = "chromedriver.exe";

    public static final String EDGE_DRIVER_DIRECTORY_NAME = "edgeDriver";
    private static final String EDGE_DRIVER_LINUX = "msedgedriver";
    private static final String EDGE_DRIVER_WINDOWS = "msedgedriver.exe";

    private WebDriverProvider() {
    }

    public static WebDriver getChromeWebDriver() {
        // The check is a lowercase substring match: an os.name of "Windows 10" becomes "windows
        // 10" and selects the .exe name, while "Linux" selects the name without extension.
        String os = System.getProperty("os.name").toLowerCase();
        String driverPath = Paths.get(System.getProperty(HOME_DIRECTORY),
                WebDriverProvider.CHROME_DRIVER_DIRECTORY_NAME, os.contains("win") ? WebDriverProvider.CHROME_DRIVER_WINDOWS : WebDriverProvider.CHROME_DRIVER_LINUX)
                .toAbsolutePath().toString();
        // This property is JVM-wide and has to be set before the driver constructor runs, because
        // the driver locates its executable from it.
        System.setProperty("webdriver.chrome.driver", driverPath);
        return new ChromeDriver();
    }

    public static WebDriver getEdgeWebDriver() {
        String os = System.getProperty("os.name").toLowerCase();
        String driverPath = Paths.get(System.getProperty(HOME_DIRECTORY),
                WebDriverProvider.EDGE_DRIVER_DIRECTORY_NAME, os.contains("win") ? WebDriverProvider.EDGE_DRIVER_WINDOWS : WebDriverProvider.EDGE_DRIVER_LINUX)
                .toAbsolutePath().toString();
        System.setProperty("webdriver.edge.driver", driverPath);
        return new EdgeDriver();
    }
}
