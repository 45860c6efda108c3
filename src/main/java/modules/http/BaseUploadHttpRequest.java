/*
 * Turns the inherited params and a name-to-file map into a multipart body. Each part is opened by
 * the boundary line, and one closing boundary ends the body. The whole body, file bytes included,
 * is built in memory each time Volley asks for it.
 */
package modules.http;

import com.android.volley.Response;
import com.google.gson.JsonDeserializer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * BaseHttpRequest sent as multipart/form-data: a text part for each param and a file part for each
 * file.
 */
public class BaseUploadHttpRequest<T> extends BaseHttpRequest<T> {
    /**
     * Per instance, so the body and the Content-Type header always name the same boundary.
     */
    private final String boundary = "----bribevel" + System.currentTimeMillis();
    private final Map<String, File> files;

    public BaseUploadHttpRequest(String url, Class<T> clazz, Map<String, String> params, Map<String, File> files,
                                 Response.Listener<T> listener, Response.ErrorListener errorListener, JsonDeserializer<?> deserializer) {
        super(url, clazz, params, listener, errorListener, deserializer);
        this.files = files;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> param : getParams().entrySet()) {
                // For example, name=Ann becomes "--<boundary>", then Content-Disposition:
                // form-data; name="name", a blank line, then Ann. Each line ends in CRLF.
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n"
                        + param.getValue() + "\r\n");
            }
            for (Map.Entry<String, File> file : files.entrySet()) {
                // The part name is the map key, and the filename is the file's own name. Every
                // file is declared as application/octet-stream whatever its type.
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\""
                        + file.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                out.write(Files.readAllBytes(file.getValue().toPath()));
                write(out, "\r\n");
            }
            // The closing boundary carries two trailing dashes, which tells the server no parts
            // follow.
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // Volley's getBody cannot throw IOException, so a file that cannot be read surfaces as
            // this unchecked exception.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
