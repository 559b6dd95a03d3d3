package com.valdador.plugin.plusksef.invoice.model.ksefV1;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TKodKraju.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;simpleType name="TKodKraju">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="AF"/>
 *     &lt;enumeration value="AX"/>
 *     &lt;enumeration value="AL"/>
 *     &lt;enumeration value="DZ"/>
 *     &lt;enumeration value="AD"/>
 *     &lt;enumeration value="AO"/>
 *     &lt;enumeration value="AI"/>
 *     &lt;enumeration value="AQ"/>
 *     &lt;enumeration value="AG"/>
 *     &lt;enumeration value="AN"/>
 *     &lt;enumeration value="SA"/>
 *     &lt;enumeration value="AR"/>
 *     &lt;enumeration value="AM"/>
 *     &lt;enumeration value="AW"/>
 *     &lt;enumeration value="AU"/>
 *     &lt;enumeration value="AT"/>
 *     &lt;enumeration value="AZ"/>
 *     &lt;enumeration value="BS"/>
 *     &lt;enumeration value="BH"/>
 *     &lt;enumeration value="BD"/>
 *     &lt;enumeration value="BB"/>
 *     &lt;enumeration value="BE"/>
 *     &lt;enumeration value="BZ"/>
 *     &lt;enumeration value="BJ"/>
 *     &lt;enumeration value="BM"/>
 *     &lt;enumeration value="BT"/>
 *     &lt;enumeration value="BY"/>
 *     &lt;enumeration value="BO"/>
 *     &lt;enumeration value="BQ"/>
 *     &lt;enumeration value="BA"/>
 *     &lt;enumeration value="BW"/>
 *     &lt;enumeration value="BR"/>
 *     &lt;enumeration value="BN"/>
 *     &lt;enumeration value="IO"/>
 *     &lt;enumeration value="BG"/>
 *     &lt;enumeration value="BF"/>
 *     &lt;enumeration value="BI"/>
 *     &lt;enumeration value="XC"/>
 *     &lt;enumeration value="CL"/>
 *     &lt;enumeration value="CN"/>
 *     &lt;enumeration value="HR"/>
 *     &lt;enumeration value="CW"/>
 *     &lt;enumeration value="CY"/>
 *     &lt;enumeration value="TD"/>
 *     &lt;enumeration value="ME"/>
 *     &lt;enumeration value="DK"/>
 *     &lt;enumeration value="DM"/>
 *     &lt;enumeration value="DO"/>
 *     &lt;enumeration value="DJ"/>
 *     &lt;enumeration value="EG"/>
 *     &lt;enumeration value="EC"/>
 *     &lt;enumeration value="ER"/>
 *     &lt;enumeration value="EE"/>
 *     &lt;enumeration value="ET"/>
 *     &lt;enumeration value="FK"/>
 *     &lt;enumeration value="FJ"/>
 *     &lt;enumeration value="PH"/>
 *     &lt;enumeration value="FI"/>
 *     &lt;enumeration value="FR"/>
 *     &lt;enumeration value="TF"/>
 *     &lt;enumeration value="GA"/>
 *     &lt;enumeration value="GM"/>
 *     &lt;enumeration value="GH"/>
 *     &lt;enumeration value="GI"/>
 *     &lt;enumeration value="GR"/>
 *     &lt;enumeration value="GD"/>
 *     &lt;enumeration value="GL"/>
 *     &lt;enumeration value="GE"/>
 *     &lt;enumeration value="GU"/>
 *     &lt;enumeration value="GG"/>
 *     &lt;enumeration value="GY"/>
 *     &lt;enumeration value="GF"/>
 *     &lt;enumeration value="GP"/>
 *     &lt;enumeration value="GT"/>
 *     &lt;enumeration value="GN"/>
 *     &lt;enumeration value="GQ"/>
 *     &lt;enumeration value="GW"/>
 *     &lt;enumeration value="HT"/>
 *     &lt;enumeration value="ES"/>
 *     &lt;enumeration value="HN"/>
 *     &lt;enumeration value="HK"/>
 *     &lt;enumeration value="IN"/>
 *     &lt;enumeration value="ID"/>
 *     &lt;enumeration value="IQ"/>
 *     &lt;enumeration value="IR"/>
 *     &lt;enumeration value="IE"/>
 *     &lt;enumeration value="IS"/>
 *     &lt;enumeration value="IL"/>
 *     &lt;enumeration value="JM"/>
 *     &lt;enumeration value="JP"/>
 *     &lt;enumeration value="YE"/>
 *     &lt;enumeration value="JE"/>
 *     &lt;enumeration value="JO"/>
 *     &lt;enumeration value="KY"/>
 *     &lt;enumeration value="KH"/>
 *     &lt;enumeration value="CM"/>
 *     &lt;enumeration value="CA"/>
 *     &lt;enumeration value="QA"/>
 *     &lt;enumeration value="KZ"/>
 *     &lt;enumeration value="KE"/>
 *     &lt;enumeration value="KG"/>
 *     &lt;enumeration value="KI"/>
 *     &lt;enumeration value="CO"/>
 *     &lt;enumeration value="KM"/>
 *     &lt;enumeration value="CG"/>
 *     &lt;enumeration value="CD"/>
 *     &lt;enumeration value="KP"/>
 *     &lt;enumeration value="XK"/>
 *     &lt;enumeration value="CR"/>
 *     &lt;enumeration value="CU"/>
 *     &lt;enumeration value="KW"/>
 *     &lt;enumeration value="LA"/>
 *     &lt;enumeration value="LS"/>
 *     &lt;enumeration value="LB"/>
 *     &lt;enumeration value="LR"/>
 *     &lt;enumeration value="LY"/>
 *     &lt;enumeration value="LI"/>
 *     &lt;enumeration value="LT"/>
 *     &lt;enumeration value="LV"/>
 *     &lt;enumeration value="LU"/>
 *     &lt;enumeration value="MK"/>
 *     &lt;enumeration value="MG"/>
 *     &lt;enumeration value="YT"/>
 *     &lt;enumeration value="MO"/>
 *     &lt;enumeration value="MW"/>
 *     &lt;enumeration value="MV"/>
 *     &lt;enumeration value="MY"/>
 *     &lt;enumeration value="ML"/>
 *     &lt;enumeration value="MT"/>
 *     &lt;enumeration value="MP"/>
 *     &lt;enumeration value="MA"/>
 *     &lt;enumeration value="MQ"/>
 *     &lt;enumeration value="MR"/>
 *     &lt;enumeration value="MU"/>
 *     &lt;enumeration value="MX"/>
 *     &lt;enumeration value="XL"/>
 *     &lt;enumeration value="FM"/>
 *     &lt;enumeration value="UM"/>
 *     &lt;enumeration value="MD"/>
 *     &lt;enumeration value="MC"/>
 *     &lt;enumeration value="MN"/>
 *     &lt;enumeration value="MS"/>
 *     &lt;enumeration value="MZ"/>
 *     &lt;enumeration value="MM"/>
 *     &lt;enumeration value="NA"/>
 *     &lt;enumeration value="NR"/>
 *     &lt;enumeration value="NP"/>
 *     &lt;enumeration value="NL"/>
 *     &lt;enumeration value="DE"/>
 *     &lt;enumeration value="NE"/>
 *     &lt;enumeration value="NG"/>
 *     &lt;enumeration value="NI"/>
 *     &lt;enumeration value="NU"/>
 *     &lt;enumeration value="NF"/>
 *     &lt;enumeration value="NO"/>
 *     &lt;enumeration value="NC"/>
 *     &lt;enumeration value="NZ"/>
 *     &lt;enumeration value="PS"/>
 *     &lt;enumeration value="OM"/>
 *     &lt;enumeration value="PK"/>
 *     &lt;enumeration value="PW"/>
 *     &lt;enumeration value="PA"/>
 *     &lt;enumeration value="PG"/>
 *     &lt;enumeration value="PY"/>
 *     &lt;enumeration value="PE"/>
 *     &lt;enumeration value="PN"/>
 *     &lt;enumeration value="PF"/>
 *     &lt;enumeration value="PL"/>
 *     &lt;enumeration value="GS"/>
 *     &lt;enumeration value="PT"/>
 *     &lt;enumeration value="PR"/>
 *     &lt;enumeration value="CF"/>
 *     &lt;enumeration value="CZ"/>
 *     &lt;enumeration value="KR"/>
 *     &lt;enumeration value="ZA"/>
 *     &lt;enumeration value="RE"/>
 *     &lt;enumeration value="RU"/>
 *     &lt;enumeration value="RO"/>
 *     &lt;enumeration value="RW"/>
 *     &lt;enumeration value="EH"/>
 *     &lt;enumeration value="BL"/>
 *     &lt;enumeration value="KN"/>
 *     &lt;enumeration value="LC"/>
 *     &lt;enumeration value="MF"/>
 *     &lt;enumeration value="VC"/>
 *     &lt;enumeration value="SV"/>
 *     &lt;enumeration value="WS"/>
 *     &lt;enumeration value="AS"/>
 *     &lt;enumeration value="SM"/>
 *     &lt;enumeration value="SN"/>
 *     &lt;enumeration value="RS"/>
 *     &lt;enumeration value="SC"/>
 *     &lt;enumeration value="SL"/>
 *     &lt;enumeration value="SG"/>
 *     &lt;enumeration value="SK"/>
 *     &lt;enumeration value="SI"/>
 *     &lt;enumeration value="SO"/>
 *     &lt;enumeration value="LK"/>
 *     &lt;enumeration value="PM"/>
 *     &lt;enumeration value="US"/>
 *     &lt;enumeration value="SZ"/>
 *     &lt;enumeration value="SD"/>
 *     &lt;enumeration value="SS"/>
 *     &lt;enumeration value="SR"/>
 *     &lt;enumeration value="SJ"/>
 *     &lt;enumeration value="SH"/>
 *     &lt;enumeration value="SY"/>
 *     &lt;enumeration value="CH"/>
 *     &lt;enumeration value="SE"/>
 *     &lt;enumeration value="TJ"/>
 *     &lt;enumeration value="TH"/>
 *     &lt;enumeration value="TW"/>
 *     &lt;enumeration value="TZ"/>
 *     &lt;enumeration value="TG"/>
 *     &lt;enumeration value="TK"/>
 *     &lt;enumeration value="TO"/>
 *     &lt;enumeration value="TT"/>
 *     &lt;enumeration value="TN"/>
 *     &lt;enumeration value="TR"/>
 *     &lt;enumeration value="TM"/>
 *     &lt;enumeration value="TV"/>
 *     &lt;enumeration value="UG"/>
 *     &lt;enumeration value="UA"/>
 *     &lt;enumeration value="UY"/>
 *     &lt;enumeration value="UZ"/>
 *     &lt;enumeration value="VU"/>
 *     &lt;enumeration value="WF"/>
 *     &lt;enumeration value="VA"/>
 *     &lt;enumeration value="HU"/>
 *     &lt;enumeration value="VE"/>
 *     &lt;enumeration value="GB"/>
 *     &lt;enumeration value="VN"/>
 *     &lt;enumeration value="IT"/>
 *     &lt;enumeration value="TL"/>
 *     &lt;enumeration value="CI"/>
 *     &lt;enumeration value="BV"/>
 *     &lt;enumeration value="CX"/>
 *     &lt;enumeration value="IM"/>
 *     &lt;enumeration value="SX"/>
 *     &lt;enumeration value="CK"/>
 *     &lt;enumeration value="VI"/>
 *     &lt;enumeration value="VG"/>
 *     &lt;enumeration value="HM"/>
 *     &lt;enumeration value="CC"/>
 *     &lt;enumeration value="MH"/>
 *     &lt;enumeration value="FO"/>
 *     &lt;enumeration value="SB"/>
 *     &lt;enumeration value="ST"/>
 *     &lt;enumeration value="TC"/>
 *     &lt;enumeration value="ZM"/>
 *     &lt;enumeration value="CV"/>
 *     &lt;enumeration value="ZW"/>
 *     &lt;enumeration value="AE"/>
 *     &lt;enumeration value="XI"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "TKodKraju")
