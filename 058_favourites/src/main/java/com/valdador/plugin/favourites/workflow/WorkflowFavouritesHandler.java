/*
 * Serves the standard workflow favourite types for the favourites plugin: it says which type
 * strings it handles, supplies their definitions and builds a renderer for each favourite or tile.
 * Type strings map to the enum constants in lower case. Definitions come from the provider once
 * and are then reused from the shared cache keyed by this class. Renderers are created through the
 * Spring bean factory, so their @Autowired fields are injected, and then receive either a
 * favourite or a tile DTO, which decides which set of render methods they can serve.
 */
package com.valdador.plugin.favourites.workflow;

import com.valdador.plugin.favourites.FavouriteElement;
import com.valdador.plugin.favourites.FavouriteHandler;
import com.valdador.plugin.favourites.FavouritesDefinitionCache;
import com.valdador.plugin.favourites.view.Definition;
import com.valdador.plugin.favourites.view.FavouritesRenderer;
import com.valdador.plugin.favourites.view.support.FavouritesRendererSupport;
import com.valdador.plugin.favourites.view.support.TileDto;
import com.valdador.plugin.favourites.workflow.archive.ArchiveFavouriteRenderer;
import com.valdador.plugin.favourites.workflow.archive.DocumentClassesFavouriteRenderer;
import com.valdador.plugin.favourites.workflow.archive.LinksFavouriteRenderer;
import com.valdador.plugin.favourites.workflow.data.SearchViewFavouritesRenderer;
import com.valdador.plugin.favourites.workflow.data.UserViewsFavouritesRenderer;
import com.valdador.plugin.favourites.workflow.support.WorkflowFavouritesDefinitionProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class WorkflowFavouritesHandler implements FavouriteHandler {

    @Autowired
    private ApplicationContext context;
    @Autowired
    private WorkflowFavouritesDefinitionProvider definitionProvider;
    @Autowired
    private FavouritesDefinitionCache definitionCache;

    /**
     * Each constant's type string is its name in lower case, such as "docclasses" for DOCCLASSES.
     */
    public static enum WorkflowFavouriteType {
        TASK, PROCESS, PROCESSES, ARCHIVE, LINK, LINKS, DOCCLASS, DOCCLASSES, MYVIEW, MYVIEWS, REPORTS;

        public String getType() {
            return name().toLowerCase();
        }

        /**
         * Linear, case-sensitive scan: "Task" or null match nothing and return null.
         */
        public static WorkflowFavouriteType forType(String type) {
            for (WorkflowFavouriteType favouriteType : WorkflowFavouriteType.values()) {
                if (favouriteType.getType().equals(type)) {
                    return favouriteType;
                }
            }
            return null;
        }

    }

    @Override
    public boolean supports(String type) {
        // Lets callers check a type before asking for a renderer, since an unknown type yields a
        // null enum constant.
        return WorkflowFavouriteType.forType(type) != null;
    }

    @Override
    public Collection<Definition> getDefinitions() {
        // On the first call nothing is cached, so the definitions are built and stored; later
        // calls return the cached collection without asking the provider.
        return definitionCache.isPresent(getClass()) ? definitionCache.getDefinitons(getClass()) : populateDefinitions();
    }

    private List<Definition> populateDefinitions(){
        // The order of these calls is the order in which definitions are listed; null entries from
        // the provider are skipped.
        List<Definition> definitions = new ArrayList<>();
        addDefinition(definitionProvider.getTaskDefinition(), definitions);
        addDefinition(definitionProvider.getProcessesDefinition(), definitions);
        // This call returns a list, so the overload that walks it and skips null elements is used.
        addDefinition(definitionProvider.getProcessDefinitions(), definitions);
        addDefinition(definitionProvider.getArchiveDefinition(), definitions);
        addDefinition(definitionProvider.getDocClassesDefinition(), definitions);
        addDefinition(definitionProvider.getLinksDefinition(), definitions);
        addDefinition(definitionProvider.getMyViewsDefinition(), definitions);
        addDefinition(definitionProvider.getReportsDefinition(), definitions);

        // Stored under this class so definitions from other handlers sharing the cache stay
        // separate.
        definitionCache.add(getClass(), definitions);
        return definitions;
    }

    private void addDefinition(Definition definition, List<Definition> definitions){
        if(definition != null) definitions.add(definition);
    }

    private void addDefinition(List<Definition> definition, List<Definition> definitions){
        if(definition != null) {
            for (Definition def : definition) {
                if(def != null) definitions.add(def);
            }
        }
    }

    @Override
    public FavouritesRenderer getRenderer(FavouriteElement favourite) {
        // Callers should check supports first: forType returns null for an unknown type and a
        // switch on a null enum throws NullPointerException.
        WorkflowFavouriteType type = WorkflowFavouriteType.forType(favourite.getType());
        switch (type) {
            case TASK:
                return createRenderer(TaskFavouriteRenderer.class, favourite);
            case PROCESSES:
                return createRenderer(ProcessesFavouriteRenderer.class, favourite);
            case PROCESS:
                return createRenderer(ProcessFavouriteRenderer.class, favourite);
            case ARCHIVE:
                return createRenderer(com.valdador.plugin.favourites.workflow.archive.ArchiveFavouriteRenderer.class,
                        favourite);
            case DOCCLASSES:
                return createRenderer(com.valdador.plugin.favourites.workflow.archive.DocumentClassesFavouriteRenderer.class,
                        favourite);
            case LINKS:
                return createRenderer(com.valdador.plugin.favourites.workflow.archive.LinksFavouriteRenderer.class,
                        favourite);
            case MYVIEWS:
                return createRenderer(com.valdador.plugin.favourites.workflow.data.UserViewsFavouritesRenderer.class, favourite);
            case MYVIEW:
                return createRenderer(com.valdador.plugin.favourites.workflow.data.SearchViewFavouritesRenderer.class, favourite);
            case REPORTS:
                return createRenderer(com.valdador.plugin.favourites.workflow.ReportsFavouritesRenderer.class, favourite);
            // Supported types without a case here, such as LINK and DOCCLASS, reach this branch
            // and throw.
            default:
                throw new IllegalStateException("No renderer for standard favourite type [" + type + "]");
        }
    }

    @Override
    public FavouritesRenderer getTileRenderer(TileDto tileDto){
        // Same null precondition as getRenderer; the type mapping matches it case for case.
        WorkflowFavouriteType type = WorkflowFavouriteType.forType(tileDto.getType());
        switch (type) {
            case TASK:
                return createTileRenderer(TaskFavouriteRenderer.class, tileDto);
            case PROCESSES:
                return createTileRenderer(ProcessesFavouriteRenderer.class, tileDto);
            case PROCESS:
                return createTileRenderer(ProcessFavouriteRenderer.class, tileDto);
            case ARCHIVE:
                return createTileRenderer(ArchiveFavouriteRenderer.class, tileDto);
            case DOCCLASSES:
                return createTileRenderer(DocumentClassesFavouriteRenderer.class, tileDto);
            case LINKS:
                return createTileRenderer(LinksFavouriteRenderer.class, tileDto);
            case MYVIEWS:
                return createTileRenderer(UserViewsFavouritesRenderer.class, tileDto);
            case MYVIEW:
                return createTileRenderer(SearchViewFavouritesRenderer.class, tileDto);
            case REPORTS:
                return createTileRenderer(ReportsFavouritesRenderer.class, tileDto);
            default:
                throw new IllegalStateException("No renderer for standard tile type [" + type + "]");
        }
    }

    private FavouritesRenderer createRenderer(Class<? extends FavouritesRendererSupport> clazz,
            FavouriteElement favourite) {
        // createBean builds a new instance each call and runs autowiring, so collaborators such as
        // ProcessService or UserHelper are set before the favourite is attached.
        FavouritesRendererSupport renderer = (FavouritesRendererSupport) context.getAutowireCapableBeanFactory().createBean(clazz);
        // Only the favourite is set, so renderers built here must be used through their list
        // methods, which read getFavourite.
        renderer.setFavourite(favourite);
        return renderer;
    }

    private FavouritesRenderer createTileRenderer(Class<? extends FavouritesRendererSupport> clazz, TileDto tileDto){
        FavouritesRendererSupport renderer = (FavouritesRendererSupport) context.getAutowireCapableBeanFactory().createBean(clazz);
        // Only the tile DTO is set, so renderers built here must be used through their tile
        // methods, which read getTileDto.
        renderer.setTileDto(tileDto);
        return renderer;
    }
}
