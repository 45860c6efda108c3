package modules.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import modules.bean.UserDetail;
import modules.deserializer.BaseDeserializer;
import modules.validation.Validation;

/** The rules every request and form rests on: token header, parsing, multipart body, required fields. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    @Test
    public void requestsCarryTheTokenAndParseWithTheGivenDeserializer() {
        BaseHttpRequest<UserDetail> request = new BaseHttpRequest<>("http://localhost/x", UserDetail.class, Collections.emptyMap(),
                response -> { }, error -> { }, new BaseDeserializer<>(UserDetail.class));
        request.setHeaderToken(null);
        assertFalse(request.getHeaders().containsKey("token"));
        request.setHeaderToken("abc");
        assertEquals("abc", request.getHeaders().get("token"));

        Response<UserDetail> ok = request.parseNetworkResponse(new NetworkResponse(
                "{\"result\":\"success\",\"message\":\"Hi\",\"data\":{\"name\":\"Ann\"}}".getBytes(StandardCharsets.UTF_8)));
        assertEquals("Ann", ok.result.name);
        assertEquals("Hi", ok.result.getMessage());
        Response<UserDetail> broken = request.parseNetworkResponse(new NetworkResponse("<html>".getBytes(StandardCharsets.UTF_8)));
        assertTrue(broken.error instanceof ParseError);
    }

    @Test
    public void uploadsAreMultipartWithATextPartAndAFilePart() throws Exception {
        File picture = File.createTempFile("pic", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        BaseUploadHttpRequest<UserDetail> request = new BaseUploadHttpRequest<>("http://localhost/x", UserDetail.class,
                Collections.singletonMap("name", "Ann"), Collections.singletonMap("profile_pic", picture),
                response -> { }, error -> { }, new BaseDeserializer<>(UserDetail.class));
        String type = request.getBodyContentType();
        assertTrue(type.startsWith("multipart/form-data; boundary="));
        String boundary = type.substring(type.indexOf('=') + 1);
        String body = new String(request.getBody(), StandardCharsets.ISO_8859_1);
        assertEquals("--" + boundary + "\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\nAnn\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"profile_pic\"; filename=\"" + picture.getName()
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n\u0001\u0002\u0003\r\n"
                + "--" + boundary + "--\r\n", body);
    }

    @Test
    public void anEmptyFieldIsMarkedAndAFilledOneCleared() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText("   ");
        assertFalse(Validation.hasText(field));
        assertNotNull(field.getError());
        field.setText("x");
        assertTrue(Validation.hasText(field));
        assertEquals(null, field.getError());
    }
}
