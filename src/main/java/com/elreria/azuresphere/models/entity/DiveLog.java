/*
 * Carries one dive log as a mutable bean with 43 fields: identifiers, numeric readings held as
 * float or int, free-text strings, timestamps and raw byte arrays. Values enter either through the
 * 43-argument constructor in one call or through the no-arg constructor followed by setters, and
 * leave through getters that return exactly what was stored. No method validates, converts or
 * cross-checks anything, so consistency between any two fields is left to whoever fills the
 * object. Array and Date fields are shared by reference with callers in both directions.
 */
package com.elreria.azuresphere.models.entity;

import java.util.Date;

/**
 * 潜水日志
 */
public class DiveLog {

    /**
     * The only boxed numeric field, so it alone can be null; every float and int field below
     * starts at 0 and has no way to express "not set".
     */
    private Long id;
	
	/**
	 * logId and logServerID are plain strings with no format or uniqueness check in this class.
	 */
	private String logId;
	private String logServerID;
	/**
	 * Float fields keep about seven significant digits, so a value such as 12.345678 passed in as
	 * a double must be narrowed and comes back as the nearest float, not the exact decimal.
	 */
	private float  ascentRate1;
	private float  ascentRate2;
	private float  avgDepth;
	private float  cns;
	private String comments;
	private float  deepStop;
	/**
	 * depthData, rawData, tcHelium and tcNitrogen hold whatever byte array is passed in; the class
	 * neither copies nor parses them, so their layout is set entirely by the code that writes
	 * them.
	 */
	private byte[] depthData;
	private String device;
	private float  duration;
	private String gas;
	private String gases;
	/**
	 * Plain ints with no range check: negative or very large values are stored unchanged.
	 */
	private int gfHigh;
	private int gfLow;
	/**
	 * Dates are mutable java.util.Date objects kept by reference, so changing one after passing it
	 * in also changes this log.
	 */
	private Date importTime;
	private int logFreq;
	private int logSequence;
	private int logVersion;
	private float maxDepth;
	private int mode;
	private int offset;
	private int otu;
	private String photos;
	/**
	 * Its accessors are getPSurface and setPSurface; under JavaBeans naming, two leading capitals
	 * keep the property name as PSurface, so reflection-based mappers look for PSurface rather
	 * than pSurface.
	 */
	private int pSurface;
	private byte[] rawData;
	private int saftyStop;
	private int salinity;
	private int surfaceInterval;
	private byte[] tcHelium;
	private byte[] tcNitrogen;
	private float tempAvg;
	private Date timeEnterWater;
	private Date timeLeaveWater;
	private String weather;
	/**
	 * reserved1 and reserved2 are ordinary strings read and written by their accessors; no code
	 * here gives them content.
	 */
	private String reserved1;
	private String reserved2;
	private String divingCenter;
	private String divingBuddy;
	private String digest;
	private Date timeOriginEnterwater;
	private String deviceTag;
	
