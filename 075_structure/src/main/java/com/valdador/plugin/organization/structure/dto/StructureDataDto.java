/*
 * Turns raw structure rows into the lookup tables used for import: users keyed by normalized
 * login, positions keyed by symbol, organization unit symbols mapped to names, group names, and
 * group descriptions. The constructor runs each builder once over the same list. The builders
 * don't read each other's output. Users, positions and units keep the first value found for a key,
 * so row order decides conflicts. Sets of unique users, groups, units and positions are derived at
 * the same time. uniqueUserNames and cachedUnusedUsers start empty and are filled only from
 * outside.
 */
package com.valdador.plugin.organization.structure.dto;

import com.valdador.pwfl.administration.user.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;

public class StructureDataDto {

    /**
     * Holds trimmed names gathered from the rows, the default groups and the ignored groups.
     */
    private Set<String> uniqueGroupNames = new HashSet<>();
    private Set<String> uniqueOuSymbols = new HashSet<>();
    private Set<String> uniquePositionSymbols = new HashSet<>();
    /**
     * The constructor leaves this empty; it is filled only through addUserName or
     * setUniqueUserNames.
     */
    private Set<String> uniqueUserNames = new HashSet<>();
    /**
     * The constructor does not touch this either; it changes only through its setter or through
     * the list the getter returns.
     */
    private List<User> cachedUnusedUsers = new ArrayList<>();
    private Map<String, String> organizationUnitsMap = new HashMap<>();
    private Set<String> uniqueUsersToImport = new HashSet<>();
    private Map<String, UserDto> usersMap = new HashMap<>();
    private Map<String, PositionDto> positionsMap = new HashMap<>();
    private Map<String, String> groupDescriptionsMap = new HashMap<>();
    private List<String> ignoredGroups = new ArrayList<>();

    /**
     * ignoredGroups is stored as given and also merged into uniqueGroupNames, while defaultGroups
     * is only merged. A null list argument makes construction throw a NullPointerException.
     * Because the builders are independent, this call order only decides which exception appears
     * first on bad input.
     */
    public StructureDataDto(List<StructureTableDto> rawStructureData, List<String> defaultGroups, List<String> ignoredGroups) {
        this.ignoredGroups = ignoredGroups;
        buildUniqueUsersToImport(rawStructureData);
        buildUserDtoMap(rawStructureData);
        buildUniqueGroupNames(rawStructureData, defaultGroups, ignoredGroups);
        buildGroupDescriptionMap(rawStructureData);
        buildOrganizationUnitsMap(rawStructureData);
        buildPositionDtoMap(rawStructureData);
    }

    /**
     * Makes two passes, own units first and higher units second. When a symbol appears in both
     * roles, the name from the own-unit list wins, because the first entry for a symbol is kept.
     */
    private void buildOrganizationUnitsMap(List<StructureTableDto> data) {
        data.stream()
                .filter((dto) -> dto.getOrganizationUnitSymbols() != null)
                .forEach((dto) -> {
                    List<String> ouSymbolsFromDto = dto.getOrganizationUnitSymbols();
                    List<String> ouNamesFromDto = dto.getOrganizationUnitNames();
                    // The loop runs over the symbol list. A shorter or null name list just yields
                    // empty names for the unmatched symbols.
                    for (int index = 0; index < ouSymbolsFromDto.size(); index++) {
                        addToOrganizationUnitsMapAndSymbols(ouSymbolsFromDto, ouNamesFromDto, index);
                    }
                });
        data.stream()
                .filter((dto) -> dto.getHigherOrganizationUnitSymbols() != null)
                .forEach((dto) -> {
                    List<String> higherOUSymbolsFromDto = dto.getHigherOrganizationUnitSymbols();
                    List<String> higherOUNamesFromDto = dto.getHigherOrganizationUnitNames();
                    for (int index = 0; index < higherOUSymbolsFromDto.size(); index++) {
                        addToOrganizationUnitsMapAndSymbols(higherOUSymbolsFromDto, higherOUNamesFromDto, index);
                    }
                });
    }

