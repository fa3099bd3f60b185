/*
 * Parses a server reply into IndexModule objects appended to the caller's list. Any element that
 * getIndexModule cannot parse makes getListIndexModule return null, even though the earlier
 * entries are already in the caller's list. A reply with a code other than 200, or an error in the
 * outer parse, returns the list as given.
 */
package model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexModule {
    public String id;
    public String icon;
    public String bgurl;
    public String name;

    public static List<IndexModule> getListIndexModule(String json, List<IndexModule> list) {
        try {
            JSONObject object = new JSONObject(json);
            if (object.getInt("code") == 200) {
                JSONArray array = object.getJSONArray("lists");
                for (int i = 0; i < array.length(); i++) {
                    IndexModule module = getIndexModule(array.getJSONObject(i));
                    if (module == null) {
                        list = null;
                        return list;
                    }
                    list.add(module);
                }
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * All four fields are required; if any is missing the result is null.
     */
    public static IndexModule getIndexModule(JSONObject _object) {
        IndexModule module;
        try {
            module = new IndexModule();
            module.id = _object.getString("id");
            module.icon = _object.getString("icon");
            module.bgurl = _object.getString("bgurl");
            module.name = _object.getString("name");
        } catch (JSONException e) {
            module = null;
            e.printStackTrace();
        }
        return module;
    }
}
