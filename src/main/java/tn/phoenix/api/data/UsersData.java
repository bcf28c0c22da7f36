/*
 * Wraps a list of Profiles, kept in the order received.
 */
package tn.phoenix.api.data;

import java.util.List;

public class UsersData {

    private List<Profile> users;

    public List<Profile> getUsers() {
        return users;
    }
}
