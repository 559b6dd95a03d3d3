/*
 * Plain data holder for a new activity id, a list of assignment usernames and an old login, with
 * accessors, equals and hashCode generated by Lombok's @Data.
 */
package com.valdador.plugin.wizards.changeuser;

import java.util.List;

import lombok.Data;

@Data
public class ChangeUserResult {

    private String newActivityId;
    private List<String> assignmentUsernames;
    private String oldLogin;
}
