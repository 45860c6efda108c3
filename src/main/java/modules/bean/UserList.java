package modules.bean;

/**
 * One choice of the toolbar's user popup: a name and a picture URL (null for none).
 */
public class UserList {
    private final String username;
    private final String profile;

    public UserList(String username, String profile) {
        this.username = username;
        this.profile = profile;
    }

    public String getUsername() {
        return username;
    }

    public String getProfile() {
        return profile;
    }
}
