/*
 * Builds one greenDAO session over a database, holding a DAO each for Course, CourseDetail and
 * Video. Each DAO gets its own config, cloned from a shared map and given an identity scope of the
 * requested type. The constructor needs the map to hold entries for all three DAO classes.
 * registerDao links each entity class to its DAO in the base session, and clear() empties the
 * three identity scopes.
 */
package com.velrevex.tv.greendao.gen;

import com.velrevex.tv.greendao.bean.Course;
import com.velrevex.tv.greendao.bean.CourseDetail;
import com.velrevex.tv.greendao.bean.Video;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

  private final DaoConfig courseDaoConfig;
  private final DaoConfig courseDetailDaoConfig;
  private final DaoConfig videoDaoConfig;

  private final CourseDao courseDao;
  private final CourseDetailDao courseDetailDao;
  private final VideoDao videoDao;

  public DaoSession(Database db, IdentityScopeType type,
      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
          daoConfigMap) {
    super(db);

    // Cloning keeps the identity scope set up here private to this session rather than placing it
    // on the config shared through the map.
    courseDaoConfig = daoConfigMap.get(CourseDao.class).clone();
    courseDaoConfig.initIdentityScope(type);

    courseDetailDaoConfig = daoConfigMap.get(CourseDetailDao.class).clone();
    courseDetailDaoConfig.initIdentityScope(type);

    videoDaoConfig = daoConfigMap.get(VideoDao.class).clone();
    videoDaoConfig.initIdentityScope(type);

    courseDao = new CourseDao(courseDaoConfig, this);
    courseDetailDao = new CourseDetailDao(courseDetailDaoConfig, this);
    videoDao = new VideoDao(videoDaoConfig, this);

    registerDao(Course.class, courseDao);
    registerDao(CourseDetail.class, courseDetailDao);
    registerDao(Video.class, videoDao);
  }
  
  public void clear() {
    courseDaoConfig.getIdentityScope().clear();
    courseDetailDaoConfig.getIdentityScope().clear();
    videoDaoConfig.getIdentityScope().clear();
  }

  public CourseDao getCourseDao() {
    return courseDao;
  }

  public CourseDetailDao getCourseDetailDao() {
    return courseDetailDao;
  }

  public VideoDao getVideoDao() {
    return videoDao;
  }

}
