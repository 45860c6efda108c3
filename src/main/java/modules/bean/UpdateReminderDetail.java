/*
 * Flat set of fields covering a page code, a due date with work and shop titles, a payment title
 * and amount, and a vote title with two options. Gson fills only the keys present in a given JSON,
 * so every field absent from it stays null.
 */
package modules.bean;

import com.google.gson.annotations.SerializedName;

import modules.http.ResponseData;

public class UpdateReminderDetail extends ResponseData {
    @SerializedName("page_code")
    public String page_code;

    @SerializedName("due_date")
    public String due_date;
    @SerializedName("work_title")
    public String work_title;

    @SerializedName("shop_title")
    public String shop_title;

    @SerializedName("pay_title")
    public String pay_title;
    @SerializedName("pay_amount")
    public String pay_amount;

    @SerializedName("vote_title")
    public String vote_title;
    @SerializedName("vote_option1")
    public String vote_option1;
    @SerializedName("vote_option2")
    public String vote_option2;
}
