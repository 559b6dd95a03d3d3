/*
 * Describes a dashboard share as a type tag plus, for user and group shares, the target's object
 * id and display name. create chooses the branch by the runtime class of the share.
 */
package com.valdador.plugin.dashboard.web.support.dto;

import com.valdador.plugin.dashboard.internal.sharing.DashboardShare;
import com.valdador.plugin.dashboard.internal.sharing.EveryoneShare;
import com.valdador.plugin.dashboard.internal.sharing.GroupShare;
import com.valdador.plugin.dashboard.internal.sharing.UserShare;

public class ShareDto {

    private String shareType;
    private String resourceName;
    private Long resource;

    public static ShareDto create(DashboardShare share) {
        ShareDto dto = new ShareDto();
        if (share instanceof EveryoneShare) {
            // An everyone share has no target, so resource and resourceName stay null.
            dto.shareType = "ALL";

        } else if (share instanceof UserShare) {
            dto.shareType = "USER";
            dto.resource = ((UserShare) share).getUser().getObjectId();
            dto.resourceName = ((UserShare) share).getUser().getUserName();

        } else if (share instanceof GroupShare) {
            dto.shareType = "GROUP";
            dto.resource = ((GroupShare) share).getGroup().getObjectId();
            dto.resourceName = ((GroupShare) share).getGroup().getName();
        }
        // Any other share class, or a null share, matches no branch and yields an object whose
        // three fields are all null.
        return dto;
    }

    public Long getResource() {
        return resource;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getShareType() {
        return shareType;
    }
}