@XmlEnum
public enum TKodKraju {

    /**
     * Afganistan
     * 
     */
    AF,

    /**
     * Wyspy Alandzkie
     * 
     */
    AX,

    /**
     * Albania
     * 
     */
    AL,

    /**
     * Algieria
     * 
     */
    DZ,

    /**
     * Andora
     * 
     */
    AD,

    /**
     * Angola
     * 
     */
    AO,

    /**
     * Anguilla
     * 
     */
    AI,

    /**
     * Antarktydy
     * 
     */
    AQ,

    /**
     * Antigua i Barbuda
     * 
     */
    AG,

    /**
     * Antyle Holenderskie
     * 
     */
    AN,

    /**
     * Arabia Saudyjska
     * 
     */
    SA,

    /**
     * Argentyna
     * 
     */
    AR,

    /**
     * Armenia
     * 
     */
    AM,

    /**
     * Aruba
     * 
     */
    AW,

    /**
     * Australia
     * 
     */
    AU,

    /**
     * Austria
     * 
     */
    AT,

    /**
     * Azerbejdżan
     * 
     */
    AZ,

    /**
     * Bahamy
     * 
     */
    BS,

    /**
     * Bahrajn
     * 
     */
    BH,

    /**
     * Bangladesz
     * 
     */
    BD,

