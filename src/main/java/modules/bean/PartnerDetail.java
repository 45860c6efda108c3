/*
 * Partner record that Gson fills from the annotated JSON keys; extending ResponseData lets it also
 * carry a result and message.
 */
package modules.bean;

import com.google.gson.annotations.SerializedName;

import modules.http.ResponseData;

public class PartnerDetail extends ResponseData {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("profile_pic")
    public String profile_pic;
}
