/*
 * Names the configuration parts written into import audit entries.
 */
package com.valdador.plugin.dataviewer.transfer;

enum ConfigurationTransferElement {
	CONFIG
}
