/*
 * Decides, for an invoice document, which ended Pz records match it, and reports the outcome to
 * the calling workflow only through the the_value fields of the AppParameter arguments. o_akcja
 * carries the outcome code: "BrakPzKoncowego", "IsniejePzKoncowy" or "ConijDoBranzysty". When
 * nrPzTab0 is non-blank, ended Pz numbers are gathered from PzManager for each Pz id in i_PzIds.
 * When it is blank, the numbers the user typed into oi_nrPzKoncowego are validated, their values
 * are summed and checked against the net invoice amount, and cost outputs are filled. The two
 * domain exceptions are written as process comments through CommentService, and the finally block
 * closes every connection that was opened.
 */
package com.valdador.plugin.util.extension.P0023;

import com.valdador.client.util.PzModule.P0023.AdoptionDetails;
import com.valdador.client.util.PzModule.P0023.Pz;
import com.valdador.client.util.PzModule.P0023.PzDetails;
import com.valdador.plugin.ClientExceptions.EndedPzNotExistException;
import com.valdador.plugin.ClientExceptions.InequalityAmountsException;
import com.valdador.plugin.ClientExceptions.NotAttachedInitialPzException;
import com.valdador.plugin.util.Integrations.IntegrationAX;
import com.valdador.plugin.util.PzModule.P0023.PzManager;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.api.internal.toolagent.AppParameter;

/**
 * Has only static members, so nothing is kept between calls; every input and result passes through
 * the AppParameter arguments.
 */
public class P0023FindEndedPZ {

    public static Logger log = Logger.getLogger(P0023FindEndedPZ.class);

