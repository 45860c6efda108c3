/*
 * Task record that mixes server fields, filled by Gson from the annotated keys, with a private
 * title, date and time set by the three-argument constructor and read through the getters.
 * is_completed is a string, so callers must compare its text rather than test a boolean.
 */
package modules.bean;

import com.google.gson.annotations.SerializedName;

import modules.http.ResponseData;

public class WorkDetail extends ResponseData {
    @SerializedName("id")
    public String id;

    @SerializedName("due_date")
    public String due_date;
    @SerializedName("work_title")
    public String work_title;

    @SerializedName("shop_title")
    public String shop_title;

    @SerializedName("user_id")
    public String user_id;

    @SerializedName("assigned_user_id")
    public String assigned_user_id;

    @SerializedName("is_completed")
    public String is_completed;

    @SerializedName("display_date")
    public String display_date;

    @SerializedName("display_time")
    public String display_time;

    @SerializedName("total_comments")
    public String total_comments;

    @SerializedName("created_at")
    public String created_at;


    private String title;
    private String date;
    private String time;

    /**
     * Kept so that reflective creation such as Class.newInstance still works after the
     * three-argument constructor removed the default one.
     */
    public WorkDetail() {

    }
    public WorkDetail(String title, String date, String time) {
        this.title = title;
        this.date = date;
        this.time = time;

    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }


}
