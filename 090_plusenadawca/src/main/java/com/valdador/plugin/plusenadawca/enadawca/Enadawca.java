/*
 * Contract for obtaining an e-Nadawca SOAP port chosen by a configuration name.
 */
package com.valdador.plugin.plusenadawca.enadawca;

import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;

import java.io.IOException;

public interface Enadawca {

    ElektronicznyNadawca getEnadawca(String configName) throws IOException;

}