    /**
     * Barbados
     * 
     */
    BB,

    /**
     * Belgia
     * 
     */
    BE,

    /**
     * Belize
     * 
     */
    BZ,

    /**
     * Benin
     * 
     */
    BJ,

    /**
     * Bermudy
     * 
     */
    BM,

    /**
     * Bhutan
     * 
     */
    BT,

    /**
     * Białoruś
     * 
     */
    BY,

    /**
     * Boliwia (Urzędowo Państwo Wielonarodowe Boliwii)
     * 
     */
    BO,

    /**
     * Bonaire, Sint Eustatius i Saba
     * 
     */
    BQ,

    /**
     * Bośnia i Hercegowina
     * 
     */
    BA,

    /**
     * Botswana
     * 
     */
    BW,

    /**
     * Brazylia
     * 
     */
    BR,

    /**
     * Brunei Darussalam
     * 
     */
    BN,

    /**
     * Brytyjskie Terytorium Oceanu Indyjskiego
     * 
     */
    IO,

    /**
     * Bułgaria
     * 
     */
    BG,

    /**
     * Burkina Faso
     * 
     */
    BF,

    /**
     * Burundi
     * 
     */
    BI,

    /**
     * Ceuta
     * 
     */
    XC,

    /**
     * Chile
     * 
     */
    CL,

