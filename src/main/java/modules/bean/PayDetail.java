/*
 * Payment entry that Gson fills from the JSON keys named in the annotations; extending
 * ResponseData lets it be the target type of BaseDeserializer. The amount and comment count are
 * strings, so callers must parse them before doing arithmetic.
 */
package modules.bean;

import com.google.gson.annotations.SerializedName;

import modules.http.ResponseData;

public class PayDetail extends ResponseData {
    @SerializedName("id")
    public String id;
    @SerializedName("pay_title")
    public String pay_title;
    @SerializedName("pay_amount")
    public String pay_amount;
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
}
