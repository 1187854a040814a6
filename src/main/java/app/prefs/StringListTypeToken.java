package app.prefs;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * getType() on an instance is the Type passed to Gson for a List of String.
 */
public class StringListTypeToken extends TypeToken<List<String>> {
    public StringListTypeToken(PrefsManager prefsManager) {
    }
}