    private void addToOrganizationUnitsMapAndSymbols(List<String> ouSymbolsFromDto, List<String> ouNamesFromDto, int index) {
        String symbol = ouSymbolsFromDto.get(index);
        // Blank symbols are skipped, and a symbol that is already mapped is left alone, so the
        // first name stays even if it was empty.
        if (StringUtils.isBlank(symbol) || organizationUnitsMap.containsKey(symbol)) {
            return;
        }
        // For example, symbols [A, B] with names [N] give A→N and B→"".
        String name = (ouNamesFromDto != null && index < ouNamesFromDto.size()) ? ouNamesFromDto.get(index) : "";
        organizationUnitsMap.put(symbol, name);
        uniqueOuSymbols.add(symbol);
    }

    /**
     * Row names are checked for blank and collected untrimmed, then the default and ignored groups
     * are added. The final pass filters again and trims, so " G " and "G" become one entry and
     * blank or null defaults are dropped.
     */
    private void buildUniqueGroupNames(List<StructureTableDto> rawStructureData, List<String> defaultGroups, List<String> ignoredGroups) {
        Set<String> groupNames = rawStructureData.stream()
                .map(StructureTableDto::getGroupNames)
                .filter(Objects::nonNull)
                .flatMap(Collection::stream)
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.toSet());
        groupNames.addAll(defaultGroups);
        groupNames.addAll(ignoredGroups);
        uniqueGroupNames = groupNames.stream()
                .filter(StringUtils::isNotBlank)
                .map(String::trim)
                .collect(Collectors.toSet());
    }

    /**
     * Rows without groups or without descriptions are skipped. Otherwise the two lists must have
     * equal length, or construction fails with an IllegalArgumentException naming the row id.
     */
    private void buildGroupDescriptionMap(List<StructureTableDto> rawStructureData) {
        rawStructureData.stream()
                .filter((dto) -> dto.getGroupNames() != null && !dto.getGroupNames().isEmpty())
                .forEach((dto) -> {
                    List<String> groupNamesFromDto = dto.getGroupNames();
                    List<String> groupDescriptionsFromDto = dto.getGroupDescriptions();
                    if (dto.getGroupDescriptions() == null || dto.getGroupDescriptions().isEmpty()) {
                        return;
                    }
                    if (groupNamesFromDto.size() != groupDescriptionsFromDto.size()) {
                        throw new IllegalArgumentException("GroupNames and GroupDescription has different length. For id: " + dto.getId());
                    }
                    // Within one row, blank names are skipped and a repeated name keeps its first
                    // description. Across rows, putAll overwrites, so a later row's description
                    // replaces an earlier one. A null description throws a NullPointerException,
                    // because Collectors.toMap rejects null values. Names are not trimmed here, so
                    // keys may differ from the entries in uniqueGroupNames.
                    Map<String, String> collect = IntStream.range(0, groupNamesFromDto.size())
                            .boxed()
                            .filter(index -> StringUtils.isNotBlank(groupNamesFromDto.get(index)))
                            .collect(Collectors.toMap(
                                    groupNamesFromDto::get,
                                    groupDescriptionsFromDto::get,
                                    (existing, replacement) -> existing));
                    groupDescriptionsMap.putAll(collect);
                });
    }

    /**
     * Uses the same filter and normalization as buildUserDtoMap, so after construction this set
     * equals the key set of usersMap.
     */
    private void buildUniqueUsersToImport(List<StructureTableDto> rawStructureData) {
        uniqueUsersToImport = rawStructureData.stream()
                .filter(dto -> StringUtils.isNotBlank(dto.getUserLogin()))
                .map(this::prepareUserLogin)
                .collect(Collectors.toSet());
    }

    public void addUserName(String userName) {
        uniqueUserNames.add(userName);
    }

    /**
     * Merges every row that lists a position. Scalar fields come from the same index in the
     * parallel lists and are set only while still blank. Roles are not matched by index: all of a
     * row's roles go to every position in that row.
     */
    private void buildPositionDtoMap(List<StructureTableDto> rawStructureData) {
        rawStructureData.stream()
                .filter(dto -> dto.getPositionSymbols() != null && !dto.getPositionSymbols().isEmpty())
                .forEach(dto -> {
                    List<String> positionSymbolsFromDto = dto.getPositionSymbols();
                    List<String> positionNamesFromDto = dto.getPositionNames();
                    List<String> rolesFromDto = dto.getRoles();
                    List<String> higherPositionSymbolsFromDto = dto.getHigherPositionSymbols();
                    List<String> ouSymbolsFromDto = dto.getOrganizationUnitSymbols();
                    List<String> directorySymbolsFromDto = dto.getDirectoryPositionSymbols();
                    List<String> higherOUSymbolsFromDto = dto.getHigherOrganizationUnitSymbols();
                    for (int index = 0; index < positionSymbolsFromDto.size(); index++) {
                        String positionSymbol = positionSymbolsFromDto.get(index);
                        if (StringUtils.isBlank(positionSymbol)) {
                            continue;
                        }
                        if (!positionsMap.containsKey(positionSymbol)) {
                            PositionDto positionDto = new PositionDto();
                            positionDto.setSymbol(positionSymbol);
                            positionsMap.put(positionSymbol, positionDto);
                        }
                        PositionDto positionDto = positionsMap.get(positionSymbol);
                        // Each parallel list is checked for null and for being long enough for
                        // this index, so a shorter list leaves the field unset for higher indexes,
                        // and a later row may still fill it.
                        if (positionNamesFromDto != null && positionNamesFromDto.size() > index && StringUtils.isBlank(positionDto.getName())) {
                            positionDto.setName(positionNamesFromDto.get(index));
                        }
                        if (higherPositionSymbolsFromDto != null && higherPositionSymbolsFromDto.size() > index && StringUtils.isBlank(positionDto.getHigherPositionSymbol())) {
                            positionDto.setHigherPositionSymbol(higherPositionSymbolsFromDto.get(index));
                        }
                        if (ouSymbolsFromDto != null && ouSymbolsFromDto.size() > index && StringUtils.isBlank(positionDto.getOrgUnitSymbol())) {
                            positionDto.setOrgUnitSymbol(ouSymbolsFromDto.get(index));
                        }
                        if (directorySymbolsFromDto != null && directorySymbolsFromDto.size() > index && StringUtils.isBlank(positionDto.getDirectorySymbol())) {
                            positionDto.setDirectorySymbol(directorySymbolsFromDto.get(index));
                        }
                        if (higherOUSymbolsFromDto != null && higherOUSymbolsFromDto.size() > index && StringUtils.isBlank(positionDto.getHigherOUSymbol())) {
                            positionDto.setHigherOUSymbol(higherOUSymbolsFromDto.get(index));
                        }
                        if (rolesFromDto != null) {
                            positionDto.addRoles(rolesFromDto);
                        }
                        positionsMap.put(positionSymbol, positionDto);
                        // Only non-blank symbols get this far, so this set ends up equal to the
                        // key set of positionsMap.
                        uniquePositionSymbols.add(positionSymbol);
                    }
                });
    }

    /**
     * Builds one UserDto per normalized login, merged across rows. Each profile field comes from
     * the first row with a non-blank value, while group names and position symbols are added from
     * every row.
     */
    private void buildUserDtoMap(List<StructureTableDto> data) {
        data.stream()
                .filter((dto) -> StringUtils.isNotBlank(dto.getUserLogin()))
                .forEach((dto) -> {
                    String userName = prepareUserLogin(dto);
                    if (!usersMap.containsKey(userName)) {
                        UserDto userDto = new UserDto();
                        userDto.setName(userName);
                        usersMap.put(userName, userDto);
                    }
                    UserDto userDto = usersMap.get(userName);
                    if (StringUtils.isBlank(userDto.getFirstName())) {
                        userDto.setFirstName(dto.getUserFirstName());
                    }
                    if (StringUtils.isBlank(userDto.getLastName())) {
                        userDto.setLastName(dto.getUserLastName());
                    }
                    if (StringUtils.isBlank(userDto.getEmail())) {
                        userDto.setEmail(dto.getUserEmail());
                    }
                    if (StringUtils.isBlank(userDto.getNumber())) {
                        userDto.setNumber(dto.getUserNumber());
                    }
                    // A null password becomes "", which is still blank, so a later row's password
                    // can still fill it.
                    if (StringUtils.isBlank(userDto.getPassword())) {
                        userDto.setPassword(Objects.toString(dto.getUserPassword(), ""));
                    }
                    userDto.addGroupName(dto.getGroupNames());
                    userDto.addPositionSymbols(dto.getPositionSymbols());
                    usersMap.put(userName, userDto);
                });
    }

    /**
     * Lowercases the login and prefixes the domain plus a slash when the domain is non-blank. For
     * example, domain "D" and login "User" give "D/user". The domain keeps its case, so "d/user"
     * would be a different key. Both callers filter for a non-blank login first, so toLowerCase
     * never sees null.
     */
    private String prepareUserLogin(StructureTableDto dto) {
        String domain = StringUtils.isBlank(dto.getUserDomain()) ? "" : dto.getUserDomain() + "/";
        return domain + dto.getUserLogin().toLowerCase();
    }

    /**
     * The getters hand out the internal collections themselves, so changes made by callers alter
     * this object's state.
     */
    public Set<String> getUniqueGroupNames() {
        return uniqueGroupNames;
    }

    public Set<String> getUniqueOuSymbols() {
        return uniqueOuSymbols;
    }

    public Set<String> getUniquePositionSymbols() {
        return uniquePositionSymbols;
    }

    public Set<String> getUniqueUserNames() {
        return uniqueUserNames;
    }

    public List<User> getCachedUnusedUsers() {
        return cachedUnusedUsers;
    }

    public Map<String, String> getOrganizationUnitsMap() {
        return organizationUnitsMap;
    }

    public Set<String> getUniqueUsersToImport() {
        return uniqueUsersToImport;
    }

    public Map<String, UserDto> getUsersMap() {
        return usersMap;
    }

    public Map<String, PositionDto> getPositionsMap() {
        return positionsMap;
    }

    public Map<String, String> getGroupDescriptionsMap() {
        return groupDescriptionsMap;
    }

    public List<String> getIgnoredGroups() {
        return ignoredGroups;
    }

    public void setUniqueGroupNames(Set<String> uniqueGroupNames) {
        this.uniqueGroupNames = uniqueGroupNames;
    }

    public void setUniqueOuSymbols(Set<String> uniqueOuSymbols) {
        this.uniqueOuSymbols = uniqueOuSymbols;
    }

    public void setUniquePositionSymbols(Set<String> uniquePositionSymbols) {
        this.uniquePositionSymbols = uniquePositionSymbols;
    }

    public void setUniqueUserNames(Set<String> uniqueUserNames) {
        this.uniqueUserNames = uniqueUserNames;
    }

    public void setCachedUnusedUsers(List<User> cachedUnusedUsers) {
        this.cachedUnusedUsers = cachedUnusedUsers;
    }

    public void setOrganizationUnitsMap(Map<String, String> organizationUnitsMap) {
        this.organizationUnitsMap = organizationUnitsMap;
    }

    public void setUniqueUsersToImport(Set<String> uniqueUsersToImport) {
        this.uniqueUsersToImport = uniqueUsersToImport;
    }

    public void setUsersMap(Map<String, UserDto> usersMap) {
        this.usersMap = usersMap;
    }

    public void setPositionsMap(Map<String, PositionDto> positionsMap) {
        this.positionsMap = positionsMap;
    }

    public void setGroupDescriptionsMap(Map<String, String> groupDescriptionsMap) {
        this.groupDescriptionsMap = groupDescriptionsMap;
    }

    public void setIgnoredGroups(List<String> ignoredGroups) {
        this.ignoredGroups = ignoredGroups;
    }
}
