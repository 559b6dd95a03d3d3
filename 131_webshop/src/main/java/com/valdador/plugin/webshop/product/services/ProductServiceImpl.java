/*
 * Reads products through the DAO and turns them into DTOs for the webshop API. For a listing,
 * getAllProducts builds the same Hibernate criteria twice, once for the total count and once for
 * the page. The criteria AND the request filters together, always exclude discontinued and
 * not-available products and inactive suppliers, and add an OR of substring matches when a search
 * query is given. The fetched rows are then dropped when their restricted groups overlap the
 * current user's groups, mapped through buildProductDto and sorted by id. Each DTO also pulls
 * category and supplier DTOs from their services, image URLs from the document archive and the
 * product's non-empty features.
 */
package com.valdador.plugin.webshop.product.services;

import com.valdador.plugin.webshop.category.services.CategoryService;
import com.valdador.plugin.webshop.handlers.ImageIndex;
import com.valdador.plugin.webshop.handlers.ImageSize;
import com.valdador.plugin.webshop.product.daos.ProductDao;
import com.valdador.plugin.webshop.product.dtos.ProductDto;
import com.valdador.plugin.webshop.product.dtos.ProductFeature;
import com.valdador.plugin.webshop.product.dtos.ProductFeatureDto;
import com.valdador.plugin.webshop.product.dtos.ProductRequestDto;
import com.valdador.plugin.webshop.product.dtos.ProductResponseDto;
import com.valdador.plugin.webshop.product.dtos.ProductStatusDto;
import com.valdador.plugin.webshop.product.dtos.ProductUnitDto;
import com.valdador.plugin.webshop.product.entities.Product;
import com.valdador.plugin.webshop.product.entities.ProductStatus;
import com.valdador.plugin.webshop.product.filters.Filter;
import com.valdador.plugin.webshop.product.filters.FilterDataType;
import com.valdador.plugin.webshop.product.filters.FilterType;
import com.valdador.plugin.webshop.supplier.services.SupplierService;
import com.valdador.pwfl.administration.user.UserContext;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.search.IndexFilter;
import com.valdador.pwfl.archive.search.SimpleIndexFilter;
import com.valdador.pwfl.support.hibernate.criterion.Conjunction;
import com.valdador.pwfl.support.hibernate.criterion.Disjunction;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Junction;
import com.valdador.pwfl.support.hibernate.criterion.MatchMode;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ProductServiceImpl implements ProductService {

    /**
     * Property that getProduct looks a product up by through dao.getByField.
     */
    private static final String ENTITY_ID_KEY = "productId";
    /**
     * Prefix that imagesBySize joins with an archive file id to form a relative download URL, e.g.
     * "api/documents/download/" followed by the id.
     */
    private static final String IMAGE_ENDPOINT_BASE = "api/documents/download/";
    /**
     * Used only when the request gives no limit; an explicit limit of 0 turns paging off instead.
     */
    private static final int DEFAULT_PAGE_SIZE = 50;
    private static final String FIELD_SPLIT_CHAR = ",";

    /**
     * Each of these properties gets a CONTAIN filter on the search query, and the filters are
     * ORed, so a product matches if any one of them contains the text.
     */
    private static final List<String> FULL_TEXT_SEARCH_PROPS = Arrays.asList("productId",
            "name", "description", "shortDescription", "originCountry", "internationalNumber",
            "referenceNumber", "ean", "contractorProductId", "polishProductName",
            "currency", "registrationDate", "blockageDate", "blockageReason",
            "sapNumber", "cnCustom", "height", "width", "depth", "weight", "netHeight",
            "netWidth", "netDepth", "netWeight", "color", "sapDescription"
    );

    @Autowired
    private CategoryService categoryService;
    @Autowired
    private SupplierService supplierService;
    @Autowired
    private DocumentClassService documentClassService;
    @Autowired
    private DocumentFinder documentFinder;
    @Autowired
    private ProductDao dao;


    /**
     * Returns null when no product has this id; the request must be non-null, because its document
     * class name is read to look up images.
     */
    @Override
    public ProductDto getProduct(String id, ProductRequestDto productRequestDto) {
        Product entity = dao.getByField(ENTITY_ID_KEY, id);

        if (entity == null) {
            return null;
        }

        return buildProductDto(entity, productRequestDto.getDocClassName());
    }

    @Override
    public ProductResponseDto getAllProducts(ProductRequestDto productRequestDto) {

        String searchQuery = productRequestDto.getSearchQuery();

        // The count uses its own criteria object, and the fetch below builds a second one from the
        // same inputs; the count is taken before the group check further down.
        HibernateCriteria<Product> countCriteria = getProductHibernateCriteria(productRequestDto, searchQuery);
        long totalProducts = dao.countByCriteria(countCriteria);

        HibernateCriteria<Product> findCriteria = getProductHibernateCriteria(productRequestDto, searchQuery);
        // Request pages start at 1 while the offset math starts at 0, so a missing page means the
        // first page.
        int page = productRequestDto.getPage() == null ? 0 : productRequestDto.getPage() - 1;
        int limit = productRequestDto.getLimit() != null ? productRequestDto.getLimit() : DEFAULT_PAGE_SIZE;

        // a limit of 0 means no paging
        List<Product> products = new ArrayList<>();
        if (limit == 0) {
            products.addAll(dao.findByCriteria(findCriteria));
        } else {
            // The offset is page times limit, e.g. page 3 with limit 50 gives page 2 here, offset
            // 100, and 50 rows.
            products.addAll(dao.findByCriteria(findCriteria, page * limit, limit));
        }

        // Names of the current user's groups, compared later with each product's restricted
        // groups.
        List<String> userGroups = UserContext.current()
                .getUser()
                .getGroups()
                .stream()
                .map(UserInfo.GroupInfo::getName)
                .collect(Collectors.toList());

        // Filtering by group and sorting by id happen after paging, so they act only on the rows
        // of this page.
        return ProductResponseDto.builder()
                .totalProducts(totalProducts)
                .products(products
                        .stream()
                        .filter(product -> filterByUserGroups(product.getRestrictedGroups(), userGroups))
                        .map(entity -> buildProductDto(entity, productRequestDto.getDocClassName()))
                        .sorted(Comparator.comparing(ProductDto::getId))
                        .collect(Collectors.toList()))
                .build();
    }

    /**
     * The aliases let filter names reach joined properties such as "supplier.active". Filters
     * whose values are null or empty are skipped before any parsing, and the request's filter list
     * must not be null.
     */
    private HibernateCriteria<Product> getProductHibernateCriteria(ProductRequestDto productRequestDto, String searchQuery) {
        HibernateCriteria<Product> cr = HibernateCriteria.forClass(Product.class);

        cr.createAlias("category", "category");
        cr.createAlias("supplier", "supplier");

        List<Filter> filters = productRequestDto.getFilters().stream().filter(filter -> filter.getValues() != null && !filter.getValues().isEmpty())
                .collect(Collectors.toList());
        // Every remaining request filter must hold, since they all go into one conjunction.
        Conjunction filterRestrictions = Restrictions.conjunction();
        filters.forEach(filter -> createFilter(filterRestrictions, filter));
        cr.add(filterRestrictions);

        cr.add(Restrictions.not(Restrictions.in("status", new ProductStatus[]{ProductStatus.DISCONTINUED, ProductStatus.NOT_AVAILABLE})));
        cr.add(Restrictions.eq("supplier.active", true));

        // Only a non-empty query adds the search disjunction; it is ANDed with the filters and
        // fixed exclusions above.
        if (StringUtils.isNotEmpty(searchQuery)) {
            Disjunction searchQueryRestrictions = Restrictions.disjunction();
            FULL_TEXT_SEARCH_PROPS.forEach(prop -> createFilter(searchQueryRestrictions, Filter.builder()
                    .name(prop)
                    .dataType(FilterDataType.STRING.name())
                    .type(FilterType.CONTAIN.name())
                    .values(Collections.singletonList(searchQuery))
                    .build()));
            cr.add(searchQueryRestrictions);
        }

        return cr;
    }

    /**
     * Returns true when the product has no restricted groups. Otherwise the comma-separated list
     * is split without trimming, and the product is kept only if none of the user's groups appear
     * in it, e.g. "A,B" with user groups [B] gives false. With "A, B", the entry " B" would not
     * equal "B".
     */
    private boolean filterByUserGroups(String restrictedGroupsString, List<String> userGroups) {
        if (StringUtils.isBlank(restrictedGroupsString)) {
            return true;
        } else {

            List<String> restrictedGroups = Arrays.stream(restrictedGroupsString.split(",")).collect(Collectors.toList());
            return Collections.disjoint(restrictedGroups, userGroups);
        }
    }

    /**
     * Turns one filter into at most one restriction on the given junction. First, each non-null
     * value string is parsed to the data type. The type name is matched ignoring case; an unknown
     * name makes valueOf throw IllegalArgumentException, and a null one throws
     * NullPointerException. Numeric parsing throws NumberFormatException on bad text, and BOOLEAN
     * yields true only for "true" ignoring case.
     */
    private void createFilter(Junction junction, Filter filter) {

        List<Object> values = new ArrayList<>();
        List<String> nonNullValues = filter.getValues().stream().filter(Objects::nonNull).collect(Collectors.toList());

        switch (FilterDataType.valueOf(filter.getDataType().toUpperCase(Locale.ROOT))) {
            case INTEGER:
                IntStream.range(0, nonNullValues.size())
                        .forEach(i -> values.add(i, Integer.parseInt(nonNullValues.get(i))));
                break;
            case FLOAT:
                IntStream.range(0, nonNullValues.size())
                        .forEach(i -> values.add(i, Float.parseFloat(nonNullValues.get(i))));
                break;
            case LONG:
                IntStream.range(0, nonNullValues.size())
                        .forEach(i -> values.add(i, Long.parseLong(nonNullValues.get(i))));
                break;
            case STRING:
                IntStream.range(0, nonNullValues.size())
                        .forEach(i -> values.add(i, nonNullValues.get(i)));
                break;
            case BOOLEAN:
                IntStream.range(0, nonNullValues.size())
                        .forEach(i -> values.add(i, Boolean.parseBoolean(nonNullValues.get(i))));
                break;
            case DOUBLE:
                IntStream.range(0, nonNullValues.size())
                        .forEach(i -> values.add(i, Double.parseDouble(nonNullValues.get(i))));
                break;
        }

        // RANGE with two values gives between the first and second, e.g. INTEGER ["10","20"]
        // becomes between 10 and 20. One value gives a lower bound (ge). Any other count adds
        // nothing.
        switch (FilterType.valueOf(filter.getType().toUpperCase(Locale.ROOT))) {
            case RANGE:
                if (values.size() == 2) {
                    junction.add(Restrictions.between(filter.getName(), values.get(0), values.get(1)));
                } else if (values.size() == 1) {
                    junction.add(Restrictions.ge(filter.getName(), values.get(0)));
                }
                break;
            // LIST restricts the property to any of the parsed values.
            case LIST:
                if (!values.isEmpty()) {
                    junction.add(Restrictions.in(filter.getName(), values));
                }
                break;
            // EXACT uses only the first value; any further values are ignored.
            case EXACT:
                if (!values.isEmpty()) {
                    junction.add(Restrictions.eq(filter.getName(), values.get(0)));
                }
                break;
            // CONTAIN turns the first value back into text and matches it anywhere in the property
            // ignoring case, e.g. "abc" matches "xAbCy".
            case CONTAIN:
                if (!values.isEmpty()) {
                    junction.add(Restrictions.ilike(filter.getName(), String.valueOf(values.get(0)), MatchMode.ANYWHERE));
                }
                break;
        }
    }

    /**
     * The name comes from the Polish product name and the price from the net purchase price. The
     * product's status must be non-null, because both its name and its display name are read. Each
     * call also runs an archive lookup for the images.
     */
    private ProductDto buildProductDto(Product product, String docClassName) {
        return ProductDto.builder()
                .id(product.getProductId())
                .name(product.getPolishProductName())
                .description(product.getDescription())
                .shortDescription(product.getShortDescription())
                .category(categoryService.buildCategoryDto(product.getCategory()))
                .supplier(supplierService.buildSupplierDto(product.getSupplier()))
                .price(product.getNettoPurchasePrice())
                .currency(product.getCurrency())
                .status(ProductStatusDto.builder()
                        .name(product.getStatus().name())
                        .displayName(product.getStatus().getDisplayName())
                        .build())
                .images(buildImageList(product.getProductId(), docClassName))
                .features(buildFeatureList(product))
                .unit(ProductUnitDto.builder()
                        .name(product.getUnitName())
                        .size(product.getUnitSize())
                        .build())
                .build();
    }

    /**
     * Loads the document class with its indexes and keeps only the index named as the product-id
     * image index, filtered by this product's id. No images gives an empty map. Otherwise the map
     * always has the keys "large", "medium" and "small", and any of their lists may be empty.
     */
    private Map<String, List<String>> buildImageList(String productId, String docClassName) {
        DocumentClass documentClass = documentClassService.getDocumentClass(docClassName, "indexes");
        List<IndexFilter> indexes = documentClass.getIndexes().stream()
                .filter(idx -> idx.getName().equalsIgnoreCase(ImageIndex.PRODUCTID.getIndexName()))
                .map(idx -> new SimpleIndexFilter(idx.getId(), productId))
                .collect(Collectors.toList());
        List<WfDocument> allImages = documentFinder
                .findByIndexes(documentClass.getId(), indexes, null, 0, 0)
                .getData();

        if (allImages.isEmpty()) {
            return Collections.emptyMap();
        }

        List<String> largeImages = imagesBySize(allImages, ImageSize.LARGE);
        List<String> mediumImages = imagesBySize(allImages, ImageSize.MEDIUM);
        List<String> smallImages = imagesBySize(allImages, ImageSize.SMALL);

        Map<String, List<String>> imagesMap = new HashMap<>();
        imagesMap.put(ImageSize.LARGE.name().toLowerCase(), largeImages);
        imagesMap.put(ImageSize.MEDIUM.name().toLowerCase(), mediumImages);
        imagesMap.put(ImageSize.SMALL.name().toLowerCase(), smallImages);

        return imagesMap;
    }

    /**
     * Keeps documents whose size index value equals the enum name exactly, with case counting. It
     * orders them by the order index, which must hold a Long or the cast fails. It then maps each
     * one to its download URL, e.g. orders 2 and 1 put the file with order 1 first.
     */
    private List<String> imagesBySize(List<WfDocument> documentList, ImageSize imageSize) {
        return documentList.stream()
                .filter(wfDocument -> wfDocument.getIndexByName(ImageIndex.SIZE.getIndexName()).getValue().equals(imageSize.name()))
                .sorted(Comparator.comparing(wfDocument -> (Long) wfDocument.getIndexByName(ImageIndex.ORDER.getIndexName()).getValue()))
                .map(wfDocument -> IMAGE_ENDPOINT_BASE + wfDocument.getFile().getId())
                .collect(Collectors.toList());
    }

    /**
     * Builds one DTO per ProductFeature constant, passing the feature key as the display name. It
     * then drops features whose value is null or renders as an empty string, so the result may
     * have fewer entries than there are constants.
     */
    private List<ProductFeatureDto> buildFeatureList(Product entity) {
        List<ProductFeatureDto> productFeatures = new LinkedList<>();

        ProductFeature.stream().forEach(feature ->
                productFeatures.add(buildFeature(feature.getKey(), feature.getName(), feature.getValue(entity))));
        return productFeatures.stream()
                .filter(feature -> feature.getValue() != null && !String.valueOf(feature.getValue()).isEmpty())
                .collect(Collectors.toList());
    }

    private ProductFeatureDto buildFeature(String displayName, String name, Object value) {
        return ProductFeatureDto.builder()
                .displayName(displayName)
                .name(name)
                .value(value)
                .build();
    }
}
