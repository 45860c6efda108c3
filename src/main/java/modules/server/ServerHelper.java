/*
 * Builds every backend URL as a constant when the class is first loaded, so system properties set
 * after that have no effect. The tests start their backend replacement on PORT, which keeps the
 * app and the server on the same port. Paths ending in a slash expect the caller to append a
 * further path segment. List and add paths are used as they stand.
 */
package modules.server;

/**
 * The backend's URLs. Their base is a setting: the system property "bribevel.server.port" names the
 * port on this machine (default 8089); "bribevel.server.host" the host (default localhost).
 */
public class ServerHelper {
    /**
     * Kept as a string because it is spliced into BASE_URL. The tests parse it with
     * Integer.parseInt, so it must be numeric.
     */
    public static final String PORT = System.getProperty("bribevel.server.port", "8089");
    public static final String BASE_URL = "http://" + System.getProperty("bribevel.server.host", "localhost") + ":" + PORT + "/api/";

    public static final String REGISTER = BASE_URL + "register";
    public static final String LOGIN = BASE_URL + "login";
    public static final String USER_DETAILS = BASE_URL + "user_details";
    public static final String UPDATE_USER_DETAIL = BASE_URL + "update_user_detail";
    public static final String CHANGE_PASSWORD = BASE_URL + "change_password";
    public static final String JOIN_WITH_PARTNER = BASE_URL + "join_with_partner";
    public static final String REMOVE_PARTNER = BASE_URL + "remove_partner";

    /**
     * Work, shop, vote and pay each follow the same list, add, update, delete and detail pattern
     * under their own path.
     */
    public static final String GET_WORK_REMINDER_LIST = BASE_URL + "work/list";
    public static final String ADD_WORK_REMINDER = BASE_URL + "work/add";
    public static final String UPDATE_WORK = BASE_URL + "work/update/";
    public static final String DELETE_WORK = BASE_URL + "work/delete/";
    public static final String WORK_DETAIL = BASE_URL + "work/detail/";

    public static final String GET_SHOP_REMINDER_LIST = BASE_URL + "shop/list";
    public static final String ADD_SHOP_REMINDER = BASE_URL + "shop/add";
    public static final String UPDATE_SHOP = BASE_URL + "shop/update/";
    public static final String DELETE_SHOP = BASE_URL + "shop/delete/";
    public static final String SHOP_DETAIL = BASE_URL + "shop/detail/";

    public static final String GET_VOTE_REMINDER_LIST = BASE_URL + "vote/list";
    public static final String ADD_VOTE_REMINDER = BASE_URL + "vote/add";
    public static final String UPDATE_VOTE = BASE_URL + "vote/update/";
    public static final String DELETE_VOTE = BASE_URL + "vote/delete/";
    public static final String VOTE_DETAIL = BASE_URL + "vote/detail/";
    /**
     * Like update and delete, this one takes a segment appended after the slash.
     */
    public static final String SELECTOPTION = BASE_URL + "vote/select_option/";

    public static final String GET_PAY_REMINDER_LIST = BASE_URL + "pay/list";
    public static final String ADD_PAY_REMINDER = BASE_URL + "pay/add";
    public static final String UPDATE_PAY = BASE_URL + "pay/update/";
    public static final String DELETE_PAY = BASE_URL + "pay/delete/";
    public static final String PAY_DETAIL = BASE_URL + "pay/detail/";

    public static final String ADD_COMMENT = BASE_URL + "comment/add";
    public static final String COMMENT_LIST = BASE_URL + "comment/list";
    /**
     * This spelling is the constant's name as callers use it.
     */
    public static final String COMMNET_DELETE = BASE_URL + "comment/delete/";

    public static final String ADD_STATUS = BASE_URL + "status/add";
    public static final String STATUS_LIST = BASE_URL + "status/list";
    public static final String DELETE_STATUS = BASE_URL + "status/delete/";

    /**
     * Callers append the page segment after page/.
     */
    public static final String Terms = BASE_URL + "page/";
}
