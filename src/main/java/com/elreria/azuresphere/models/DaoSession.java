/*
 * Holds one DAO per entity table for a single session. The constructor takes each DAO's config
 * from the master's map, copies it, and gives the copy the requested identity scope. It then
 * builds the DAO and registers it under its entity class, so the session's generic methods can
 * pick the right DAO from an entity's type. The getters expose these same DAO instances for the
 * whole life of the session.
 */
package com.elreria.azuresphere.models;

import com.elreria.azuresphere.models.entity.Device;
import com.elreria.azuresphere.models.entity.DiveLocation;
import com.elreria.azuresphere.models.entity.DiveLog;
import com.elreria.azuresphere.models.entity.DiveSite;
import com.elreria.azuresphere.models.entity.LogBrief;
import com.elreria.azuresphere.models.entity.Task;
import com.elreria.azuresphere.models.entity.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final UserDao userDao;
    private final DeviceDao deviceDao;
    private final DiveLogDao diveLogDao;
    private final LogBriefDao logBriefDao;
    private final TaskDao taskDao;
    private final DiveSiteDao diveSiteDao;
    private final DiveLocationDao diveLocationDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Every DAO class here must have been registered by DaoMaster; otherwise config gets null
        // from the map and throws.
        userDao = new UserDao(config(daoConfigMap, UserDao.class, type), this);
        deviceDao = new DeviceDao(config(daoConfigMap, DeviceDao.class, type), this);
        diveLogDao = new DiveLogDao(config(daoConfigMap, DiveLogDao.class, type), this);
        logBriefDao = new LogBriefDao(config(daoConfigMap, LogBriefDao.class, type), this);
        taskDao = new TaskDao(config(daoConfigMap, TaskDao.class, type), this);
        diveSiteDao = new DiveSiteDao(config(daoConfigMap, DiveSiteDao.class, type), this);
        diveLocationDao = new DiveLocationDao(config(daoConfigMap, DiveLocationDao.class, type), this);

        // Keys the DAOs by entity class, so that, for example, a Device passed to the session is
        // handled by deviceDao.
        registerDao(User.class, userDao);
        registerDao(Device.class, deviceDao);
        registerDao(DiveLog.class, diveLogDao);
        registerDao(LogBrief.class, logBriefDao);
        registerDao(Task.class, taskDao);
        registerDao(DiveSite.class, diveSiteDao);
        registerDao(DiveLocation.class, diveLocationDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
            Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloned so that each session gets its own identity scope; initialising the shared config
        // would make sessions share cached entities.
        DaoConfig daoConfig = daoConfigMap.get(daoClass).clone();
        daoConfig.initIdentityScope(type);
        return daoConfig;
    }

    /**
     * Returns the DAO built in the constructor; every call gives the same instance.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public DiveLogDao getDiveLogDao() {
        return diveLogDao;
    }

    public LogBriefDao getLogBriefDao() {
        return logBriefDao;
    }

    public TaskDao getTaskDao() {
        return taskDao;
    }

    public DiveSiteDao getDiveSiteDao() {
        return diveSiteDao;
    }

    public DiveLocationDao getDiveLocationDao() {
        return diveLocationDao;
    }

}
