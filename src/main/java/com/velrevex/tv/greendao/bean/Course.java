/*
 * Holds one course tile both as a parsed server item and as a database row. getListCourse turns a
 * list reply into Course objects and stamps each with the reply's total count and the caller's
 * categoryId. CourseDao writes and reads the same fields as columns through the full constructor.
 * _id stays null until CourseDao stores the row and copies the new row id back.
 */
package com.velrevex.tv.greendao.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Course tile row stored by CourseDao. id, name, icon, icon2 and icon3 come from BaseModel. The
 * constructor's parameter order is the column order that CourseDao.readEntity relies on, so
 * reorder both together.
 */
public class Course extends BaseModel {
    /**
     * Database row key, separate from the server id; null means not stored yet, which
     * CourseDao.hasKey reads as having no key.
     */
    protected Long _id;
    public String bgUrl;
    // Total number of courses on the server (the reply's top-level "count"), used for paging.
    public int size;
    /**
     * Not part of the reply items; getListCourse copies its categoryId argument into every course
     * it builds.
     */
    public String categoryId;

    public Course(Long _id, String id, String name, String icon, String icon2, String icon3,
            String bgUrl, int size, String categoryId) {
        this._id = _id;
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.bgUrl = bgUrl;
        this.size = size;
        this.categoryId = categoryId;
    }

    public Course() {
    }

    /**
     * Parses a course list reply ({"code":200, "count":total, "lists":[{id, name, icon?, icon3?,
     * bgurl?}...]}) and appends one Course per item. A null list is replaced by a new one. Any
     * other code leaves the list as it is. Returns null when the body is not a valid reply or an
     * item lacks id or name, so callers can report a data error.
     */
    public static List<Course> getListCourse(String json, List<Course> courses, String categoryId) {
        try {
            JSONObject object = new JSONObject(json);
            if (courses == null)
                courses = new ArrayList<Course>();
            // Any other code skips parsing but still returns the list, so the caller gets back
            // what it passed in, or a new empty list.
            if (object.getInt("code") == 200) {
                JSONArray array = object.getJSONArray("lists");
                // Without a top-level count the total is what this reply carries.
                int total = object.isNull("count") ? array.length() : object.getInt("count");
                // Every item gets the same total, e.g. count 37 with 10 items gives ten courses
                // that all have size 37.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject _object = array.getJSONObject(i);
                    Course course = new Course();
                    // getString throws when id or name is missing, which makes the whole call
                    // return null; courses appended before that item stay in the caller's list.
                    course.id = _object.getString("id");
                    course.name = _object.getString("name");
                    // Image fields default to "" because the image helpers treat "" as no image
                    // and throw on null.
                    course.icon = optString(_object, "icon");
                    course.icon2 = optString(_object, "icon2");
                    course.icon3 = optString(_object, "icon3");
                    course.bgUrl = optString(_object, "bgurl");
                    course.size = total;
                    course.categoryId = categoryId;
                    courses.add(course);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return courses;
    }

    private static String optString(JSONObject object, String key) throws JSONException {
        // isNull is true both for an absent key and for an explicit JSON null, so either case
        // gives "".
        return object.isNull(key) ? "" : object.getString(key);
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