    /**
     * Nothing is returned; results are set on the o_, oi_ and io_ arguments. o_odbior,
     * oi_nrPzKoncowego and io_okresPowtorzen are also read, so the values they carry in affect the
     * result.
     */
    public static void execute(AppParameter i_processId, AppParameter i_activityId, AppParameter i_PzIds, AppParameter i_NrPzTab0, AppParameter i_nrdostawcy,
                               AppParameter i_typDokumnetu, AppParameter o_nrPzWstepnego, AppParameter oi_nrPzKoncowego, AppParameter oi_wartoscPzKoncowego, AppParameter o_akcja,
                               AppParameter io_okresPowtorzen, AppParameter oi_dataPzKoncowego, AppParameter o_odbior, AppParameter i_kwota_netto, AppParameter i_koszty, AppParameter i_wartoscUslug,
                               AppParameter o_mpk, AppParameter o_konto, AppParameter o_m4, AppParameter o_opis, AppParameter o_kwotaCzastkowa, AppParameter o_procent, AppParameter i_spolka) {
        log.trace("************************************** FindEndedPz with costs***************************");
        // These accumulators build semicolon-separated lists, and each entry is appended to the
        // number, value and date strings together. Each separator is added only once the string is
        // non-blank, so the first entry gets no leading ";".
        String nrPzkoncowego = "";
        String dataPzKoncowego = "";
        String wartoscPzkoncowego = "";
        String nrPzwstebnegoTab1 = "";
        // Set when the retry period passes its limit. The early returns and the generic catch then
        // keep "ConijDoBranzysty" instead of overwriting it.
        Boolean cofnijdobranzysty = false;
        o_nrPzWstepnego.the_value = "";
        // The default outcome; only the success paths and the error handlers replace it.
        o_akcja.the_value = "BrakPzKoncowego";
        String nrPzTab0 = (String) i_NrPzTab0.the_value;


        Map<String, Set<String>> allEndedPzNumberList = null;
        Vector<String> pzNumbers = null;
        List<PzDetails> pzDetails = null;
        Pz pz = null;
        Connection axConnection = null;
        Connection TIMConn = null;

        try {

            // toString accepts any object type in i_spolka. A null value throws
            // NullPointerException, which the generic catch turns into "BrakPzKoncowego".
            String spolka = (String) ((Object) i_spolka.the_value).toString();
            log.debug("Typ dokumentu : " + (String) i_typDokumnetu.the_value);
            // compareToIgnoreCase returns 0 only for an exact match ignoring case. Any other
            // document type reports "IsniejePzKoncowy" and returns before a connection is opened;
            // the finally block still runs and finds both connections null.
            if (((String) i_typDokumnetu.the_value).compareToIgnoreCase("Faktura") != 0) {
                log.debug("!!!! Dokument to nie faktura.!!!!!!");
                o_akcja.the_value = "IsniejePzKoncowy";
                return;

            }
            // Opened before any lookup, because both paths below use it. It is closed only in the
            // finally block.
            axConnection = IntegrationAX.getConnectionWithAX();


            // The retry period grows fourfold while the result stays at or below 1024, then by 210
            // up to 1444. Starting from 1: 4, 16, 64, 256, 1024, then 1234, then 1444. The next
            // step would give 1654, so io_okresPowtorzen stays 1444 and the outcome becomes
            // "ConijDoBranzysty", yet processing still goes on. the_value must hold a Long.
            Long okresPowtorzen = (Long) io_okresPowtorzen.the_value;
            Long zwiekszonyOkres = 4 * okresPowtorzen;
            if (zwiekszonyOkres <= 1024) {
                io_okresPowtorzen.the_value = zwiekszonyOkres;
            } else {

                zwiekszonyOkres = okresPowtorzen + 210;
                if (zwiekszonyOkres <= 1444) {
                    io_okresPowtorzen.the_value = zwiekszonyOkres;
                } else {
                    o_akcja.the_value = "ConijDoBranzysty";
                    okresPowtorzen = (long) 1;
                    cofnijdobranzysty = true;
                }
            }

            String nrDostawcy = (String) i_nrdostawcy.the_value;
            try {


                // The exception is used as a jump into the catch below that handles ended Pz
                // numbers typed in by hand. It is thrown before the id list is parsed.
                if (StringUtils.isBlank(nrPzTab0)) {
                    //************************************ Brak podlaczonego Pz wstepnego - obsluga na podstawie podanych numerow Pz koncowych. *************************
                    throw new NotAttachedInitialPzException();
                }
                
                //************************************ Wyszukanie Pz koncowego na podstawie wybranych Pz wstepnych. *************************
                //************************************ Znalezienie wszystkich mozliwych Pz koncowych. *************************
                log.debug("*******************Wyszukiwanie w Pz koncowego w oparciu o Pz wstepny**********");
                String pzIds = (String) i_PzIds.the_value;
                // Ids are comma-separated, e.g. "12,15". Long.valueOf does not trim, so an entry
                // such as " 15" throws NumberFormatException and ends in the generic catch.
                String[] pzIdsTab = pzIds.split(",");

                for (String pzId : pzIdsTab) {
                    log.debug("Wyszukanie PZ koncowego dla Pz wstepnego o idetyfikatorze :" + pzId);
                    pz = PzManager.getPzByIdFromInternallDB(Long.valueOf(pzId));
                    pzDetails = pz.getPzDetails();
                    // Both collections are rebuilt for each Pz id, so preliminary numbers are
                    // de-duplicated only within one Pz. nrPzkoncowego and nrPzwstebnegoTab1 keep
                    // growing across ids.
                    pzNumbers = new Vector<String>();
                    allEndedPzNumberList = new HashMap<String, Set<String>>();

                    for (PzDetails pzDetail : pzDetails) {
                        String preliminaryPzNumber = pzDetail.getNrPzWstepnego();
                        // Vector.contains is a linear scan, which skips a preliminary number
                        // already seen in this Pz's details.
                        if (pzNumbers.contains(preliminaryPzNumber)) {
                            continue;
                        } else {
                            pzNumbers.add(preliminaryPzNumber);
                        }
                        log.debug("Nr Pz wstepego / Numer faktury : " + preliminaryPzNumber);
                        List<AdoptionDetails> adoptionDetailsList = null;
                        // A failed lookup records an admin comment and returns at once. The
                        // already gathered numbers, values and dates are then never written out,
                        // and o_akcja keeps its current value, possibly "IsniejePzKoncowy" from an
                        // earlier id, unless the retry limit forces "ConijDoBranzysty".
                        try {
                            adoptionDetailsList = PzManager.getAdmittedDetails(axConnection, nrDostawcy, preliminaryPzNumber, spolka);
                        } catch (Exception e) {
                            log.info("Brak szczegolow przyjecia");
                            String errorDetails = "Brak szczegolow przyjecia w AX";
                            Date dDate = new Date();
                            Long lTime = dDate.getTime();
                            Comment comment = new Comment();
                            comment.setProcessId((String) i_processId.the_value);
                            comment.setActivityId((String) i_activityId.the_value);
                            comment.setComment(errorDetails);
                            comment.setTimestamp(lTime);
                            comment.setUserId("admin");
                            CommentService commentService = ServiceFactory.getCommentService();
                            commentService.createComment(comment);
                            // ******** sprawdzenie czy dokument był cofnięty wcześniej do branżysty
                            if (cofnijdobranzysty) {
                                o_akcja.the_value = "ConijDoBranzysty";
                            }

                            return;
                        }
                        // A null or empty result is handled the same way as a failed lookup: a
                        // comment is recorded, then the method returns.
                        if (adoptionDetailsList == null || adoptionDetailsList.isEmpty()) {
                            log.info("Brak szczegolow przyjecia");
                            String errorDetails = "Brak szczegolow przyjecia w AX";
                            Date dDate = new Date();
                            Long lTime = dDate.getTime();
                            Comment comment = new Comment();
                            comment.setProcessId((String) i_processId.the_value);
                            comment.setActivityId((String) i_activityId.the_value);
                            comment.setComment(errorDetails);
                            comment.setTimestamp(lTime);
                            comment.setUserId("admin");
                            CommentService commentService = ServiceFactory.getCommentService();
                            commentService.createComment(comment);
                            // ******** sprawdzenie czy dokument był cofnięty wcześniej do branżysty
                            if (cofnijdobranzysty) {
                                o_akcja.the_value = "ConijDoBranzysty";
                            }
                            return;
                        }

                        log.debug("Szukanie Pz koncowych....");


                        // Each element of the returned set may itself be a comma-separated list of
                        // numbers. It is split below.
                        Set<String> endedPz = PzManager.getEndedPzNumber(axConnection, nrDostawcy, preliminaryPzNumber, spolka);


                        // A null set leaves this preliminary number out of the map, so it does not
                        // appear in o_nrPzWstepnego either.
                        if (endedPz == null) {
                            continue;
                        }
                        allEndedPzNumberList.put(preliminaryPzNumber, endedPz);
                    }
                    // HashMap key order is not insertion order, so entries in the output lists
                    // follow hash order, not the order of the Pz details.
                    Set<String> set = allEndedPzNumberList.keySet();
                    log.debug("Set size: " + set.size());
                    for (String onePreliminaryNumebr : set) {
                        String[] endedPzNumerTab = null;
                        log.debug("onePreliminaryNumebr: " + onePreliminaryNumebr);
                        Set<String> allendedPzNumberForPreliminaryNumebr = allEndedPzNumberList.get(onePreliminaryNumebr);
                        for (String endedPzNumber : allendedPzNumberForPreliminaryNumebr) {
                            if (StringUtils.isBlank(endedPzNumber)) {
                                continue;
                            }
                            endedPzNumerTab = endedPzNumber.split(",");
                            // One batch lookup covers every number in this entry. The result must
                            // hold a map with "VALUE" and "DATE" for each non-empty number; a
                            // missing entry or null value throws NullPointerException at concat
                            // and ends in the generic catch.
                            Map<String, Map<String, String>> endedPzData = PzManager.getEndedPzData(axConnection, endedPzNumerTab, nrDostawcy, spolka);

                            for (String pzNumber : endedPzNumerTab) {
                                // Set for every split element, even an empty one, so finding any
                                // entry at all already counts as a match.
                                o_akcja.the_value = "IsniejePzKoncowy";
                                if (pzNumber.length() > 0) {
                                    if (nrPzkoncowego.compareTo(pzNumber) != 0) {
                                        // Wrapping both sides in ";" matches whole entries only.
                                        // With nrPzkoncowego "A12;B", the number "A1" is still
                                        // appended, because ";A12;B;" does not contain ";A1;".
                                        if (!(";" + nrPzkoncowego + ";").contains(";" + pzNumber + ";")) {
                                            log.debug("Nr PZ koncowego : " + pzNumber);
                                            if (!StringUtils.isBlank(nrPzkoncowego)) {
                                                nrPzkoncowego = nrPzkoncowego.concat(";");
                                            }
                                            if (!StringUtils.isBlank(wartoscPzkoncowego)) {
                                                wartoscPzkoncowego = wartoscPzkoncowego.concat(";");
                                            }
                                            if (!StringUtils.isBlank(dataPzKoncowego)) {
                                                dataPzKoncowego = dataPzKoncowego.concat(";");
                                            }
                                            nrPzkoncowego = nrPzkoncowego.concat(pzNumber);
                                            Map<String, String> endedPzDetails = endedPzData.get(pzNumber);
                                            String value = endedPzDetails.get("VALUE");
                                            String date = endedPzDetails.get("DATE");
                                            wartoscPzkoncowego = wartoscPzkoncowego.concat(value);
                                            dataPzKoncowego = dataPzKoncowego.concat(date);
                                            // Only the first non-blank "RECEPTION" is kept; later
                                            // ended Pz records do not overwrite it.
                                            if (StringUtils.isBlank((String) o_odbior.the_value)) {
                                                o_odbior.the_value = endedPzDetails.get("RECEPTION");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (!StringUtils.isBlank(nrPzwstebnegoTab1)) {
                            nrPzwstebnegoTab1 = nrPzwstebnegoTab1.concat(";");
                        }
                        // Each preliminary number that had a non-null set is appended here, once
                        // per Pz id, and becomes o_nrPzWstepnego at the end.
                        nrPzwstebnegoTab1 = nrPzwstebnegoTab1.concat(onePreliminaryNumebr);
                    }
                }

                // Written only on this path. This path runs no amount check and writes no cost
                // outputs.
                oi_nrPzKoncowego.the_value = nrPzkoncowego;
            } catch (NotAttachedInitialPzException e) {
                log.debug("Obsługa przypadku gdy nie ma podlaczonego Pz wstepnego");
                // In the manual path oi_nrPzKoncowego is the input: a list separated by ";", not
                // ",". A null value throws NullPointerException at split.
                String endedPzNumber = (String) oi_nrPzKoncowego.the_value;
                log.debug("Nr pz koncowego : " + endedPzNumber);
                String[] endedPzNumerTab = endedPzNumber.split(";");
                Map<String, Map<String, String>> endedPzData = null;
                Double sumOfEdedPzValue = 0.0;
                for (String pzNumber : endedPzNumerTab) {
                    if (StringUtils.isBlank(pzNumber)) {
                        log.debug("Wartosc Pz koncowego jest pusta");
                        continue;
                    }

                    // This single-number lookup must return a non-empty map that holds this
                    // number. Otherwise EndedPzNotExistException escapes this catch to the outer
                    // handler, which sets "ConijDoBranzysty".
                    endedPzData = PzManager.getEndedPzData(axConnection, pzNumber, nrDostawcy, spolka);
                    if (endedPzData == null || endedPzData.isEmpty()) {
                        throw new EndedPzNotExistException("Nie istnieje Pz koncowy o numerze :" + pzNumber);
                    }
                    if (endedPzData.get(pzNumber) == null || endedPzData.get(pzNumber).isEmpty()) {
                        throw new EndedPzNotExistException("Nie istnieje Pz koncowy o numerze :" + pzNumber);
                    }
                    // Entries whose text already occurs in nrPzkoncowego are skipped, so a
                    // repeated number is neither listed nor summed twice.
                    if (!nrPzkoncowego.contains(pzNumber)) {
                        log.debug("Nr PZ koncowego : " + pzNumber);
                        if (!StringUtils.isBlank(nrPzkoncowego)) {
                            nrPzkoncowego = nrPzkoncowego.concat(";");
                        }
                        if (!StringUtils.isBlank(wartoscPzkoncowego)) {
                            wartoscPzkoncowego = wartoscPzkoncowego.concat(";");
                        }
                        if (!StringUtils.isBlank(dataPzKoncowego)) {
                            dataPzKoncowego = dataPzKoncowego.concat(";");
                        }
                        nrPzkoncowego = nrPzkoncowego.concat(pzNumber);
                        Map<String, String> endedPzDetails = endedPzData.get(pzNumber);
                        String value = endedPzDetails.get("VALUE");
                        String date = endedPzDetails.get("DATE");
                        log.debug("Wartosc : " + value);
                        log.debug("Data : " + date);
                        // A blank value stops the method before it is parsed, because
                        // Double.valueOf would fail on it.
                        if (StringUtils.isBlank(value)) {
                            throw new EndedPzNotExistException("Brak informacji na temat wartości Pz koncowego o numerze :" + pzNumber);
                        }
                        if (StringUtils.isBlank(value)) {
                            throw new EndedPzNotExistException("Brak informacji na temat daty Pz koncowego o numerze :" + pzNumber);
                        }
                        wartoscPzkoncowego = wartoscPzkoncowego.concat(value);
                        dataPzKoncowego = dataPzKoncowego.concat(date);
                        // Double.valueOf expects a dot decimal: "12.50" parses, "12,50" throws
                        // NumberFormatException, which leads to the generic catch.
                        sumOfEdedPzValue += Double.valueOf(value);
                        if (StringUtils.isBlank((String) o_odbior.the_value)) {
                            o_odbior.the_value = endedPzDetails.get("RECEPTION");
                            log.debug("Odbior : " + endedPzDetails.get("RECEPTION"));
                        }
                    }
                }

            //***********************sprawdzenie czy istnieje zgodnosc miedzy suma warotsci Pz koncowych a kwota faktury**********

                Double kwota_netto = (Double) i_kwota_netto.the_value;
                // Both Double inputs are unboxed in the comparison below, so a null there throws
                // NullPointerException and leads to the generic catch.
                String koszty = (String) i_koszty.the_value;
                Double wartoscUslug = (Double) i_wartoscUslug.the_value;

                log.debug("Suma wartosci Pz koncowch : " + sumOfEdedPzValue);
                // Passes only when the total lies strictly within 10 of kwota_netto. With
                // kwota_netto 1000 and wartoscUslug 10, a sum of 985 gives 995 and passes, while a
                // sum of 980 gives exactly 990 and throws.
                if ((sumOfEdedPzValue + wartoscUslug <= (kwota_netto - 10)) || (sumOfEdedPzValue + wartoscUslug >= (kwota_netto + 10))) {
                    throw new InequalityAmountsException("Niezgodnosc sum wartosci Pz koncowych z kwota faktury");
                }

                // Reached only after the amount check, so on this path the result means the totals
                // agree.
                o_akcja.the_value = "IsniejePzKoncowy";


                //***********************ustalenie danych kosztow faktury**********
                log.debug("Sprawdzenie kosztow...");
                StringBuilder mpk = null;
                StringBuilder m4 = null;
                StringBuilder konto = null;
                StringBuilder opis = null;
                StringBuilder kwotaCzastkowa = null;
                StringBuilder procent = null;

                // The builders start empty, so every cost output is an empty string when the cost
                // block below is skipped.
                mpk = new StringBuilder();
                m4 = new StringBuilder();
                konto = new StringBuilder();
                opis = new StringBuilder();
                kwotaCzastkowa = new StringBuilder();
                procent = new StringBuilder();


                // The cost block runs only when wartoscUslug is non-zero and koszty is non-blank.
                if (!(wartoscUslug == 0.0 || StringUtils.isBlank(koszty))) {
                    log.debug("Istnieja okreslone koszty : " + wartoscUslug + " " + koszty);
                    String odbior = (String) o_odbior.the_value;
                    log.debug("Pobranie szczegolow kosztow");
                    // A second connection, used only for the cost description and closed in the
                    // finally block.
                    TIMConn = IntegrationAX.getConnectionWithAX();
                    List<Map<String, String>> costDetails =new ArrayList<>();
                    if (costDetails.isEmpty()) {
                        log.debug("Brak listy ze szczegolami kosztow");
                        Map<String, String> row = new HashMap<>();
                        row.put("KONTO", "");
                        row.put("TYP", "");
                        costDetails.add(row);
                    }
                    for (Map<String, String> map : costDetails) {

                        String kontoKosztow = (String) map.get("KONTO");
                        String typKonta = (String) map.get("TYP");
                        log.debug("Konto kosztow : " + kontoKosztow);
                        log.debug("Typ konto : " + typKonta);
                        // Accounts of two characters or fewer become empty. Longer ones lose their
                        // first three characters, e.g. "ABC540100" becomes "540100".
                        if (kontoKosztow == null || !StringUtils.isNotBlank(kontoKosztow) || kontoKosztow.length() <= 2) {
                            kontoKosztow = "";
                        } else {
                            kontoKosztow = kontoKosztow.substring(3);
                        }
                        // A blank type or account appends a space. isBlank(" ") is still true, so
                        // later rows can append after that space.
                        if (StringUtils.isBlank(typKonta) || StringUtils.isBlank(kontoKosztow)) {
                            //*********************uzupełnianie listy konta i m4****************
                            konto.append(" ");
                            m4.append(" ");

                        } else if (typKonta.compareToIgnoreCase("2") == 0) {
                            // For type "2", only the first matching account is kept. If odbior
                            // equals "55", only accounts starting with "540" qualify; otherwise
                            // only accounts not starting with "540" qualify.
                            if (!StringUtils.isBlank(odbior) && odbior.compareToIgnoreCase("55") == 0) {
                                if (kontoKosztow.startsWith("540") && StringUtils.isBlank(konto.toString())) {
                                    konto.append(kontoKosztow);
                                }
                            } else {
                                if (!kontoKosztow.startsWith("540") && StringUtils.isBlank(konto.toString())) {
                                    konto.append(kontoKosztow);
                                }
                            }
                        } else if (typKonta.compareToIgnoreCase("1") == 0) {
                            // A type "1" account fills m4 only while it is still blank.
                            if (StringUtils.isBlank(m4.toString())) {
                                m4.append(kontoKosztow);
                            }
                        }
                        if (StringUtils.isBlank(opis.toString())) {
                            // Fetched once per call, through the cost connection, for the given
                            // koszty and spolka.
                            String opisKosztow = P0023GetData.getCostsDescritpion(TIMConn, koszty, spolka);
                            opis.append(opisKosztow);
                        }
                        if (StringUtils.isBlank(kwotaCzastkowa.toString())) {
                            // Appending the Double writes its String.valueOf form, e.g. 150.0
                            // gives "150.0".
                            kwotaCzastkowa.append(wartoscUslug);
                        }
                        if ((!StringUtils.isBlank(m4.toString()) && !StringUtils.isBlank(konto.toString())) || (!StringUtils.isBlank(opis.toString()) &&
                                !StringUtils.isBlank(kwotaCzastkowa.toString()))) {

                        }

                    }
                }
                // Written on the manual path even when the cost block was skipped, which clears
                // any earlier values.
                o_mpk.the_value = mpk.toString();
                o_m4.the_value = m4.toString();
                o_konto.the_value = konto.toString();
                o_opis.the_value = opis.toString();
                o_kwotaCzastkowa.the_value = kwotaCzastkowa.toString();
                o_procent.the_value = procent.toString();

            }
            //**********************Przypisanie wartosci zmiennym
            log.debug("Przypisanie wartosci .... ");
            // Reached on both paths. On the manual path nrPzwstebnegoTab1 is still "", so
            // o_nrPzWstepnego is cleared and oi_nrPzKoncowego keeps the numbers the user entered.
            oi_dataPzKoncowego.the_value = dataPzKoncowego;
            oi_wartoscPzKoncowego.the_value = wartoscPzkoncowego;
            o_nrPzWstepnego.the_value = nrPzwstebnegoTab1;
        } catch (EndedPzNotExistException e) {
            // None of the data outputs above are written on this path. The exception message is
            // appended to the comment text.
            o_akcja.the_value = "ConijDoBranzysty";
            log.debug("Obsluga bledu");
            Date dDate = new Date();
            Long lTime = dDate.getTime();
            String errorDetails = "Błąd zwrócony przez PlusWorkflow : ";
            errorDetails = errorDetails.concat(e.getMessage());

            Comment comment = new Comment();
            comment.setProcessId((String) i_processId.the_value);
            comment.setActivityId((String) i_activityId.the_value);
            comment.setComment(errorDetails);
            comment.setTimestamp(lTime);
            comment.setUserId("admin");

            CommentService commentService = ServiceFactory.getCommentService();
            commentService.createComment(comment);
        }
        catch (InequalityAmountsException e) {
            // Same handling as a missing ended Pz: the outcome goes back as "ConijDoBranzysty" and
            // a comment is stored under the admin user id.
            o_akcja.the_value = "ConijDoBranzysty";
            Date dDate = new Date();
            Long lTime = dDate.getTime();
            String errorDetails = "Błąd zwrócony przez PlusWorkflow : ";
            errorDetails = errorDetails.concat(e.getMessage());

            Comment comment = new Comment();
            comment.setProcessId((String) i_processId.the_value);
            comment.setActivityId((String) i_activityId.the_value);
            comment.setComment(errorDetails);
            comment.setTimestamp(lTime);
            comment.setUserId("admin");

            CommentService commentService = ServiceFactory.getCommentService();
            commentService.createComment(comment);

        } catch (Exception e) {
            // Covers lookup failures, NullPointerException and NumberFormatException. It only
            // logs, and it keeps "ConijDoBranzysty" when the retry limit was reached.
            if (!cofnijdobranzysty) {
                o_akcja.the_value = "BrakPzKoncowego";
            }
            log.error(e.getMessage(), e);
        } finally {
            try {
                // Runs after every early return as well. isClosed avoids closing a connection
                // twice, and an error while closing is only logged.
                if (axConnection != null && !axConnection.isClosed()) {
                    axConnection.close();
                }
                if (TIMConn != null && !TIMConn.isClosed()) {
                    TIMConn.close();
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
    }
}
