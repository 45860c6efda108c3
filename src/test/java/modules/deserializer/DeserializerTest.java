/*
 * Checks the envelope deserializers with Gson. BaseDeserializer fills a bean from "data" and keeps
 * the envelope's result and message. BaseDeserializerList turns "data" into a list, whether it
 * comes as an array, as an object keyed by number, or not at all.
 */
package modules.deserializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

import java.util.List;

import modules.bean.UserDetail;
import modules.bean.WorkDetail;
import modules.http.ResponseData;

/** The envelope rules every answer of the backend is read by. */
public class DeserializerTest {

    /**
     * Registers the deserializer for the top type only; nested beans such as partner_details are
     * read by Gson's default rules.
     */
    private static <T> T parse(String json, Class<T> type, Object deserializer) {
        Gson gson = new GsonBuilder().registerTypeAdapter(type, deserializer).create();
        return gson.fromJson(json, type);
    }

    @Test
    public void envelopeWithObjectDataFillsTheBeanAndKeepsTheEnvelopesResult() {
        // The bean's own "message" field is "inner", yet getMessage must give the envelope's
        // "Welcome".
        UserDetail user = parse("{\"result\":\"success\",\"message\":\"Welcome\",\"data\":{\"id\":\"7\",\"name\":\"Ann\",\"message\":\"inner\","
                + "\"partner_details\":{\"id\":\"8\",\"name\":\"Bob\"}}}", UserDetail.class, new BaseDeserializer<>(UserDetail.class));
        assertEquals("7", user.id);
        assertEquals("Bob", user.partner_details.name);
        assertEquals("success", user.getResult());
        assertEquals("Welcome", user.getMessage());

        // Data given as an array, where an object is expected, leaves the bean empty, but the
        // result is still read.
        UserDetail empty = parse("{\"result\":\"failure\",\"message\":\"No\",\"data\":[1]}", UserDetail.class, new BaseDeserializer<>(UserDetail.class));
        assertNull(empty.id);
        assertEquals("failure", empty.getResult());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listEnvelopeKeepsArrayOrderSortsKeyedObjectsAndGivesNoItemForNoData() {
        BaseDeserializerList<ResponseData, WorkDetail> deserializer = new BaseDeserializerList<>(ResponseData.class, WorkDetail.class);
        List<WorkDetail> array = (List<WorkDetail>) parse("{\"result\":\"success\",\"message\":\"\",\"data\":[{\"id\":\"b\"},{\"id\":\"a\"}]}",
                ResponseData.class, deserializer).getData();
        // Array data keeps its order, "b" before "a".
        assertEquals("b", array.get(0).id);
        assertEquals("a", array.get(1).id);

        List<WorkDetail> keyed = (List<WorkDetail>) parse("{\"result\":\"success\",\"message\":\"\",\"data\":{\"10\":{\"id\":\"ten\"},\"2\":{\"id\":\"two\"}}}",
                ResponseData.class, deserializer).getData();
        // Keys are ordered as numbers: "2" comes before "10", where a text sort would put "10"
        // first.
        assertEquals("two", keyed.get(0).id);
        assertEquals("ten", keyed.get(1).id);

        ResponseData none = parse("{\"result\":\"failure\",\"message\":\"No reminders found.\"}", ResponseData.class, deserializer);
        assertEquals("failure", none.getResult());
        // A failure with no data gives an empty list rather than null.
        assertEquals(0, ((List<WorkDetail>) none.getData()).size());

        // Without an item class, the items are plain JSON maps.
        List<java.util.Map<String, Object>> maps = (List<java.util.Map<String, Object>>) parse("{\"result\":\"success\",\"message\":\"\",\"data\":[{\"id\":\"b\"}]}",
                ResponseData.class, new BaseDeserializerList<>(ResponseData.class)).getData();
        // Each item is a map from field name to value.
        assertEquals("b", maps.get(0).get("id"));
    }
}
