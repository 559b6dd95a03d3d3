/*
 * Turns stored Right entities into RightSnapshot copies. When a snapshot's dotted level holds a
 * numeric document class or link id, that id is replaced with a placeholder and the object's name
 * is moved into the snapshot's token. Both lookup services are fetched from SpringContext in the
 * constructor, so the Spring context must be ready before this bean is built.
 */
package com.valdador.plugin.multitenancy.synchronization.rights;

import com.talrarex.database.authorization.Right;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.Link;
import com.valdador.pwfl.archive.LinkService;
import com.valdador.pwfl.util.SpringContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class RightsBuilder {
	
	private DocumentClassService dcs;
	private LinkService ls;
	
	public RightsBuilder() {
		dcs = (DocumentClassService)SpringContext.getBean(DocumentClassService.class);
        ls = (LinkService)SpringContext.getBean(LinkService.class);
	}

	
	/**
	 * Keeps input order with one snapshot per right; an empty list gives an empty result.
	 */
	public List<RightSnapshot> build(List<Right> rights){
		List<RightSnapshot> snapshots = new ArrayList<RightSnapshot>();
		RightSnapshot snapshot;
		
		for(Right right : rights) {
			snapshot = RightSnapshot.fromRight(right);
			setDocClassesOrLinkNamesInLevel(snapshot);
			snapshots.add(snapshot);
		}
		
		return snapshots;
	}

	
    private void setDocClassesOrLinkNamesInLevel(RightSnapshot right) {
        if (right.levelIsSpecificDocClass() || right.levelIsSpecificLink()) {
            // The level is split on dots, and part index 3 holds the numeric resource id; for a
            // level x.y.z.42 the id is 42 and the level becomes x.y.z.@token@.
            String[] parts = StringUtils.splitByWholeSeparator(right.getLevel(), ".");
            Long resourceId = getResourceId(parts);

            if (right.levelIsSpecificDocClass()) {
                DocumentClass dc = dcs.get(resourceId);
                if (dc != null) {
                    right.setToken(dc.getName());
                }
            } else if (right.levelIsSpecificLink()) {
                Link link = ls.get(resourceId);
                if (link != null) {
                    right.setToken(link.getName());
                }
            }

            // The placeholder replaces the id even when no document class or link with that id
            // exists, and in that case the token stays unset.
            parts[3] = "@token@";
            right.setLevel(StringUtils.join(parts, "."));
        }
    }
    
    
    private Long getResourceId(String[] levelParts) {
        return Long.valueOf(levelParts[3]);
    }

}