    /**
     * Chiny
     * 
     */
    CN,

    /**
     * Chorwacja
     * 
     */
    HR,

    /**
     * Curaçao
     * 
     */
    CW,

    /**
     * Cypr
     * 
     */
    CY,

    /**
     * Czad
     * 
     */
    TD,

    /**
     * Czarnogóra
     * 
     */
    ME,

    /**
     * Dania
     * 
     */
    DK,

    /**
     * Dominika
     * 
     */
    DM,

    /**
     * Dominikana (Republika Dominikańska)
     * 
     */
    DO,

    /**
     * Dżibuti
     * 
     */
    DJ,

    /**
     * Egipt
     * 
     */
    EG,

    /**
     * Ekwador
     * 
     */
    EC,

    /**
     * Erytrea
     * 
     */
    ER,

    /**
     * Estonia
     * 
     */
    EE,

    /**
     * Etiopia
     * 
     */
    ET,

    /**
     * Falklandy (Malwiny)
     * 
     */
    FK,

    /**
     * Fidżi
     * 
     */
    FJ,

    /**
     * Filipiny
     * 
     */
    PH,

    /**
     * Finlandia
     * 
     */
    FI,

    /**
     * Francja
     * 
     */
    FR,

    /**
     * Francuskie Terytoria Południowe i Antarktyczne
     * 
     */
    TF,

    /**
     * Gabon
     * 
     */
    GA,

    /**
     * Gambia
     * 
     */
    GM,

    /**
     * Ghana
     * 
     */
    GH,

    /**
     * Gibraltar
     * 
     */
    GI,

    /**
     * Grecja
     * 
     */
    GR,

    /**
     * Grenada
     * 
     */
    GD,

    /**
     * Grenlandia
     * 
     */
    GL,

    /**
     * Gruzja
     * 
     */
    GE,

    /**
     * Guam
     * 
     */
    GU,

    /**
     * Guernsey
     * 
     */
    GG,

    /**
     * Gujana
     * 
     */
    GY,

    /**
     * Gujana Francuska
     * 
     */
    GF,

    /**
     * Gwadelupa
     * 
     */
    GP,

    /**
     * Gwatemala
     * 
     */
    GT,

