/*
 * Parses a server reply into Typography objects appended to the caller's list. This happens only
 * when "code" is 200. If any element fails in getTypography, getListTypography returns null at
 * once, leaving the entries before it in the caller's list. Any other code, or an outer parse
 * error, returns the list unchanged.
 */
package model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Typography {
    public String cid;
    public String icon;
    public String bgurl;
    public String fileurl;
    public int type;

    public static List<Typography> getListTypography(String json, List<Typography> list) {
        try {
            JSONObject object = new JSONObject(json);
            if (object.getInt("code") == 200) {
                JSONArray array = object.getJSONArray("lists");
                for (int i = 0; i < array.length(); i++) {
                    Typography typography = getTypography(array.getJSONObject(i));
                    if (typography == null) {
                        list = null;
                        return list;
                    }
                    list.add(typography);
                }
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * cid, icon, fileurl, bgurl and an integer type are all required; if any is missing or type is
     * not numeric, the result is null.
     */
    public static Typography getTypography(JSONObject _object) {
        Typography typography;
        try {
            typography = new Typography();
            typography.cid = _object.getString("cid");
            typography.icon = _object.getString("icon");
            typography.fileurl = _object.getString("fileurl");
            typography.bgurl = _object.getString("bgurl");
            typography.type = _object.getInt("type");
        } catch (JSONException e) {
            typography = null;
            e.printStackTrace();
        }
        return typography;
    }
}
