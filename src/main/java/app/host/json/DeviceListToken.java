/*
 * Gson type token capturing List<? extends ScoredItem>, so a JSON array can be read into a typed
 * list despite erasure.
 */
package app.host.json;

import app.event.ScoredItem;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class DeviceListToken extends TypeToken<List<? extends ScoredItem>> {
}