    /**
     * Gwinea
     * 
     */
    GN,

    /**
     * Gwinea Równikowa
     * 
     */
    GQ,

    /**
     * Gwinea Bissau
     * 
     */
    GW,

    /**
     * Haiti
     * 
     */
    HT,

    /**
     * Hiszpania
     * 
     */
    ES,

    /**
     * Honduras
     * 
     */
    HN,

    /**
     * Hongkong
     * 
     */
    HK,

    /**
     * Indie
     * 
     */
    IN,

    /**
     * Indonezja
     * 
     */
    ID,

    /**
     * Irak
     * 
     */
    IQ,

    /**
     * Iran (Islamska Republika Iranu)
     * 
     */
    IR,

    /**
     * Irlandia
     * 
     */
    IE,

    /**
     * Islandia
     * 
     */
    IS,

    /**
     * Izrael
     * 
     */
    IL,

    /**
     * Jamajka
     * 
     */
    JM,

    /**
     * Japonia
     * 
     */
    JP,

    /**
     * Jemen
     * 
     */
    YE,

    /**
     * Jersey
     * 
     */
    JE,

    /**
     * Jordania
     * 
     */
    JO,

    /**
     * Kajmany
     * 
     */
    KY,

    /**
     * Kambodża
     * 
     */
    KH,

    /**
     * Kamerun
     * 
     */
    CM,

    /**
     * Kanada
     * 
     */
    CA,

    /**
     * Katar
     * 
     */
    QA,

    /**
     * Kazachstan
     * 
     */
    KZ,

    /**
     * Kenia
     * 
     */
    KE,

    /**
     * Kirgistan (Republika Kirgiska)
     * 
     */
    KG,

    /**
     * Kiribati
     * 
     */
    KI,

    /**
     * Kolumbia
     * 
     */
    CO,

    /**
     * Komory
     * 
     */
    KM,

    /**
     * Kongo (Republika Konga)
     * 
     */
    CG,

    /**
     * Kongo (Demokratyczna Republika Konga)
     * 
     */
    CD,

    /**
     * Korea (Koreańska Republika Ludowo-Demokratyczna)
     * 
     */
    KP,

    /**
     * Kosowo
     * 
     */
    XK,

    /**
     * Kostaryka
     * 
     */
    CR,

    /**
     * Kuba
     * 
     */
    CU,

    /**
     * Kuwejt
     * 
     */
    KW,

    /**
     * Laotańska Republika Ludowo-Demokratyczna
     * 
     */
    LA,

    /**
     * Lesotho
     * 
     */
    LS,

    /**
     * Liban
     * 
     */
    LB,

    /**
     * Liberia
     * 
     */
    LR,

    /**
     * Libia
     * 
     */
    LY,

    /**
     * Liechtenstein
     * 
     */
    LI,

    /**
     * Litwa
     * 
     */
    LT,

    /**
     * Łotwa
     * 
     */
    LV,

    /**
     * Luksemburg
     * 
     */
    LU,

    /**
     * Macedonia
     * 
     */
    MK,

    /**
     * Madagaskar
     * 
     */
    MG,

    /**
     * Majotta
     * 
     */
    YT,

    /**
     * Makao
     * 
     */
    MO,

    /**
     * Malawi
     * 
     */
    MW,

    /**
     * Malediwy
     * 
     */
    MV,

    /**
     * Malezja
     * 
     */
    MY,

    /**
     * Mali
     * 
     */
    ML,

    /**
     * Malta
     * 
     */
    MT,

    /**
     * Mariany Północne
     * 
     */
    MP,

    /**
     * Maroko
     * 
     */
    MA,

    /**
     * Martynika
     * 
     */
    MQ,

    /**
     * Mauretania
     * 
     */
    MR,

    /**
     * Mauritius
     * 
     */
    MU,

    /**
     * Meksyk
     * 
     */
    MX,

    /**
     * Melilla
     * 
     */
    XL,

    /**
     * Mikronezja (Federalne Stany Mikronezji)
     * 
     */
    FM,

    /**
     * Mniejsze Wyspy Zewnętrzne Stanów Zjednoczonych
     * 
     */
    UM,

    /**
     * Mołdawia (Republika Mołdawii)
     * 
     */
    MD,

    /**
     * Monako
     * 
     */
    MC,

