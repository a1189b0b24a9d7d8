package cfca.paperless.client.tx.transaction;

import java.util.Base64;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cfca.paperless.client.connector.HttpConnector;
import cfca.paperless.dto.RequestDto;

/**
 * 交易基类: sends {"request": ..., "files": [Base64...]} and reads {"response": ..., "files": [...]}
 */
public abstract class AbstractTransaction {

    /**
     * Posts the request with the input files and returns the response JSON; the returned files,
     * decoded, are added to outputFiles in their order.
     */
    protected String handleRequest(HttpConnector httpConnector, RequestDto requestDto, List<byte[]> inputFiles,
            List<byte[]> outputFiles) throws Exception {
        JsonArray files = new JsonArray();
        for (byte[] file : inputFiles) {
            files.add(Base64.getEncoder().encodeToString(file));
        }
        JsonObject message = new JsonObject();
        message.add("request", new Gson().toJsonTree(requestDto));
        message.add("files", files);
        String answer = httpConnector.post(message.toString(), "application/json");

        JsonObject reply = JsonParser.parseString(answer).getAsJsonObject();
        JsonElement response = reply.get("response");
        if (response == null || !response.isJsonObject()) {
            throw new Exception("no response in the answer");
        }
        if (reply.has("files")) {
            for (JsonElement file : reply.getAsJsonArray("files")) {
                outputFiles.add(Base64.getDecoder().decode(file.getAsString()));
            }
        }
        return response.toString();
    }
}
