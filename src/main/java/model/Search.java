/*
 * Builds Search entries from the "lists" array of an already parsed object and appends them to the
 * caller's list. icon, name and id are required; icon2 and icon3 are optional.
 */
package model;

import com.velrevex.tv.greendao.bean.BaseModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search extends BaseModel {
    public String moduleId;

    public static List<Search> getSearch(JSONObject _object, List<Search> lists) {
        try {
            JSONArray array = _object.getJSONArray("lists");
            for (int i = 0; i < array.length(); i++) {
                JSONObject _json = array.getJSONObject(i);
                Search search = new Search();
                search.icon = _json.getString("icon");
                if(!_json.isNull("icon2")) search.icon2 = _json.getString("icon2");
                if(!_json.isNull("icon3")) search.icon3 = _json.getString("icon3");
                // moduleid is read from the outer object, not the element, so every entry gets the
                // same moduleId.
                if(!_object.isNull("moduleid")) {
                    search.moduleId = _object.getString("moduleid");
                }
                search.name = _json.getString("name");
                search.id = _json.getString("id");
                lists.add(search);
            }
        } catch (JSONException e) {
            // Any parse failure returns null, even though earlier entries remain in the caller's
            // list.
            lists = null;
            e.printStackTrace();
        }
        return lists;
    }
}