    /**
     * Mongolia
     * 
     */
    MN,

    /**
     * Montserrat
     * 
     */
    MS,

    /**
     * Mozambik
     * 
     */
    MZ,

    /**
     * Myanmar
     * 
     */
    MM,

    /**
     * Namibia
     * 
     */
    NA,

    /**
     * Nauru
     * 
     */
    NR,

    /**
     * Nepal
     * 
     */
    NP,

    /**
     * Niderlandy (Holandia)
     * 
     */
    NL,

    /**
     * Niemcy
     * 
     */
    DE,

    /**
     * Niger
     * 
     */
    NE,

    /**
     * Nigeria
     * 
     */
    NG,

    /**
     * Nikaragua
     * 
     */
    NI,

    /**
     * Niue
     * 
     */
    NU,

    /**
     * Norfolk
     * 
     */
    NF,

    /**
     * Norwegia
     * 
     */
    NO,

    /**
     * Nowa Kaledonia
     * 
     */
    NC,

    /**
     * Nowa Zelandia
     * 
     */
    NZ,

    /**
     * Terytoria Palestyńskie
     * 
     */
    PS,

    /**
     * Oman
     * 
     */
    OM,

    /**
     * Pakistan
     * 
     */
    PK,

    /**
     * Palau
     * 
     */
    PW,

    /**
     * Panama
     * 
     */
    PA,

    /**
     * Papua-Nowa Gwinea
     * 
     */
    PG,

    /**
     * Paragwaj
     * 
     */
    PY,

    /**
     * Peru
     * 
     */
    PE,

    /**
     * Pitcairn
     * 
     */
    PN,

    /**
     * Polinezja Francuska
     * 
     */
    PF,

    /**
     * Polska
     * 
     */
    PL,

    /**
     * Południowa Georgia i Sandwich Południowy
     * 
     */
    GS,

    /**
     * Portugalia
     * 
     */
    PT,

    /**
     * Portoryko
     * 
     */
    PR,

    /**
     * Republika Środkowoafrykańska
     * 
     */
    CF,

    /**
     * Czechy (Czeska Republika)
     * 
     */
    CZ,

    /**
     * Korea (Republika Korei)
     * 
     */
    KR,

    /**
     * Republika Południowej Afryki
     * 
     */
    ZA,

    /**
     * Reunion
     * 
     */
    RE,

    /**
     * Rosja (Federacja Rosyjska)
     * 
     */
    RU,

    /**
     * Rumunia
     * 
     */
    RO,

    /**
     * Rwanda
     * 
     */
    RW,

    /**
     * Sahara Zachodnia
     * 
     */
    EH,

    /**
     * Saint Barthelemy
     * 
     */
    BL,

    /**
     * Saint Christopher (Saint Kitts) i Nevis
     * 
     */
    KN,

    /**
     * Saint Lucia
     * 
     */
    LC,

    /**
     * Saint-Martin (część francuska)
     * 
     */
    MF,

    /**
     * Saint Vincent i Grenadyny
     * 
     */
    VC,

    /**
     * Salwador
     * 
     */
    SV,

    /**
     * Samoa
     * 
     */
    WS,

    /**
     * Samoa Amerykańskie
     * 
     */
    AS,

    /**
     * San Marino
     * 
     */
    SM,

    /**
     * Senegal
     * 
     */
    SN,

    /**
     * Serbia
     * 
     */
    RS,

    /**
     * Seszele
     * 
     */
    SC,

    /**
     * Sierra Leone
     * 
     */
    SL,

    /**
     * Singapur
     * 
     */
    SG,

    /**
     * Słowacja (Republika Słowacka)
     * 
     */
    SK,

    /**
     * Słowenia
     * 
     */
    SI,

    /**
     * Somalia
     * 
     */
    SO,

    /**
     * Sri Lanka
     * 
     */
    LK,

    /**
     * Saint Pierre i Miquelon
     * 
     */
    PM,

    /**
     * Stany Zjednoczone
     * 
     */
    US,

    /**
     * Suazi
     * 
     */
    SZ,

    /**
     * Sudan
     * 
     */
    SD,

    /**
     * Sudan Południowy
     * 
     */
    SS,

    /**
     * Surinam
     * 
     */
    SR,

    /**
     * Svalbard i Jan Mayen
     * 
     */
    SJ,

