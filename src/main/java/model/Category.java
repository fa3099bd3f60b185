/*
 * Turns a server reply into Category objects and appends them to a list the caller supplies.
 * getListCategory reads "lists" only when "code" is 200 and passes each element to getCategory.
 * Elements for which getCategory returns null are skipped. A parse error stops the loop but keeps
 * the entries already appended.
 */
package model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category {
    public String id;
    public String icon;
    public String bgurl;
    public String name;

    public static List<Category> getListCategory(String json, List<Category> list) {
        try {
            JSONObject object = new JSONObject(json);
            // Any other code leaves the list unchanged.
            if (object.getInt("code") == 200) {
                JSONArray array = object.getJSONArray("lists");
                for (int i = 0; i < array.length(); i++) {
                    Category category = getCategory(array.getJSONObject(i));
                    if (category != null) {
                        list.add(category);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * id and name are required. icon and bgurl stay null when they are missing or JSON null.
     */
    public static Category getCategory(JSONObject _object) {
        Category category;
        try {
            category = new Category();
            category.id = _object.getString("id");
            if(!_object.isNull("icon")){
                category.icon = _object.getString("icon");
            }
            if(!_object.isNull("bgurl")){
                category.bgurl = _object.getString("bgurl");
            }
            // Removes two fixed prefixes wherever they occur in the name.
            category.name = _object.getString("name").replaceAll("学前：", "").replaceAll("专题课堂：", "");
            // A name containing this fixed substring yields null, so getListCategory drops that
            // entry.
            if(category.name.indexOf("欢乐动画") != -1){
                category = null;
            }
        } catch (JSONException e) {
            category = null;
            e.printStackTrace();
        }
        return category;
    }
}
