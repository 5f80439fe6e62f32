/*
 * Holds one dive log summary and lazily resolves the DiveSite it points to. The diveSiteId field
 * is the stored reference. getDiveSite loads the matching DiveSite through the DaoSession and
 * caches it together with the key it was loaded for, and setDiveSite replaces both at once. The
 * session arrives through __setDaoSession when LogBriefDao attaches the entity, so getDiveSite
 * works only on entities attached that way.
 */
package com.elreria.azuresphere.models.entity;

import com.elreria.azuresphere.models.DaoSession;
import com.elreria.azuresphere.models.DiveSiteDao;

import org.greenrobot.greendao.DaoException;

import java.util.Date;

/**
 * Dive log summary
 */
public class LogBrief {

    private Long id;
    private String logId;
    private float maxDepth;
    private int logSequence;
    private int divingTime;
    private Date importDate;
    private String status;
    private String logDate;
    private String logTime;
    private String hideFlag;
    private Long diveSiteId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * The cached related site, valid only while diveSite__resolvedKey equals diveSiteId.
     */
    private DiveSite diveSite;
    /**
     * The diveSiteId value the cache was filled for. When it differs from the current diveSiteId,
     * getDiveSite reloads.
     */
    private Long diveSite__resolvedKey;

    public LogBrief() {
    }

    public LogBrief(Long id, String logId, float maxDepth, int logSequence, int divingTime,
            Date importDate, String status, String logDate, String logTime, String hideFlag,
            Long diveSiteId) {
        this.id = id;
        this.logId = logId;
        this.maxDepth = maxDepth;
        this.logSequence = logSequence;
        this.divingTime = divingTime;
        this.importDate = importDate;
        this.status = status;
        this.logDate = logDate;
        this.logTime = logTime;
        this.hideFlag = hideFlag;
        this.diveSiteId = diveSiteId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLogId() {
        return this.logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public float getMaxDepth() {
        return this.maxDepth;
    }

    public void setMaxDepth(float maxDepth) {
        this.maxDepth = maxDepth;
    }

    public int getLogSequence() {
        return this.logSequence;
    }

    public void setLogSequence(int logSequence) {
        this.logSequence = logSequence;
    }

    public int getDivingTime() {
        return this.divingTime;
    }

    public void setDivingTime(int divingTime) {
        this.divingTime = divingTime;
    }

    public Date getImportDate() {
        return this.importDate;
    }

    public void setImportDate(Date importDate) {
        this.importDate = importDate;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLogDate() {
        return this.logDate;
    }

    public void setLogDate(String logDate) {
        this.logDate = logDate;
    }

    public String getLogTime() {
        return this.logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public String getHideFlag() {
        return this.hideFlag;
    }

    public void setHideFlag(String hideFlag) {
        this.hideFlag = hideFlag;
    }

    public Long getDiveSiteId() {
        return this.diveSiteId;
    }

    public void setDiveSiteId(Long diveSiteId) {
        this.diveSiteId = diveSiteId;
    }

    /** To-one relationship, resolved on first access. */
    public DiveSite getDiveSite() {
        // After site 7 is loaded, setDiveSiteId(9) makes the keys differ, so the next call loads
        // site 9.
        Long __key = this.diveSiteId;
        if (diveSite__resolvedKey == null || !diveSite__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                // Thrown when no session was set, such as for an object built with new and never
                // attached.
                throw new DaoException("Entity is detached from DAO context");
            }
            DiveSiteDao targetDao = daoSession.getDiveSiteDao();
            // The load runs outside the lock, and only the pair of cached fields is updated under
            // it, so the two always change together.
            DiveSite diveSiteNew = targetDao.load(__key);
            synchronized (this) {
                diveSite = diveSiteNew;
                diveSite__resolvedKey = __key;
            }
        }
        return diveSite;
    }

    public void setDiveSite(DiveSite diveSite) {
        synchronized (this) {
            this.diveSite = diveSite;
            // The id comes from the given site, so a site whose id is still null leaves diveSiteId
            // null.
            diveSiteId = diveSite == null ? null : diveSite.getId();
            // Marks the cache as matching the new id, so for a site that has an id, getDiveSite
            // returns this object without a database load.
            diveSite__resolvedKey = diveSiteId;
        }
    }
}
