package com.valdador.plugin.organization.structure.service;

import com.valdador.pwfl.administration.structure.OrganizationalUnit;
import com.valdador.pwfl.administration.structure.OrganizationalUnitFinder;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.PositionFinder;
import com.valdador.pwfl.administration.structure.exception.OrganizationalUnitAlreadyExistException;
import com.valdador.pwfl.administration.structure.exception.PositionAlreadyExistException;
import com.valdador.pwfl.administration.structure.exception.PositionNotFoundException;
import com.valdador.pwfl.util.exception.EmptyPropertyException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OsmStructureServiceImpl implements OsmStructureService {

    private static final Logger log = LoggerFactory.getLogger(OsmStructureServiceImpl.class);

    @Autowired
    private com.valdador.pwfl.administration.structure.StructureService structureService;
    @Autowired
    private PositionFinder positionFinder;
    @Autowired
    private OrganizationalUnitFinder ouFinder;

    @Override
    public void updatePosition(Position position) {
        structureService.updatePosition(position);
    }

    /**
     * Create organizational unit (If ouName field value is empty, will be set
     * using ouSymbol value).
     *
     * @param name              organization unit name
     * @param symbol            organization unit symbol
     * @return organizational unit (If ouName field value is empty, will be set
     * using ouSymbol value)
     */
    private Optional<OrganizationalUnit> createOU(String name, String symbol) throws EmptyPropertyException, OrganizationalUnitAlreadyExistException {
        // With neither a name nor a symbol there is nothing to look up or create, so no unit is
        // returned.
        if (StringUtils.isBlank(name) && StringUtils.isBlank(symbol)) {
            return Optional.empty();
        }

        // A missing symbol is derived from the name: "Human Resources" gives "HR" and "sales"
        // gives "SALES". This makes the name-only lookup hit the same unit on every run.
        if (StringUtils.isBlank(symbol)) {
            symbol = buildSymbol(name);
        }

        Optional<OrganizationalUnit> organizationalUnit = Optional.ofNullable(ouFinder.findBySymbol(symbol));

        // An existing unit keeps its stored name unless a non-blank name was passed. With a blank
        // name it is returned exactly as found.
        if (organizationalUnit.isPresent() && StringUtils.isNotBlank(name)) {
            //update organizational unit name
            organizationalUnit.get().setName(name);

            structureService.updateOrganizationalUnit(organizationalUnit.get());
        } else if (!organizationalUnit.isPresent()) {
            //create new organizational unit
            if (StringUtils.isBlank(name)) {
                // A new unit created from a symbol alone uses the symbol as its name.
                name = symbol;
            }
            OrganizationalUnit newOU = new OrganizationalUnit(name, symbol);

            structureService.validateOrganizationalUnit(newOU);
            structureService.createOrganizationalUnit(newOU);

            return Optional.of(newOU);
        }

        return organizationalUnit;
    }

    @Override
    public void deleteAvailablePositions() {
        List<Position> availablePositions = positionFinder.findAvailablePositions();

        for (Position position : availablePositions) {
            structureService.deletePosition(position.getId());
        }

    }

    private String buildSymbol(String name) {
        return buildSymbol(name, null);
    }

    /**
     * Build symbol for position and organizational unit
     *
     * @param name name the symbol is built from
     * @param number number that will be add to positionSymbol
     * @return upper-case symbol (initials of a multi-word name), suffixed with the number if given
     */
    private String buildSymbol(String name, Long number) {
        // The caller must pass a non-null name. When the symbol is blank, both callers reach this
        // only with a non-blank name.
        String[] strArray = name.split(" ");

        String symbol = name;
        // Only a multi-word name becomes initials. Empty pieces from repeated spaces are dropped,
        // so "Sales  Team" gives "ST". A single word is kept whole.
        if (strArray.length > 1) {
            symbol = Arrays.stream(strArray).
                    filter(StringUtils::isNotBlank).
                    map(String::trim).
                    map(s -> s.substring(0, 1)).
                    collect(Collectors.joining());
        }

        // The number is appended with a hyphen: ("Sales Manager", 2) gives "SM-2", and a null
        // number gives "SM".
        return symbol.toUpperCase() + (number != null ? "-" + number : "");
    }

    @Override
    public Optional<OrganizationalUnit> getOU(String ouSymbol, String ouName, String higherOUSymbol, String higherOUName) {

        Optional<OrganizationalUnit> organizationalUnit = Optional.empty();
        Optional<OrganizationalUnit> higherOrganizationUnit = Optional.empty();

        try {
            // Failures are logged and never thrown. A unit that fails stays empty, which also
            // stops it being linked to a parent below.
            organizationalUnit = createOU(ouName, ouSymbol);
        } catch (EmptyPropertyException | OrganizationalUnitAlreadyExistException e) {
            log.error("Error create ou. ouName: " + ouName + " ,ouSymbol: " + ouSymbol, e);
        }

        try {
            higherOrganizationUnit = createOU(higherOUName, higherOUSymbol);
        } catch (EmptyPropertyException | OrganizationalUnitAlreadyExistException e) {
            log.error("Error create higher ou. higherOUName: " + higherOUName + " ,higherOUSymbol: " + higherOUSymbol, e);
        }

        // The parent link is set only when both units resolved. Otherwise any existing parent of
        // the unit is left as it was.
        if (organizationalUnit.isPresent() && higherOrganizationUnit.isPresent()) {
            organizationalUnit.get().setHigherOrganizationalUnit(higherOrganizationUnit.get());
            structureService.updateOrganizationalUnit(organizationalUnit.get());
        }

        return organizationalUnit;
    }

    /**
     * Find or create position. If it does not exist it will be created
     * automatically.
     *
     * @param name position name
     * @param symbol position symbol
     * @return position or Optional.empty() (If positionName and positionSymbol
     * field value is empty)
     * @throws EmptyPropertyException
     * @throws PositionAlreadyExistException
     * @throws PositionNotFoundException
     */
    @Override
    public Optional<Position> getPosition(String name, String symbol, Map<String, Long> positionNamesCount) throws EmptyPropertyException, PositionAlreadyExistException, PositionNotFoundException {
        if (StringUtils.isBlank(name) && StringUtils.isBlank(symbol)) {
            return Optional.empty();
        }
        // Symbols are generated from a per-name counter kept in the caller's map. The counter
        // starts at 0, so the first suffix is 1. The map is changed in place, so later calls
        // sharing it keep counting. Symbols already in the database are skipped. For example, if
        // "SM-1" exists, the first "Sales Manager" gets "SM-2" and the next one gets "SM-3".
        if (StringUtils.isBlank(symbol)) {
            Long nrPosition = 0l;
            do {
                if (!positionNamesCount.containsKey(name)) {
                    positionNamesCount.put(name, nrPosition);
                }
                nrPosition = positionNamesCount.get(name) + 1;

                symbol = buildSymbol(name, nrPosition);

                //increment nrPosition for next position with same name
                positionNamesCount.put(name, nrPosition);

                //check in db is position with generated symbol already exist
            } while (positionFinder.findBySymbol(symbol) != null);
        }

        // After generation, the loop only exits on a symbol with no match. So this lookup finds
        // something only when the caller supplied the symbol.
        Optional<Position> position = Optional.ofNullable(positionFinder.findBySymbol(symbol));

        // Only a non-blank name overwrites the stored name of an existing position.
        if (position.isPresent() && StringUtils.isNotBlank(name)) {
            //update position name
            position.get().setName(name);

            structureService.updatePosition(position.get());
        } else if (!position.isPresent()) {
            //create new position
            position = Optional.of(createNewPosition(name, symbol));
        }

        return position;
    }

    /**
     * Create new position (If positionName field value is empty, will be set
     * using positionSymbol value)
     *
     * @param name position name
     * @param symbol position symbol
     * @return created position
     * @throws PositionAlreadyExistException
     * @throws PositionNotFoundException
     */
    private Position createNewPosition(String name, String symbol) throws PositionAlreadyExistException, PositionNotFoundException {
        // A position created from a symbol alone uses the symbol as its name.
        if (StringUtils.isBlank(name)) {
            name = symbol;
        }

        Position position = new Position(name, symbol);

        // Validation runs before creation, so a rejected position throws before anything is
        // created.
        structureService.validatePosition(position);
        structureService.createPosition(position);

        return position;
    }

    @Override
    public void updatePositionName(String name, Position position) {
        // A blank name leaves the position untouched and issues no update.
        if (StringUtils.isNotBlank(name)) {
            position.setName(name);
            structureService.updatePosition(position);
        }
    }

    @Override
    public void detachPositionFromUser(Long positionId) {
        structureService.detachPositionFromUser(positionId);
    }

}
