// Stands in for the workflow server's document finder: searches the documents of the host store.
package com.valdador.pwfl.archive;

import com.valdador.pwfl.archive.search.IndexFilter;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.SortDirection;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.util.HostStore;
import com.valdador.pwfl.util.ValueMatcher;

import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.BeanWrapperImpl;

public class DocumentFinderImpl implements DocumentFinder {

	private final HostStore store = HostStore.get();

	@Override
	public WfDocument findByFileId(Long fileId, Long documentClassId) {
		WfFile file = store.files().get(fileId);
		return file == null || !Objects.equals(file.getDocumentClass().getId(), documentClassId) ? null
				: ArchiveSupport.document(file);
	}

	@Override
	public WfDocument getDocument(Long documentId, Long documentClassId) {
		return findByFileId(documentId, documentClassId);
	}

	@Override
	public CountedResult<WfDocument> findByIndexes(Long documentClassId, Map<Long, Object> indexes, List<?> sorters,
			Integer start, Integer limit, String... joins) {
		List<WfDocument> found = search(documentClassId, values -> indexes.entrySet().stream()
				.allMatch(index -> ValueMatcher.equal(values.get(index.getKey()), index.getValue())), sorters);
		return new CountedResult<>(found.size(), page(found, start == null ? 0 : start, limit == null ? 0 : limit));
	}

	@Override
	public CountedResult<WfDocument> findByIndexes(Long documentClassId, List<IndexFilter> filters, List<?> sorters,
			Integer start, Integer limit, String... joins) {
		List<WfDocument> found = search(documentClassId,
				values -> filters.stream().allMatch(filter -> filter.matches(values)), sorters);
		return new CountedResult<>(found.size(), page(found, start == null ? 0 : start, limit == null ? 0 : limit));
	}

	@Override
	public List<WfDocument> findByIndexesForUser(String userName, Long documentClassId, List<DocumentClassIndex> indexes,
			List<IndexFilter> filters, List<?> sorters, int start, int limit, String... joins) {
		List<WfDocument> found = search(documentClassId,
				values -> filters.stream().allMatch(filter -> filter.matches(values)), sorters);
		return page(found, start, limit);
	}

	@Override
	public List<WfDocument> findExpiredDocuments() {
		Date now = new Date();
		return newest().map(ArchiveSupport::document)
				.filter(document -> document.getExpirationDate() != null && document.getExpirationDate().before(now))
				.collect(Collectors.toList());
	}

	@Override
	public List<WfDocument> getDocumentsFromActivity(String processId, String activityId, String... joins) {
		return documents(ArchiveSupport.attachedFiles(processId, activityId));
	}

	@Override
	public List<WfDocument> getDocumentsFromProcess(String processId, String... joins) {
		return documents(ArchiveSupport.attachedFiles(processId, null));
	}

	@Override
	public List<WfDocument> getDocumentsFromProcessAndClass(String processId, String documentClassName, String... joins) {
		return documents(ArchiveSupport.attachedFiles(processId, null).stream()
				.filter(file -> file.getDocumentClass().getName().equals(documentClassName)).collect(Collectors.toList()));
	}

	private List<WfDocument> search(Long documentClassId, Predicate<Map<Long, Object>> condition, List<?> sorters) {
		Stream<WfDocument> documents = newest().filter(file -> Objects.equals(file.getDocumentClass().getId(), documentClassId))
				.filter(file -> condition.test(store.indexValues().getOrDefault(file.getId(), new HashMap<>())))
				.map(ArchiveSupport::document);
		List<WfDocument> found = documents.collect(Collectors.toList());
		if (sorters != null) {
			for (int i = sorters.size() - 1; i >= 0; i--) {
				Sorter sorter = (Sorter) sorters.get(i);
				Comparator<WfDocument> order = Comparator.comparing(document -> sortValue(document, sorter.getProperty()),
						ValueMatcher::compare);
				found.sort(sorter.getDirection() == SortDirection.DESC ? order.reversed() : order);
			}
		}
		return found;
	}

	private static Object sortValue(WfDocument document, String property) {
		if (property.chars().allMatch(Character::isDigit)) {
			return document.getIndexValue(Long.valueOf(property));
		}
		IndexInfo byName = document.getIndexByName(property);
		return byName != null ? byName.getValue() : new BeanWrapperImpl(document).getPropertyValue(property);
	}

	private static <T> List<T> page(List<T> items, int start, int limit) {
		return items.stream().skip(start).limit(limit <= 0 ? Long.MAX_VALUE : limit).collect(Collectors.toList());
	}

	private Stream<WfFile> newest() {
		return HostStore.list(store.files()).stream().filter(file -> file.getVersion().getNewestFile() == file);
	}

	private static List<WfDocument> documents(List<WfFile> files) {
		return files.stream().map(ArchiveSupport::document).collect(Collectors.toList());
	}
}
