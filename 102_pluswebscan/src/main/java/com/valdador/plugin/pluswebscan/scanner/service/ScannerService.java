/*
 * Declares two scanner operations: scanning a document under a given Configuration, and listing
 * available device names as strings.
 */
package com.valdador.plugin.pluswebscan.scanner.service;

import SK.gnome.morena.MorenaException;

import com.valdador.plugin.pluswebscan.scanner.Configuration;

import java.util.List;

public interface ScannerService {

    void scanDocument(Configuration configuration) throws Exception;

    List<String> getAvailableDevices() throws MorenaException;
}
