/*
 * Sends one UTF-8 text body by HTTP POST to a fixed URL and returns the reply as text. Each call
 * to post opens its own connection and disconnects it afterwards. An instance holds only the URL
 * and the two timeouts, so it can be reused for any number of calls.
 */
package cfca.paperless.client.connector;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

/**
 * HTTP客户端: posts a text body to one URL and returns the answer as UTF-8 text
 */
public class HttpConnector {

    private final String url;
    private final int connectTimeout;
    private final int readTimeout;

    public HttpConnector(String url) {
        // The defaults are 30 seconds to connect and 60 seconds to read.
        this(url, 30000, 60000);
    }

    /**
     * Timeouts in milliseconds; 0 waits for ever.
     */
    public HttpConnector(String url, int connectTimeout, int readTimeout) {
        this.url = url;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * Posts the body with the given content type; any HTTP status but 200 throws.
     */
    public String post(String body, String contentType) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The charset is appended to whatever content type the caller gives, matching the
            // UTF-8 bytes written below.
            connection.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
            // The output stream is closed before getResponseCode, so the whole body is sent before
            // the status is read; reading the status is the step that waits for the server.
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            int status = connection.getResponseCode();
            // Only exactly 200 is accepted, so other 2xx codes such as 204 also throw.
            if (status != 200) {
                throw new Exception("HTTP status " + status + " from " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                return IOUtils.toString(in, StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            // disconnect runs on every path, including a bad status or a failed read.
            connection.disconnect();
        }
    }
}