    /**
     * Parameters run in alphabetical order from ascentRate1 to weather, then reserved1 to
     * deviceTag as declared, so the order differs from the fields: logId is the 17th argument,
     * after logFreq, and logServerID the 19th. Neighbouring parameters of one type, such as gfHigh
     * and gfLow or gas and gases, still compile when swapped, so positional calls must be checked
     * by name.
     */
    public DiveLog(Long id, float ascentRate1, float ascentRate2, float avgDepth,
            float cns, String comments, float deepStop, byte[] depthData,
            String device, float duration, String gas, String gases, int gfHigh,
            int gfLow, Date importTime, int logFreq, String logId, int logSequence,
            String logServerID, int logVersion, float maxDepth, int mode, int offset,
            int otu, String photos, int pSurface, byte[] rawData, int saftyStop,
            int salinity, int surfaceInterval, byte[] tcHelium, byte[] tcNitrogen,
            float tempAvg, Date timeEnterWater, Date timeLeaveWater, String weather,
            String reserved1, String reserved2, String divingCenter, String divingBuddy,
            String digest, Date timeOriginEnterwater, String deviceTag) {
        // Each of the 43 parameters is assigned to its same-named field exactly once; arrays and
        // Dates are stored as given, not copied.
        this.id = id;
        this.ascentRate1 = ascentRate1;
        this.ascentRate2 = ascentRate2;
        this.avgDepth = avgDepth;
        this.cns = cns;
        this.comments = comments;
        this.deepStop = deepStop;
        this.depthData = depthData;
        this.device = device;
        this.duration = duration;
        this.gas = gas;
        this.gases = gases;
        this.gfHigh = gfHigh;
        this.gfLow = gfLow;
        this.importTime = importTime;
        this.logFreq = logFreq;
        this.logId = logId;
        this.logSequence = logSequence;
        this.logServerID = logServerID;
        this.logVersion = logVersion;
        this.maxDepth = maxDepth;
        this.mode = mode;
        this.offset = offset;
        this.otu = otu;
        this.photos = photos;
        this.pSurface = pSurface;
        this.rawData = rawData;
        this.saftyStop = saftyStop;
        this.salinity = salinity;
        this.surfaceInterval = surfaceInterval;
        this.tcHelium = tcHelium;
        this.tcNitrogen = tcNitrogen;
        this.tempAvg = tempAvg;
        this.timeEnterWater = timeEnterWater;
        this.timeLeaveWater = timeLeaveWater;
        this.weather = weather;
        this.reserved1 = reserved1;
        this.reserved2 = reserved2;
        this.divingCenter = divingCenter;
        this.divingBuddy = divingBuddy;
        this.digest = digest;
        this.timeOriginEnterwater = timeOriginEnterwater;
        this.deviceTag = deviceTag;
    }
	
    /**
     * Leaves id and every reference field null and every numeric field 0, so getters such as
     * getMaxDepth return 0.0 until a setter runs.
     */
    public DiveLog() {
    }
	
