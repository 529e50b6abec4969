/*
 * Gson type token for the same generic list type as DeviceListToken, used to deserialize JSON into
 * that list type.
 */
package app.host.json;

import app.event.ScoredItem;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class DeviceListTypeToken extends TypeToken<List<? extends ScoredItem>> {
}
