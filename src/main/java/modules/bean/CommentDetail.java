/*
 * Gson-bound comment record; each public string field is filled from the JSON key named in its
 * annotation.
 */
package modules.bean;

import com.google.gson.annotations.SerializedName;

public class CommentDetail {
    @SerializedName("id")
    public String id;
    @SerializedName("comment")
    public String comment;
    @SerializedName("display_date")
    public String display_date;
    @SerializedName("profile_pic")
    public String profile_pic;
}
