/*
 * Maps one shop item's JSON keys to string fields through SerializedName. Dates, times and the
 * comment count stay as strings too. Result and message come from the ResponseData envelope it
 * extends.
 */
package modules.bean;

import com.google.gson.annotations.SerializedName;

import modules.http.ResponseData;

/**
 * Shop item, the shop counterpart of WorkDetail.
 */
public class ShopDetail extends ResponseData {
    @SerializedName("id")
    public String id;
    @SerializedName("shop_title")
    public String shop_title;
    @SerializedName("assigned_user_id")
    public String assigned_user_id;
    @SerializedName("display_date")
    public String display_date;
    @SerializedName("display_time")
    public String display_time;
    @SerializedName("total_comments")
    public String total_comments;
}
