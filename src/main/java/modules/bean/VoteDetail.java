/*
 * Vote entry with two groups of fields: annotated ones that Gson fills from the server's JSON
 * keys, and unannotated ones set by the six-argument constructor and read back through the
 * getters. user_selected_option and total_comments are strings, and isSelected is a plain public
 * flag that defaults to false.
 */
package modules.bean;

import com.google.gson.annotations.SerializedName;

import modules.http.ResponseData;

public class VoteDetail extends ResponseData {
    String voteTitle;
    String description1;
    String description2;
    String date;
    String time;
    String note;
    public boolean isSelected;
    @SerializedName("id")
    public String id;
    @SerializedName("vote_title")
    public String vote_title;
    @SerializedName("vote_option1")
    public String vote_option1;
    @SerializedName("vote_option2")
    public String vote_option2;

    @SerializedName("display_date")
    public String display_date;
    @SerializedName("display_time")
    public String display_time;
    @SerializedName("user_id")
    public String user_id;
    @SerializedName("assigned_user_id")
    public String assigned_user_id;
    @SerializedName("total_comments")
    public String total_comments;
    @SerializedName("user_selected_option")
    public String user_selected_option;

    /**
     * Explicit no-arg constructor, needed because declaring the six-argument one removes the
     * default; reflective creation such as Class.newInstance in the deserializers requires it.
     */
    public VoteDetail() {

    }

    /**
     * Fills only the unannotated fields; all server fields, id included, stay null and isSelected
     * stays false.
     */
    public VoteDetail(String voteTitle, String description1, String description2, String date, String time, String note) {
        this.voteTitle = voteTitle;
        this.description1 = description1;
        this.description2 = description2;
        this.date = date;
        this.time = time;
        this.note = note;
    }

    public String getVoteTitle() {
        return voteTitle;
    }

    public String getDescription1() {
        return description1;
    }

    public String getDescription2() {
        return description2;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getNote() {
        return note;
    }
}