	public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public float getAscentRate1() {
        return this.ascentRate1;
    }
    public void setAscentRate1(float ascentRate1) {
        this.ascentRate1 = ascentRate1;
    }
    public float getAscentRate2() {
        return this.ascentRate2;
    }
    public void setAscentRate2(float ascentRate2) {
        this.ascentRate2 = ascentRate2;
    }
    public float getAvgDepth() {
        return this.avgDepth;
    }
    public void setAvgDepth(float avgDepth) {
        this.avgDepth = avgDepth;
    }
    public float getCns() {
        return this.cns;
    }
    public void setCns(float cns) {
        this.cns = cns;
    }
    public String getComments() {
        return this.comments;
    }
    public void setComments(String comments) {
        this.comments = comments;
    }
    public float getDeepStop() {
        return this.deepStop;
    }
    public void setDeepStop(float deepStop) {
        this.deepStop = deepStop;
    }
    /**
     * Returns the stored array itself; writing into it alters this log, and a null set earlier
     * comes back as null.
     */
    public byte[] getDepthData() {
        return this.depthData;
    }
    public void setDepthData(byte[] depthData) {
        this.depthData = depthData;
    }
    public String getDevice() {
        return this.device;
    }
    public void setDevice(String device) {
        this.device = device;
    }
    public float getDuration() {
        return this.duration;
    }
    public void setDuration(float duration) {
        this.duration = duration;
    }
    public String getGas() {
        return this.gas;
    }
    public void setGas(String gas) {
        this.gas = gas;
    }
    public String getGases() {
        return this.gases;
    }
    public void setGases(String gases) {
        this.gases = gases;
    }
    public int getGfHigh() {
        return this.gfHigh;
    }
    public void setGfHigh(int gfHigh) {
        this.gfHigh = gfHigh;
    }
    public int getGfLow() {
        return this.gfLow;
    }
    public void setGfLow(int gfLow) {
        this.gfLow = gfLow;
    }
    /**
     * Hands out the same Date instance held in the field, so calling setTime on the result changes
     * importTime here too.
     */
    public Date getImportTime() {
        return this.importTime;
    }
    public void setImportTime(Date importTime) {
        this.importTime = importTime;
    }
    public int getLogFreq() {
        return this.logFreq;
    }
    public void setLogFreq(int logFreq) {
        this.logFreq = logFreq;
    }
    public String getLogId() {
        return this.logId;
    }
    public void setLogId(String logId) {
        this.logId = logId;
    }
    public int getLogSequence() {
        return this.logSequence;
    }
    public void setLogSequence(int logSequence) {
        this.logSequence = logSequence;
    }
    public String getLogServerID() {
        return this.logServerID;
    }
    public void setLogServerID(String logServerID) {
        this.logServerID = logServerID;
    }
    public int getLogVersion() {
        return this.logVersion;
    }
    public void setLogVersion(int logVersion) {
        this.logVersion = logVersion;
    }
    public float getMaxDepth() {
        return this.maxDepth;
    }
    public void setMaxDepth(float maxDepth) {
        this.maxDepth = maxDepth;
    }
    public int getMode() {
        return this.mode;
    }
    public void setMode(int mode) {
        this.mode = mode;
    }
    public int getOffset() {
        return this.offset;
    }
    public void setOffset(int offset) {
        this.offset = offset;
    }
    public int getOtu() {
        return this.otu;
    }
    public void setOtu(int otu) {
        this.otu = otu;
    }
    public String getPhotos() {
        return this.photos;
    }
    public void setPhotos(String photos) {
        this.photos = photos;
    }
    public int getPSurface() {
        return this.pSurface;
    }
    public void setPSurface(int pSurface) {
        this.pSurface = pSurface;
    }
    public byte[] getRawData() {
        return this.rawData;
    }
    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }
    public int getSaftyStop() {
        return this.saftyStop;
    }
    public void setSaftyStop(int saftyStop) {
        this.saftyStop = saftyStop;
    }
    public int getSalinity() {
        return this.salinity;
    }
    public void setSalinity(int salinity) {
        this.salinity = salinity;
    }
    public int getSurfaceInterval() {
        return this.surfaceInterval;
    }
    public void setSurfaceInterval(int surfaceInterval) {
        this.surfaceInterval = surfaceInterval;
    }
    public byte[] getTcHelium() {
        return this.tcHelium;
    }
    public void setTcHelium(byte[] tcHelium) {
        this.tcHelium = tcHelium;
    }
    public byte[] getTcNitrogen() {
        return this.tcNitrogen;
    }
    public void setTcNitrogen(byte[] tcNitrogen) {
        this.tcNitrogen = tcNitrogen;
    }
    public float getTempAvg() {
        return this.tempAvg;
    }
    public void setTempAvg(float tempAvg) {
        this.tempAvg = tempAvg;
    }
    public Date getTimeEnterWater() {
        return this.timeEnterWater;
    }
    public void setTimeEnterWater(Date timeEnterWater) {
        this.timeEnterWater = timeEnterWater;
    }
    /**
     * No ordering against timeEnterWater is enforced; a leave time earlier than the enter time is
     * stored as is.
     */
    public Date getTimeLeaveWater() {
        return this.timeLeaveWater;
    }
    public void setTimeLeaveWater(Date timeLeaveWater) {
        this.timeLeaveWater = timeLeaveWater;
    }
    public String getWeather() {
        return this.weather;
    }
    public void setWeather(String weather) {
        this.weather = weather;
    }
    public String getReserved1() {
        return this.reserved1;
    }
    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }
    public String getReserved2() {
        return this.reserved2;
    }
    public void setReserved2(String reserved2) {
        this.reserved2 = reserved2;
    }
    public String getDivingCenter() {
        return this.divingCenter;
    }
    public void setDivingCenter(String divingCenter) {
        this.divingCenter = divingCenter;
    }
    public String getDivingBuddy() {
        return this.divingBuddy;
    }
    public void setDivingBuddy(String divingBuddy) {
        this.divingBuddy = divingBuddy;
    }
    public String getDigest() {
        return this.digest;
    }
    public void setDigest(String digest) {
        this.digest = digest;
    }
    /**
     * Independent of timeEnterWater: setting one never updates the other.
     */
    public Date getTimeOriginEnterwater() {
        return this.timeOriginEnterwater;
    }
    public void setTimeOriginEnterwater(Date timeOriginEnterwater) {
        this.timeOriginEnterwater = timeOriginEnterwater;
    }
    public String getDeviceTag() {
        return this.deviceTag;
    }
    /**
     * Like every other setter here it stores the value with no trimming, null check or length
     * limit.
     */
    public void setDeviceTag(String deviceTag) {
        this.deviceTag = deviceTag;
    }

   
	
}
