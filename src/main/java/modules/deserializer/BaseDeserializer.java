/*
 * Turns a response envelope into one ResponseData subclass. It reads result and message as strings
 * and binds the data object, when present, to the target class. It then sets result and message on
 * that instance.
 */
package modules.deserializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import modules.http.ResponseData;

public class BaseDeserializer<T extends ResponseData> implements JsonDeserializer {
    final Class<T> typeParameterClass;

    public BaseDeserializer(Class<T> typeParameterClass) {
        this.typeParameterClass = typeParameterClass;
    }

    public T deserialize(JsonElement json, Type type,
                         JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();

        // Both keys are read without a presence check, so the envelope must contain result and
        // message.
        String result = jsonObject.get("result").getAsString();
        String message = jsonObject.get("message").getAsString();
        JsonObject dataObject = null;
        if (jsonObject.has("data") && !jsonObject.get("data").isJsonNull() && jsonObject.get("data").isJsonObject()) {
            dataObject = jsonObject.get("data").getAsJsonObject();
        }

        // This Gson has no custom adapters, so the data object is bound by reflection on the
        // target class's fields.
        Gson gson = new GsonBuilder().create();
        ResponseData response = null;
        try {
            // Built first and kept only when data is absent, null, an array or a primitive; it
            // requires an accessible no-arg constructor.
            response = typeParameterClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (dataObject != null) {
            response = gson.fromJson(dataObject, typeParameterClass);
        }

        // Set after binding because fromJson replaces the instance, and the data object does not
        // carry these envelope values.
        response.setResult(result);
        response.setMessage(message);
        return (T) response;

    }
}
