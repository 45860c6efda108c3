/*
 * Unwraps a response envelope whose data is a list. Items are bound to the item class, ordered in
 * a TreeMap by integer key, and stored as the response's data along with the result and message
 * strings. Data may be a JSON array, keyed by position, or a JSON object whose keys are integer
 * strings.
 */
package modules.deserializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import modules.http.ResponseData;

public class BaseDeserializerList<T extends ResponseData, U> implements JsonDeserializer {
    final Class<T> typeParameterClass;
    /**
     * Target class for each item; it is Object.class when the one-argument constructor is used.
     */
    Class<U> itemClass;

    public BaseDeserializerList(Class<T> typeParameterClass, Class<U> itemClass) {
        this.typeParameterClass = typeParameterClass;
        this.itemClass = itemClass;
    }

    /**
     * Items are parsed as plain JSON maps.
     */
    public BaseDeserializerList(Class<T> typeParameterClass) {
        this.typeParameterClass = typeParameterClass;
        this.itemClass = (Class<U>) Object.class;
    }

    public T deserialize(JsonElement json, Type type,
                         JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();

        String result = jsonObject.get("result").getAsString();
        String message = jsonObject.get("message").getAsString();


        // A plain Gson with no custom adapters, so each item is bound by reflection on itemClass.
        Gson gson = new GsonBuilder().create();
        ResponseData response = null;
        try {
            // Requires an accessible no-arg constructor; unlike in BaseDeserializer, this instance
            // is always the one returned.
            response = typeParameterClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        SortedMap<Integer, U> treeMap = new TreeMap<Integer, U>();
        if (jsonObject.has("data") && !jsonObject.get("data").isJsonNull()) {
            // Array branch: position i becomes the key, so the array order is kept; each element
            // must be a JSON object.
            if(jsonObject.get("data").isJsonArray()){
                JsonArray dataArray = jsonObject.get("data").getAsJsonArray();
                U item;
                for (int i = 0; i < dataArray.size(); i++) {
                    item = gson.fromJson(dataArray.get(i).getAsJsonObject(), itemClass);
                    treeMap.put(i, item);
                }
            }else{
                U item;
                // object keyed by numeric strings; sorted by their integer value
                for (Map.Entry<String, JsonElement> entry : jsonObject.getAsJsonObject("data").entrySet()) {
                    String key = entry.getKey();
                    item = gson.fromJson(entry.getValue().getAsJsonObject(), itemClass);
                    // The key must parse as an integer. For example, keys "10", "2" and "7" come
                    // out as 2, 7, 10, whereas string order would put "10" first.
                    treeMap.put(Integer.parseInt(key), item);
                }
            }
        }
        response.setResult(result);
        response.setMessage(message);
        // A LinkedList of the values in ascending key order; empty when data is missing or null.
        response.setData(new LinkedList(treeMap.values()));
        return (T) response;

    }
}
