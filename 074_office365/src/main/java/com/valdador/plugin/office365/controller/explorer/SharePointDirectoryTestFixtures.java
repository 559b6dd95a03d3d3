/*
 * Builds fixed, in-memory SharePointDirectory trees so the explorer endpoints can run without a
 * SharePoint connection. isFixtureUrl decides whether a URL is one of three fixture roots.
 * resolveFromRoot and resolveOrphans then choose a tree, and delayIfConfigured blocks the calling
 * thread to imitate a slow load. URLs are compared after trimming, stripping trailing slashes and
 * ignoring case. Every tree is built again on each call from List.of collections and the file
 * helper, so callers never share mutable state.
 */
package com.valdador.plugin.office365.controller.explorer;

import com.valdador.pwfl.workflow.form.documentview.graphapi.sharepoint.SharePointDirectory;
import com.valdador.pwfl.workflow.form.documentview.graphapi.sharepoint.SharePointFile;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Test fixtures for the SharePoint directory explorer. Simulates container URLs with artificial load delays.
 *
 * <p>
 * Delays: 2_000 ms for {@code from-root}, 8_000 ms for {@code orphans}.
 *
 * <p>
 * Supported container URLs:
 *
 * <ul>
 * <li>{@value #SIMPLE_ROOT_URL} - simple structure</li>
 * <li>{@value #DEEP_ROOT_URL} - nested structure (3 levels)</li>
 * <li>{@value #MIXED_ROOT_URL} - large root with many directories and files</li>
 * </ul>
 */
public final class SharePointDirectoryTestFixtures {

    /**
     * Passed to delayIfConfigured by the controller. A value of zero or less turns the wait off.
     */
    public static final long FROM_ROOT_DELAY_MS = 2_000;
    public static final long ORPHANS_DELAY_MS = 8_000;

    /**
     * These three roots are the only URLs that isFixtureUrl accepts. A match ignores case,
     * surrounding whitespace and trailing slashes.
     */
    public static final String SIMPLE_ROOT_URL = "https://test.sharepoint.com/sites/demo/Dokumenty";
    public static final String DEEP_ROOT_URL = "https://test.sharepoint.com/sites/demo/Archiwum";
    public static final String MIXED_ROOT_URL = "https://test.sharepoint.com/sites/demo/Biblioteka";

    /**
     * The total includes the three named directories HR, IT and Marketing. The loop in
     * mixedLargeStructure generates the rest.
     */
    public static final int MIXED_FIRST_LEVEL_DIRECTORY_COUNT = 40;

    /**
     * Equal to the root URLs of fromRootStructure and orphansStructure. They are not in
     * supportedFixtureUrls, so isFixtureUrl returns false for them.
     */
    public static final String FROM_ROOT_SAMPLE_URL =
            "https://sample-tenant.example/sites/test_site/General2/Folder1";
    public static final String ORPHANS_SAMPLE_URL =
            "https://sample-tenant.example/sites/test_site2/Shared Documents/Fodler1";

    /**
     * Holds only static members, so it is never instantiated.
     */
    private SharePointDirectoryTestFixtures() {
    }

    /**
     * Walks the three supported roots and returns true on the first normalized, case-insensitive
     * match. A blank URL normalizes to an empty string and matches none of them.
     */
    public static boolean isFixtureUrl(String directoryUrl) {
        return supportedFixtureUrls().stream().anyMatch(supported -> urlsEqual(directoryUrl, supported));
    }

    /**
     * DEEP_ROOT_URL and MIXED_ROOT_URL map to their own trees, and any other input falls back to
     * simpleStructure. Callers are expected to check isFixtureUrl first.
     */
    public static SharePointDirectory resolveFromRoot(String directoryUrl) {
        if (urlsEqual(directoryUrl, DEEP_ROOT_URL)) {
            return deepStructure();
        }
        if (urlsEqual(directoryUrl, MIXED_ROOT_URL)) {
            return mixedLargeStructure();
        }
        return simpleStructure();
    }

    /**
     * Only DEEP_ROOT_URL gets its own result, a directory with no children or files.
     * SIMPLE_ROOT_URL, MIXED_ROOT_URL and any other input all get orphansStructure, whose URLs are
     * under a different site than the requested root.
     */
    public static SharePointDirectory resolveOrphans(String directoryUrl) {
        if (urlsEqual(directoryUrl, DEEP_ROOT_URL)) {
            return emptyDirectory("dir-orphans-empty", DEEP_ROOT_URL, "Archiwum");
        }
        return orphansStructure();
    }

    /**
     * Returns an immutable list. A new fixture root must be added here, or isFixtureUrl never
     * routes to it.
     */
    public static List<String> supportedFixtureUrls() {
        return List.of(SIMPLE_ROOT_URL, DEEP_ROOT_URL, MIXED_ROOT_URL);
    }

    /**
     * Normalizes both sides before comparing, so two blank inputs also count as equal.
     */
    private static boolean urlsEqual(String leftUrl, String rightUrl) {
        return StringUtils.equalsIgnoreCase(normalizeUrl(leftUrl), normalizeUrl(rightUrl));
    }

    /**
     * Blank or null input becomes an empty string. Otherwise surrounding whitespace is trimmed,
     * then every trailing slash is removed. For example, the simple root URL followed by two
     * slashes and a space becomes the plain simple root URL.
     */
    private static String normalizeUrl(String url) {
        if (StringUtils.isBlank(url)) {
            return "";
        }
        return StringUtils.stripEnd(url.trim(), "/");
    }

    /**
     * Blocks the request thread for delayMs milliseconds. Zero or a negative value returns at
     * once.
     */
    public static void delayIfConfigured(long delayMs) {
        if (delayMs <= 0) {
            return;
        }
        try {
            Thread.sleep(delayMs);
        } catch (InterruptedException ex) {
            // Restores the interrupt flag instead of swallowing it and returns early, so the
            // remaining wait is skipped and the caller can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }


    /**
     * A root with no files and one subdirectory named Root. Root holds one file and an empty
     * ProjectY subdirectory. The URLs follow the folder nesting, while the ids are opaque values
     * not derived from the URLs.
     */
    public static SharePointDirectory fromRootStructure() {
        return new SharePointDirectory(
                "01LNZXRVGQP4SS3BSDGVEJYI634IPTBFNV",
                "https://sample-tenant.example/sites/test_site/General2/Folder1",
                "Folder1",
                List.of(
                        new SharePointDirectory(
                                "01LNZXRVDUBWEHH56YJBCLLSFX7JUZC4TI",
                                "https://sample-tenant.example/sites/test_site/General2/Folder1/Root",
                                "Root",
                                List.of(
                                        new SharePointDirectory(
                                                "01LNZXRVFZ7WU7THW7LJHYJROF4T2P3HL5",
                                                "https://sample-tenant.example/sites/test_site/General2/Folder1/Root/ProjectY",
                                                "ProjectY",
                                                List.of(),
                                                List.of()
                                        )
                                ),
                                List.of(
                                        file(
                                                "01LNZXRVGEGYIGL62EOFHIOXD474WTBSSG",
                                                "https://sample-tenant.example/sites/test_site/General2/Folder1/Root/test2.txt",
                                                "test2.txt",
                                                "2026-07-22T09:38:52Z",
                                                "testowy"
                                        )
                                )
                        )
                ),
                List.of()
        );
    }

    /**
     * The root id is its URL prefixed with "path:", unlike the opaque ids of its descendants. The
     * tree is a single chain, Folder2 then Folder3, ending in one file, and no directory above
     * Folder3 has files.
     */
    public static SharePointDirectory orphansStructure() {
        return new SharePointDirectory(
                "path:https://sample-tenant.example/sites/test_site2/Shared Documents/Fodler1",
                "https://sample-tenant.example/sites/test_site2/Shared Documents/Fodler1",
                "Fodler1",
                List.of(
                        new SharePointDirectory(
                                "01XM5DUV74Z4EODBRNLRFY62KVXTO7ANE7",
                                "https://sample-tenant.example/sites/test_site2/Shared Documents/Fodler1/Folder2",
                                "Folder2",
                                List.of(
                                        new SharePointDirectory(
                                                "01XM5DUV3WPNBLWBFPNJELJBKLVGGNUK6D",
                                                "https://sample-tenant.example/sites/test_site2/Shared Documents/Fodler1/Folder2/Folder3",
                                                "Folder3",
                                                List.of(),
                                                List.of(
                                                        file(
                                                                "01XM5DUV7IDMQWJO4VI5GYVSI572H3D23W",
                                                                "https://sample-tenant.example/sites/test_site2/Shared Documents/Fodler1/Folder2/Folder3/text.txt",
                                                                "text.txt",
                                                                "2026-07-24T13:54:16Z",
                                                                "testowy"
                                                        )
                                                )
                                        )
                                ),
                                List.of()
                        )
                ),
                List.of()
        );
    }

    /**
     * Two subdirectories and one root-level file. Umowy holds two files and Faktury is completely
     * empty, so both a populated leaf and an empty leaf can be tested. Each URL is SIMPLE_ROOT_URL
     * plus the folder path.
     */
    public static SharePointDirectory simpleStructure() {
        return new SharePointDirectory(
                "dir-root-simple",
                SIMPLE_ROOT_URL,
                "Dokumenty projektu",
                List.of(
                        new SharePointDirectory(
                                "dir-umowy",
                                SIMPLE_ROOT_URL + "/Umowy",
                                "Umowy",
                                List.of(),
                                List.of(
                                        file("file-umowa-pdf",
                                                SIMPLE_ROOT_URL + "/Umowy/umowa.pdf",
                                                "umowa.pdf",
                                                "2025-03-15T10:30:00Z",
                                                "Anna Nowak"),
                                        file("file-aneks-docx",
                                                SIMPLE_ROOT_URL + "/Umowy/aneks.docx",
                                                "aneks.docx",
                                                "2025-04-02T14:05:00Z",
                                                "Jan Kowalski")
                                )
                        ),
                        new SharePointDirectory(
                                "dir-faktury",
                                SIMPLE_ROOT_URL + "/Faktury",
                                "Faktury",
                                List.of(),
                                List.of()
                        )
                ),
                List.of(
                        file("file-readme",
                                SIMPLE_ROOT_URL + "/readme.txt",
                                "readme.txt",
                                "2025-01-10T08:00:00Z",
                                "System")
                )
        );
    }

    /**
     * Three directory levels below the root: 2024 contains Q1 and Q2, and Q1 contains Styczeń. The
     * root has no files, and files sit only at the deepest levels and in 2025. The display name
     * Styczeń keeps its diacritic, while its URL segment does not.
     */
    public static SharePointDirectory deepStructure() {
        return new SharePointDirectory(
                "dir-root-deep",
                DEEP_ROOT_URL,
                "Archiwum",
                List.of(
                        new SharePointDirectory(
                                "dir-2024",
                                DEEP_ROOT_URL + "/2024",
                                "2024",
                                List.of(
                                        new SharePointDirectory(
                                                "dir-2024-q1",
                                                DEEP_ROOT_URL + "/2024/Q1",
                                                "Q1",
                                                List.of(
                                                        new SharePointDirectory(
                                                                "dir-2024-q1-styczen",
                                                                DEEP_ROOT_URL + "/2024/Q1/Styczen",
                                                                "Styczeń",
                                                                List.of(),
                                                                List.of(
                                                                        file("file-zestawienie",
                                                                                DEEP_ROOT_URL + "/2024/Q1/Styczen/zestawienie.xlsx",
                                                                                "zestawienie.xlsx",
                                                                                "2024-01-31T16:20:00Z",
                                                                                "Ewa Wiśniewska")
                                                                )
                                                        )
                                                ),
                                                List.of()
                                        ),
                                        new SharePointDirectory(
                                                "dir-2024-q2",
                                                DEEP_ROOT_URL + "/2024/Q2",
                                                "Q2",
                                                List.of(),
                                                List.of(
                                                        file("file-protokol",
                                                                DEEP_ROOT_URL + "/2024/Q2/protokol.pdf",
                                                                "protokol.pdf",
                                                                "2024-06-18T11:45:00Z",
                                                                "Piotr Zieliński")
                                                )
                                        )
                                ),
                                List.of()
                        ),
                        new SharePointDirectory(
                                "dir-2025",
                                DEEP_ROOT_URL + "/2025",
                                "2025",
                                List.of(),
                                List.of(
                                        file("file-notatka",
                                                DEEP_ROOT_URL + "/2025/notatka.txt",
                                                "notatka.txt",
                                                "2025-02-01T09:15:00Z",
                                                "Maria Lewandowska")
                                )
                        )
                ),
                List.of()
        );
    }

    /**
     * Builds a wide root for testing large first levels. It has three hand-written directories
     * followed by generated ones, up to MIXED_FIRST_LEVEL_DIRECTORY_COUNT entries in total, plus
     * two root-level files.
     */
    public static SharePointDirectory mixedLargeStructure() {
        List<SharePointDirectory> firstLevelDirectories = new ArrayList<>();

        firstLevelDirectories.add(mixedHrDirectory());
        firstLevelDirectories.add(mixedItDirectory());
        firstLevelDirectories.add(mixedMarketingDirectory());

        // Numbering continues after the named directories: with three already in the list it
        // starts at 4 and runs to 40 inclusive. That adds 37 directories, each holding one
        // notatka.txt file.
        for (int folderIndex = firstLevelDirectories.size() + 1; folderIndex <= MIXED_FIRST_LEVEL_DIRECTORY_COUNT; folderIndex++) {
            // Zero-pads to two digits, so index 4 gives "04" and the generated ids and names sort
            // in numeric order as text.
            String folderNumber = String.format("%02d", folderIndex);
            String folderName = "Katalog " + folderNumber;
            // The display name keeps its space ("Katalog 04"), but the URL segment drops it
            // ("Katalog04").
            String folderUrl = MIXED_ROOT_URL + "/" + folderName.replace(" ", "");
            firstLevelDirectories.add(new SharePointDirectory(
                    "dir-katalog-" + folderNumber,
                    folderUrl,
                    folderName,
                    List.of(),
                    List.of(
                            file("file-katalog-" + folderNumber,
                                    folderUrl + "/notatka.txt",
                                    "notatka.txt",
                                    "2025-06-22T18:00:00Z",
                                    "Tester")
                    )
            ));
        }

        // List.copyOf turns the mutable working list into an unmodifiable one, matching the
        // List.of lists used elsewhere in the fixtures.
        return new SharePointDirectory(
                "dir-root-mixed",
                MIXED_ROOT_URL,
                "Biblioteka współdzielona",
                List.copyOf(firstLevelDirectories),
                List.of(
                        file("file-index",
                                MIXED_ROOT_URL + "/index.html",
                                "index.html",
                                "2025-06-22T18:00:00Z",
                                "Webmaster"),
                        file("file-logo",
                                MIXED_ROOT_URL + "/logo.png",
                                "logo.png",
                                "2025-01-05T12:00:00Z",
                                "Marketing")
                )
        );
    }

    /**
     * Two levels: Rekrutacja holds two files and Szkolenia holds one, and the HR directory also
     * has one file of its own.
     */
    private static SharePointDirectory mixedHrDirectory() {
        return new SharePointDirectory(
                "dir-hr",
                MIXED_ROOT_URL + "/HR",
                "HR",
                List.of(
                        new SharePointDirectory(
                                "dir-hr-rekrutacja",
                                MIXED_ROOT_URL + "/HR/Rekrutacja",
                                "Rekrutacja",
                                List.of(),
                                List.of(
                                        file("file-oferty",
                                                MIXED_ROOT_URL + "/HR/Rekrutacja/oferty.xlsx",
                                                "oferty.xlsx",
                                                "2025-05-10T12:00:00Z",
                                                "HR Team"),
                                        file("file-cv-baza",
                                                MIXED_ROOT_URL + "/HR/Rekrutacja/cv-baza.pdf",
                                                "cv-baza.pdf",
                                                "2025-05-11T08:30:00Z",
                                                "HR Team")
                                )
                        ),
                        new SharePointDirectory(
                                "dir-hr-szkolenia",
                                MIXED_ROOT_URL + "/HR/Szkolenia",
                                "Szkolenia",
                                List.of(),
                                List.of(
                                        file("file-plan",
                                                MIXED_ROOT_URL + "/HR/Szkolenia/plan-szkolen.docx",
                                                "plan-szkolen.docx",
                                                "2025-06-01T10:00:00Z",
                                                "Tomasz Kaczmarek")
                                )
                        )
                ),
                List.of(
                        file("file-regulamin",
                                MIXED_ROOT_URL + "/HR/regulamin-pracy.pdf",
                                "regulamin-pracy.pdf",
                                "2024-11-20T15:40:00Z",
                                "Dział Prawny")
                )
        );
    }

    /**
     * One nested Dokumentacja directory with two files, plus one file directly in IT.
     */
    private static SharePointDirectory mixedItDirectory() {
        return new SharePointDirectory(
                "dir-it",
                MIXED_ROOT_URL + "/IT",
                "IT",
                List.of(
                        new SharePointDirectory(
                                "dir-it-dokumentacja",
                                MIXED_ROOT_URL + "/IT/Dokumentacja",
                                "Dokumentacja",
                                List.of(),
                                List.of(
                                        file("file-architektura",
                                                MIXED_ROOT_URL + "/IT/Dokumentacja/architektura.pdf",
                                                "architektura.pdf",
                                                "2025-06-15T13:25:00Z",
                                                "Dev Team"),
                                        file("file-api",
                                                MIXED_ROOT_URL + "/IT/Dokumentacja/api-opis.md",
                                                "api-opis.md",
                                                "2025-06-20T17:10:00Z",
                                                "Dev Team")
                                )
                        )
                ),
                List.of(
                        file("file-backup-info",
                                MIXED_ROOT_URL + "/IT/backup-info.txt",
                                "backup-info.txt",
                                "2025-06-01T07:00:00Z",
                                "Admin")
                )
        );
    }

    /**
     * Has no children and no files, so it stands as an empty directory next to the populated ones.
     */
    private static SharePointDirectory mixedMarketingDirectory() {
        return new SharePointDirectory(
                "dir-marketing",
                MIXED_ROOT_URL + "/Marketing",
                "Marketing",
                List.of(),
                List.of()
        );
    }

    /**
     * Used for the deep-root orphans result: the given id, URL and name with empty child and file
     * lists.
     */
    private static SharePointDirectory emptyDirectory(String id, String url, String name) {
        return new SharePointDirectory(id, url, name, List.of(), List.of());
    }

    /**
     * Shortens the fixture trees by taking the modification time as text. It must be an ISO-8601
     * date-time with an offset, such as a value ending in Z for UTC.
     */
    private static SharePointFile file(
            String id,
            String url,
            String fileName,
            String lastModifiedIso,
            String lastModifiedByUser
    ) {
        // The time string is parsed on every tree build, so a malformed value throws
        // DateTimeParseException when the fixture is requested.
        return new SharePointFile(
                id,
                url,
                fileName,
                OffsetDateTime.parse(lastModifiedIso),
                lastModifiedByUser
        );
    }

}
