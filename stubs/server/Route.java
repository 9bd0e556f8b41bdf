package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * One server path of the stub server: takes the request's JSON body and gives the JSON reply
 * (an object or an array).
 */
public interface Route {
	JsonElement handle(JsonObject req) throws Exception;
}
