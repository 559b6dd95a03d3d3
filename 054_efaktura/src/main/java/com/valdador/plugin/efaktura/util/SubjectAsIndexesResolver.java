/*
 * Turns a delimited message subject into index assignments for a document class. Names from the
 * sequence are paired by position with values from the subject, and each name is looked up as an
 * index id in the archive class. Each pair becomes an "id;value" entry. Names unknown in the
 * class, and names left without a value, are logged to both loggers and passed with the options to
 * PlusEFakturaTools.handleException.
 */
package com.valdador.plugin.efaktura.util;

import com.valdador.plugin.efaktura.util.exception.IndexesMappingException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class SubjectAsIndexesResolver {

    public static Logger log = Logger.getLogger(SubjectAsIndexesResolver.class);
    public static Logger clientLog = Logger.getLogger("PlusEFakturaClientLog");

    private final String delimiter;
    private final String sequence;
    private final String subject;
    private final String archiveClass;
    private final AdditionalOptions additionalOptions;

    public SubjectAsIndexesResolver(String delimiter, String sequence, String subject, String archiveClass, AdditionalOptions additionalOptions) {
        this.delimiter = delimiter;
        this.sequence = sequence;
        this.subject = subject;
        this.archiveClass = archiveClass;
        this.additionalOptions = additionalOptions;
    }

    public Set<String> resolve() throws IndexesMappingException {
        // The result is a set, so pairs that give the same id and value collapse into one entry.
        Set<String> indexes = new HashSet<>();
        Iterator<String> indexesNames = getIterator(sequence);
        Iterator<String> indexesValues = getIterator(subject);
        // Pairing stops at the shorter list. With delimiter "_", sequence "A_B_C" and subject
        // "1_2" pair A with 1 and B with 2, which leaves C unpaired.
        while (indexesNames.hasNext() && indexesValues.hasNext()) {
            String indexName = indexesNames.next();
            String indexValue = indexesValues.next();
            String indexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, indexName);

            // "-1" is the not-found result tested here. That pair adds no entry.
            if (!indexId.equalsIgnoreCase("-1")) {
                indexes.add(indexId + ";" + indexValue);
            } else {
                log.warn("Indeks o nazwie " + indexName + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci dla mapowania indeksow z tematu wiadomosci");
                clientLog.warn("Indeks o nazwie " + indexName + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci dla mapowania indeksow z tematu wiadomosci");
                PlusEFakturaTools.handleException(additionalOptions);
            }
        }

        // Names left without values are reported. Extra subject values beyond the names are
        // dropped without any log.
        if (indexesNames.hasNext()) {
            log.warn("Pozostaly niezmapowane indeksy dla mapowania indeksow z tematu wiadomosci");
            clientLog.warn("Pozostaly niezmapowane indeksy dla mapowania indeksow z tematu wiadomosci");
            PlusEFakturaTools.handleException(additionalOptions);
        }

        return indexes;
    }

    private Iterator<String> getIterator(String value) {
        // A null value becomes an empty string, which splits into one empty element. The delimiter
        // is used as a regular expression, and limit -1 keeps trailing empty fields, so with ";"
        // the string "a;;" yields three elements.
        String valueToSplit = StringUtils.defaultString(value);
        return Arrays.asList(valueToSplit.split(this.delimiter, -1)).iterator();
    }
}
