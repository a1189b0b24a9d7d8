/*
 * Stand-in for the maker's timestamp client (cfca.sadk): its configuration, read from a properties
 * file whose httpURL is the address of the timestamp authority.
 */
package cfca.sadk.timestamp.client.api;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class TimestampConfig {

    private final CommonConf commonConf = new CommonConf();

    public TimestampConfig(String path) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            properties.load(in);
        }
        commonConf.httpURL = properties.getProperty("httpURL");
    }

    public void setHttpURL(String httpURL) {
        commonConf.httpURL = httpURL;
    }

    public CommonConf getCommonConf() {
        return commonConf;
    }

    /** The settings shared by every request. */
    public static class CommonConf {

        private String httpURL;

        public String getHttpURL() {
            return httpURL;
        }
    }
}
