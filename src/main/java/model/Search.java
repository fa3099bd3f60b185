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
                Search vipList = new Search();
                vipList.icon = _json.getString("icon");
                if(!_json.isNull("icon2")) vipList.icon2 = _json.getString("icon2");
                if(!_json.isNull("icon3")) vipList.icon3 = _json.getString("icon3");
                if(!_object.isNull("moduleid")) {
                    vipList.moduleId = _object.getString("moduleid");
                }
                vipList.name = _json.getString("name");
                vipList.id = _json.getString("id");
                lists.add(vipList);
            }
        } catch (JSONException e) {
            lists = null;
            e.printStackTrace();
        }
        return lists;
    }
}
