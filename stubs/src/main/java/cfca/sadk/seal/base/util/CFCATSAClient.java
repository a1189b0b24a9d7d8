/*
 * Stand-in for the maker's signing library (cfca.sadk): an RFC 3161 timestamp client that posts its
 * request to the configured timestamp authority over HTTP.
 */
package cfca.sadk.seal.base.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import org.apache.pdfbox.io.IOUtils;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;

import cfca.sadk.com.itextpdf.signatures.ITSAClient;
import cfca.sadk.timestamp.client.api.TimestampConfig;
import cfca.sadk.timestamp.client.bean.HashAlgorithm;

public class CFCATSAClient implements ITSAClient {

    private final HashAlgorithm hashAlgorithm;
    private final TimestampConfig config;

    /** A null hash algorithm means SHA-256. */
    public CFCATSAClient(HashAlgorithm hashAlgorithm, TimestampConfig config) {
        this.hashAlgorithm = hashAlgorithm == null ? HashAlgorithm.SHA256 : hashAlgorithm;
        this.config = config;
    }

    @Override
    public String getDigestAlgorithm() {
        return hashAlgorithm.getDigestName();
    }

    @Override
    public byte[] getTimeStampToken(byte[] imprint) throws Exception {
        TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
        generator.setCertReq(true);
        TimeStampRequest request = generator.generate(
                new DefaultDigestAlgorithmIdentifierFinder().find(getDigestAlgorithm()), imprint,
                new BigInteger(64, new SecureRandom()));

        HttpURLConnection connection = (HttpURLConnection) new URL(config.getCommonConf().getHttpURL())
                .openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/timestamp-query");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request.getEncoded());
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("timestamp server answered HTTP " + connection.getResponseCode());
        }
        TimeStampResponse response;
        try (InputStream in = connection.getInputStream()) {
            response = new TimeStampResponse(IOUtils.toByteArray(in));
        }
        response.validate(request);
        TimeStampToken token = response.getTimeStampToken();
        if (token == null) {
            throw new IOException("timestamp request rejected: " + response.getStatusString());
        }
        return token.getEncoded();
    }
}
