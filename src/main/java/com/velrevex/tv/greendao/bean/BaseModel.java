/*
 * Parses a JSON reply that carries a numeric code and a lists array into BaseModel items, each
 * with an id, a name and up to three icon strings. The items are appended to a list the caller
 * supplies, and that list is returned.
 */
package com.velrevex.tv.greendao.bean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseModel implements Serializable{
    public String id;
    public String icon;
    public String icon2;
    public String icon3;
    public String name;

    public static List<BaseModel> getListBaseModel(String baseModelData,List<BaseModel> models) {
        // Only code 200 adds items, and any other code returns models unchanged. A missing code,
        // lists, id, icon or name throws, and the method then returns null, though items added
        // before the failure stay in the caller's list.
        try {
            JSONObject object = new JSONObject(baseModelData);
            int code = object.getInt("code");
            if (code == 200) {
                JSONArray array = object.getJSONArray("lists");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject _object = array.getJSONObject(i);
                    BaseModel model = new BaseModel();
                    model.id = _object.getString("id");
                    model.icon = _object.getString("icon");
                    if (!_object.isNull("icon2"))
                        model.icon2 = _object.getString("icon2");
                    if (!_object.isNull("icon3"))
                        model.icon3 = _object.getString("icon3");
                    model.name = _object.getString("name");
                    models.add(model);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return  models;
    }
}
