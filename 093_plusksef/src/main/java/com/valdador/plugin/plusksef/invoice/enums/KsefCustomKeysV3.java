/*
 * Defines read-only invoice keys for schema version 3 whose values are computed rather than read
 * from one field: two tax totals summed from several nullable amounts, and a QR verification URL
 * built for the stored file. Each constant overrides the abstract getValue, and the shared
 * accessors return the key, its workflow type and a translated description. Every constant reports
 * that its value cannot be set.
 */
package com.valdador.plugin.plusksef.invoice.enums;

import com.valdador.plugin.plusksef.document.dto.KSeFQrInformation;
import com.valdador.plugin.plusksef.document.service.KSeFQrURLGenerator;
import com.valdador.plugin.plusksef.invoice.model.ksefV3.FakturaV3;
import com.valdador.plugin.plusksef.invoice.util.converter.TypeConverter;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

import java.math.BigDecimal;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * Klucze niestandardowe dla v3
 */
public enum KsefCustomKeysV3 implements KsefKeys {

    FA_P_14("Fa.P_14",
            Types.FLOAT) {
        @Override
        public Double getValue(FakturaV3 faktura, Long fileId, KSeFQrURLGenerator kSeFQrURLGenerator) {
            // Null parts are dropped before adding, so if all five are null the total is zero. For
            // example P141 = 10.00 and P143 = 5.50 with the rest null gives 15.50. A null Fa
            // element makes getFa() fail with a NullPointerException.
            BigDecimal sum = Stream.of(
                            faktura.getFa().getP141(),
                            faktura.getFa().getP142(),
                            faktura.getFa().getP143(),
                            faktura.getFa().getP144(),
                            faktura.getFa().getP145()
                    )
                    .filter(Objects::nonNull)
                    .reduce(BigDecimal.ZERO, BigDecimal::add);

            return TypeConverter.toFloat(sum);
        }
    },
    FA_P_13("Fa.P_13",
            Types.FLOAT) {
        @Override
        public Double getValue(FakturaV3 faktura, Long fileId, KSeFQrURLGenerator kSeFQrURLGenerator) {
            // Adds the thirteen P_13 components in the same way, skipping nulls, so an invoice
            // with no values yields zero.
            BigDecimal sum = Stream.of(
                            faktura.getFa().getP131(),
                            faktura.getFa().getP132(),
                            faktura.getFa().getP133(),
                            faktura.getFa().getP134(),
                            faktura.getFa().getP135(),
                            faktura.getFa().getP1361(),
                            faktura.getFa().getP1362(),
                            faktura.getFa().getP1363(),
                            faktura.getFa().getP137(),
                            faktura.getFa().getP138(),
                            faktura.getFa().getP139(),
                            faktura.getFa().getP1310(),
                            faktura.getFa().getP1311()
                    )
                    .filter(Objects::nonNull)
                    .reduce(BigDecimal.ZERO, BigDecimal::add);

            return TypeConverter.toFloat(sum);
        }
    },

    QR_CODE_1("KodQR_1",
            Types.STRING) {
        @Override
        public String getValue(FakturaV3 faktura, Long fileId, KSeFQrURLGenerator kSeFQrURLGenerator) throws Exception {
            // Only fileId is used here; the faktura argument is ignored, and failures from the
            // generator propagate through the declared Exception.
            KSeFQrInformation kSeFQrInformation = kSeFQrURLGenerator.buildInvoiceVerificationUrl(fileId);
            return kSeFQrInformation.getUrl();
        }
    }
    ;

    private final String key;
    private final Type<?> type;
    /**
     * An instance field, so each constant holds its own translator handle for the same plugin
     * bundle.
     */
    private final Translator t = Translators.get("com.valdador.plugin-plus-ksef");

    KsefCustomKeysV3(String key, Type<?> type) {
        this.key = key;
        this.type = type;
    }

    public static Stream<KsefCustomKeysV3> stream() {
        return Stream.of(KsefCustomKeysV3.values());
    }

    /**
     * Each constant computes its value from the parsed invoice, the stored file id and the QR URL
     * generator; not every constant uses all three.
     */
    public abstract Object getValue(FakturaV3 faktura, Long fileId, KSeFQrURLGenerator kSeFQrURLGenerator) throws Exception;

    @Override
    public boolean isPossibleToSet() {
        return false;
    }

    @Override
    public String getDesc() {
        // The message key is the constant's key appended to a fixed prefix, for example
        // "plusksef.v3.autotask.CustomKeys.desc.Fa.P_14".
        return t.getMessage("plusksef.v3.autotask.CustomKeys.desc." + key);
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Type<?> getType() {
        return type;
    }
}
