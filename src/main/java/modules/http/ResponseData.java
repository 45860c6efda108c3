package modules.http;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope every answer comes in: result ("success" or not), message, and data. The
 * deserializers fill data; Gson never maps it directly.
 */
public class ResponseData<T> {
    @SerializedName("result")
    private String result;
    @SerializedName("message")
    private String message;
    private transient T data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
