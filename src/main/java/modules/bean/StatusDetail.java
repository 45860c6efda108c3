/*
 * Status post record that Gson binds from the annotated JSON keys; as a ResponseData subclass it
 * also carries the response result and message.
 */
package modules.bean;

import com.google.gson.annotations.SerializedName;

import modules.http.ResponseData;

public class StatusDetail extends ResponseData {
    @SerializedName("id")
    public String id;
    @SerializedName("user_id")
    public String user_id;
    @SerializedName("status_text")
    public String status_text;
    @SerializedName("created_at")
    public String created_at;
    @SerializedName("profile_pic")
    public String profile_pic;
}