    /**
     * Saint Helena, Ascension i Tristan da Cunha
     * 
     */
    SH,

    /**
     * Syryjska Republika Arabska
     * 
     */
    SY,

    /**
     * Szwajcaria
     * 
     */
    CH,

    /**
     * Szwecja
     * 
     */
    SE,

    /**
     * Tadżykistan
     * 
     */
    TJ,

    /**
     * Tajlandia
     * 
     */
    TH,

    /**
     * Tajwan
     * 
     */
    TW,

    /**
     * Tanzania (Zjednoczona Republika Tanzanii)
     * 
     */
    TZ,

    /**
     * Togo
     * 
     */
    TG,

    /**
     * Tokelau
     * 
     */
    TK,

    /**
     * Tonga
     * 
     */
    TO,

    /**
     * Trynidad i Tobago
     * 
     */
    TT,

    /**
     * Tunezja
     * 
     */
    TN,

    /**
     * Turcja
     * 
     */
    TR,

    /**
     * Turkmenistan
     * 
     */
    TM,

    /**
     * Tuvalu
     * 
     */
    TV,

    /**
     * Uganda
     * 
     */
    UG,

    /**
     * Ukraina
     * 
     */
    UA,

    /**
     * Urugwaj
     * 
     */
    UY,

    /**
     * Uzbekistan
     * 
     */
    UZ,

    /**
     * Vanuatu
     * 
     */
    VU,

    /**
     * Wallis i Futuna
     * 
     */
    WF,

    /**
     * Watykan
     * 
     */
    VA,

    /**
     * Węgry
     * 
     */
    HU,

    /**
     * Wenezuela
     * 
     */
    VE,

    /**
     * Zjednoczone Królestwo Wielkiej Brytanii i Irlandii Północnej
     * 
     */
    GB,

    /**
     * Wietnam
     * 
     */
    VN,

    /**
     * Włochy
     * 
     */
    IT,

    /**
     * Wschodni Timor
     * 
     */
    TL,

    /**
     * Wybrzeże Kości Słoniowej
     * 
     */
    CI,

    /**
     * Wyspa Bouvet
     * 
     */
    BV,

    /**
     * Wyspa Bożego Narodzenia
     * 
     */
    CX,

    /**
     * Wyspa Man
     * 
     */
    IM,

    /**
     * Sint Maarten (część holenderska)
     * 
     */
    SX,

    /**
     * Wyspy Cooka
     * 
     */
    CK,

    /**
     * Wyspy Dziewicze Stanów Zjednoczonych
     * 
     */
    VI,

    /**
     * Wyspy Dziewicze, Brytyjskie
     * 
     */
    VG,

    /**
     * Wyspa Heard i Wyspy McDonalda
     * 
     */
    HM,

    /**
     * Wyspa Kokosowa
     * 
     */
    CC,

    /**
     * Wyspy Marshalla
     * 
     */
    MH,

    /**
     * Wyspy Owcze
     * 
     */
    FO,

    /**
     * Wyspy Salomona
     * 
     */
    SB,

    /**
     * Wyspy Świętego Tomasza i Książęca
     * 
     */
    ST,

    /**
     * Wyspy Turks i Caicos
     * 
     */
    TC,

    /**
     * Zambia
     * 
     */
    ZM,

    /**
     * Zielony Przylądek (Cabo Verde)
     * 
     */
    CV,

    /**
     * Zimbabwe
     * 
     */
    ZW,

    /**
     * Zjednoczone Emiraty Arabskie
     * 
     */
    AE,

    /**
     * Zagranica (in.państwa)
     * 
     */
    XI;

    /**
     * The XML value is the constant name, so lookup is exact and case sensitive. "PL" resolves,
     * but "pl" and " PL" throw IllegalArgumentException, and null throws NullPointerException.
     * Only the two-letter codes listed in this enum are accepted, so a code missing from the list
     * cannot be read. The order of the constants does not affect the XML, only ordinal() and
     * compareTo.
     */
    public static TKodKraju fromValue(String v) {
        return valueOf(v);
    }

    /**
     * This returns the constant name, the same text JAXB writes. For example, PL gives "PL" and XI
     * gives "XI", so value() and fromValue() round-trip for every constant.
     */
    public String value() {
        return name();
    }

}
