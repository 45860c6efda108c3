/*
 * User profile that Gson binds from the annotated JSON keys, including the token, account code and
 * notification flags as strings. partner_details is a nested JSON object that Gson binds by
 * reflection into a PartnerDetail, so a partner's id, name and picture arrive in the same response
 * as the user.
 */
package modules.bean;

import com.google.gson.annotations.SerializedName;

import modules.http.ResponseData;

public class UserDetail extends ResponseData {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("email")
    public String email;

    @SerializedName("password")
    public String password;

    @SerializedName("birthdate")
    public String birthdate;

    @SerializedName("token")
    public String token;

    @SerializedName("partner_id")
    public String partner_id;

    @SerializedName("user_acc_code")
    public String user_acc_code;

    @SerializedName("created_at")
    public String created_at;

    @SerializedName("updated_at")
    public String updated_at;

    @SerializedName("profile_pic")
    public String profile_pic;

    @SerializedName("notify_comp_tasks")
    public String notify_comp_tasks;

    @SerializedName("notify_new_tasks")
    public String notify_new_tasks;

    @SerializedName("partner_details")
    public PartnerDetail partner_details;
}
