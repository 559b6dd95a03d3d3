// Stand-in for the server's full-text search over a document class's index directory (com.talrarex.util.FullTextSearch.SearchFiles):
// a field's entries are text files <index dir>/<field>/<document id>.txt; the score is the share of the phrase's words an entry holds.
package com.talrarex.util.FullTextSearch;

import com.talrarex.util.FullTextSearch.meta.SearchMeta;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchFiles {

    public static List<Document> Search(List<String> indexDirectories, String field, SearchMeta searchMeta) throws IOException {
        String[] words = searchMeta.getPhrase().toLowerCase(Locale.ROOT).split("\\s+");
        List<Document> hits = new ArrayList<>();
        for (String directory : indexDirectories) {
            File[] entries = new File(directory, field).listFiles((dir, name) -> name.endsWith(".txt"));
            if (entries == null) {
                continue;
            }
            for (File entry : entries) {
                String text = new String(Files.readAllBytes(entry.toPath()), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT);
                int found = 0;
                for (String word : words) {
                    if (!word.isEmpty() && text.contains(word)) {
                        found++;
                    }
                }
                if (found > 0) {
                    hits.add(new Document(entry.getName().substring(0, entry.getName().length() - 4), (double) found / words.length));
                }
            }
        }
        return hits;
    }
}
