/*
 * Declares two operations, one for each transfer DTO type, that render a transfer batch as text
 * and write it to the given file, passing write failures on as IOException.
 */
package com.valdador.plugin.plusingintegrator.elixir.service;

import com.valdador.plugin.plusingintegrator.elixir.dto.multicashint.MultiCashIntDto;
import com.valdador.plugin.plusingintegrator.elixir.dto.multicashpla.MultiCashPlaDto;

import java.io.File;
import java.io.IOException;

public interface ElixirService {

    void createMultiCashIntTransferFile(MultiCashIntDto multiCashIntDto, File file) throws IOException;

    void createMultiCashPlaTransferFile(MultiCashPlaDto multiCashPlaDto, File file) throws IOException;

}
