/*
 * Exercises the greenDAO session for the three stored types against a real SQLite file. openStore
 * builds one DaoConfig per DAO class on the same Database and creates the tables. It then passes
 * the configs to a DaoSession with session identity scope. The first test inserts, loads, queries,
 * updates and deletes rows, then checks that every field survives a round trip. The second checks
 * what is returned for rows that do not exist.
 */
package com.velrevex.tv.greendao.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.velrevex.tv.greendao.bean.Course;
import com.velrevex.tv.greendao.bean.CourseDetail;
import com.velrevex.tv.greendao.bean.Video;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {
    private SQLiteDatabase sqlite;
    private DaoSession session;

    @Before
    public void openStore() {
        // Opens, or creates, store.db in the test application's private storage, with mode 0.
        sqlite = RuntimeEnvironment.getApplication().openOrCreateDatabase("store.db", 0, null);
        Database db = new StandardDatabase(sqlite);
        // DaoSession takes a ready config per DAO class; a DAO with no entry here has no config
        // for the session to use.
        Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configs = new HashMap<>();
        configs.put(CourseDao.class, new DaoConfig(db, CourseDao.class));
        configs.put(CourseDetailDao.class, new DaoConfig(db, CourseDetailDao.class));
        configs.put(VideoDao.class, new DaoConfig(db, VideoDao.class));
        // The true argument adds IF NOT EXISTS, so an already existing table does not make the
        // call fail.
        CourseDao.createTable(db, true);
        CourseDetailDao.createTable(db, true);
        VideoDao.createTable(db, true);
        // Session scope caches loaded entities, so loading the same key again in this session can
        // return the cached object.
        session = new DaoSession(db, IdentityScopeType.Session, configs);
    }

    @After
    public void closeStore() {
        // Closing after each test releases the database file before the next test opens it.
        sqlite.close();
    }

    @Test
    public void daosStoreQueryUpdateAndDeleteRows() {
        CourseDao courses = session.getCourseDao();
        // A null first argument leaves the key to SQLite; insert returns the new row id, which
        // load then uses.
        long key = courses.insert(new Course(null, "c1", "语文", "i1", null, "i3", "bg", 12, "cat1"));
        Course course = courses.load(key);
        // Fields are joined with '|' so one comparison covers all of them; the null icon2 appears
        // as "null".
        assertEquals("语文|i1|null|i3|bg|12|cat1", course.name + "|" + course.icon + "|" + course.icon2 + "|"
                + course.icon3 + "|" + course.bgUrl + "|" + course.size + "|" + course.categoryId);
        course.name = "数学";
        courses.update(course);
        // Looks up by the Id property "c1", not by the row key, and expects exactly one match
        // after the update.
        assertEquals("数学", courses.queryBuilder().where(CourseDao.Properties.Id.eq("c1")).unique().name);

        CourseDetailDao details = session.getCourseDetailDao();
        // The last argument, "c1", is the course id the query below filters on.
        CourseDetail detail = new CourseDetail(null, "text", true, 1, 2, 3, 30.5, 300.5, 0.8, 4, 5,
                "m1", 1, 6, "d1", "课程", "i1", "i2", "i3", "c1");
        details.insert(detail);
        CourseDetail back = details.queryBuilder().where(CourseDetailDao.Properties.CourseId.eq("c1")).unique();
        // Covers boolean, int, double and string columns; doubles such as 30.5 must come back
        // exact.
        assertEquals("text|true|1|2|3|30.5|300.5|0.8|4|5|m1|1|6|d1|课程|i1|i2|i3", back.content + "|" + back.isSelected
                + "|" + back.collection + "|" + back.praise + "|" + back.size + "|" + back.getMoth_price() + "|"
                + back.getYear_price() + "|" + back.getDiscount() + "|" + back.praise_count + "|"
                + back.collection_count + "|" + back.moduleId + "|" + back.is_pay + "|" + back.hits + "|" + back.id
                + "|" + back.name + "|" + back.icon + "|" + back.getIcon2() + "|" + back.getIcon3());

        VideoDao videos = session.getVideoDao();
        Video video = new Video(null, "http://media.example/v1.mp4", 1, 0, "img", "f500", "f1000", "f2000", 2, 9,
                "星期一", "2024-01-01", true);
        // id and name are not constructor arguments, so they are set before insert.
        video.id = "v1";
        video.name = "第一课";
        videos.insert(video);
        Video played = videos.queryBuilder().where(VideoDao.Properties.Id.eq("v1")).unique();
        assertEquals("http://media.example/v1.mp4|1|0|img|f500|f1000|f2000|2|9|星期一|2024-01-01|true|第一课",
                played.fileurl + "|" + played.is_free + "|" + played.is_pay + "|" + played.imageUrl + "|"
                + played.fileurl500 + "|" + played.fileurl1000 + "|" + played.fileurl2000 + "|" + played.page + "|"
                + played.lists + "|" + played.week + "|" + played.time + "|" + played.isSelected + "|" + played.name);

        // Rows are removed three ways: by entity, by key and all at once. The count sum must then
        // be 0.
        videos.delete(played);
        details.deleteByKey(back.get_id());
        courses.deleteAll();
        assertEquals(0, videos.count() + details.count() + courses.count());
    }

    @Test
    public void missingRowLoadsAsNull() {
        // Key 404 was never inserted, so load returns null instead of throwing.
        assertNull(session.getCourseDao().load(404L));
        // unique() returns null when no row matches.
        assertNull(session.getVideoDao().queryBuilder().where(VideoDao.Properties.Id.eq("none")).unique());
        // This test inserts nothing, so the detail table is expected to be empty.
        assertTrue(session.getCourseDetailDao().loadAll().isEmpty());
    }
}
