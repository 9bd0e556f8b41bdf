/*
 * Holds a duty-shift record as plain strings: user and company ids, the shift date, project
 * location, Wi-Fi and GPS check-in data, clock-in and clock-out times, and rule names. Instances
 * are filled either field by field through the setters or all at once by JsonToField, which
 * overrides the BaseBean hook and copies each JSON key into the field of the same name. No value
 * is parsed or validated here, so times, distances, delays and the cross-day flag stay strings for
 * callers to interpret.
 */
package com.ixlerix.attenceapp.bean;

import com.ixlerix.attenceapp.base.BaseBean;
import com.ixlerix.attenceapp.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>文件描述：<p>
 * <p>
 * 这是值班表相关信息
 * </p>
 * <p/>
 */
public class UserShiftBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String id; //id
    private String userId; //用户id
    private String companyId; //公司id
    private String shiftDate; //当前日期
    private String shiftRuleId; //考勤规则id
    /**
     * Unlike every other field, this one starts with a capital letter, and JsonToField reads it
     * from the key "ShiftId" with the same capital, so renaming it must keep that key in step.
     */
    private String ShiftId; //值班规则id
    private String project; //项目名称
    private String projectAddress; //地点
    private String wifiMac; //wifi信息
    private String gpsCoord; //gps坐标(中心位置)
    private String tdc; //半径(米)
    private String shiftName; //班次名称
    private String shiftAbb; //班次简称
    private String onTime; //上班打卡开始
    private String offTime; //下班打卡结束
    private String startTime; //上班打卡时间
    private String endTime; //下班打卡时间
    private String createTime; //创建时间
    private String updateTime; //更新时间
    private String crossDay; //是否跨天
    private String onDelay; //上班限制时间(分)
    private String username; //人员姓名

	private String shiftRuleName;  //当班规则名称

	private String gpsRange; //可打卡区域(米)

	/**
	 * Leaves every field null until a setter or JsonToField assigns it.
	 */
	public UserShiftBean(){}

	/**
	 * Sets only shiftRuleName and leaves the other fields null; a later JsonToField call
	 * overwrites shiftRuleName too.
	 */
	public UserShiftBean(String shiftRuleName) {
		this.shiftRuleName = shiftRuleName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getShiftRuleName() {
		return shiftRuleName;
	}

	public void setShiftRuleName(String shiftRuleName) {
		this.shiftRuleName = shiftRuleName;
	}

	public String getGpsRange() {
		return gpsRange;
	}

	public void setGpsRange(String gpsRange) {
		this.gpsRange = gpsRange;
	}

	public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getShiftDate() {
        return shiftDate;
    }

    public void setShiftDate(String shiftDate) {
        this.shiftDate = shiftDate;
    }

    public String getShiftRuleId() {
        return shiftRuleId;
    }

    public void setShiftRuleId(String shiftRuleId) {
        this.shiftRuleId = shiftRuleId;
    }

    public String getShiftId() {
        return ShiftId;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the plain
     * assignment still targets the field without needing this.
     */
    public void setShiftId(String shiftId) {
        ShiftId = shiftId;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getProjectAddress() {
        return projectAddress;
    }

    public void setProjectAddress(String projectAddress) {
        this.projectAddress = projectAddress;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public String getGpsCoord() {
        return gpsCoord;
    }

    public void setGpsCoord(String gpsCoord) {
        this.gpsCoord = gpsCoord;
    }

    public String getTdc() {
        return tdc;
    }

    public void setTdc(String tdc) {
        this.tdc = tdc;
    }

    public String getShiftName() {
        return shiftName;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }

    public String getShiftAbb() {
        return shiftAbb;
    }

    public void setShiftAbb(String shiftAbb) {
        this.shiftAbb = shiftAbb;
    }

    public String getOnTime() {
        return onTime;
    }

    public void setOnTime(String onTime) {
        this.onTime = onTime;
    }

    public String getOffTime() {
        return offTime;
    }

    public void setOffTime(String offTime) {
        this.offTime = offTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCrossDay() {
        return crossDay;
    }

    public void setCrossDay(String crossDay) {
        this.crossDay = crossDay;
    }

    public String getOnDelay() {
        return onDelay;
    }

    public void setOnDelay(String onDelay) {
        this.onDelay = onDelay;
    }

    @Override
    public void JsonToField(JSONObject obj) throws JSONException {
        this.userId = JSONUtil.getString(obj, "userId").trim();
        this.shiftDate = JSONUtil.getString(obj, "shiftDate").trim();
        this.gpsCoord = JSONUtil.getString(obj, "gpsCoord").trim();
        this.username = JSONUtil.getString(obj, "username").trim();
        this.id = JSONUtil.getString(obj, "id").trim();
        this.companyId = JSONUtil.getString(obj, "companyId").trim();
        this.shiftRuleId = JSONUtil.getString(obj, "shiftRuleId").trim();
		this.shiftRuleName = JSONUtil.getString(obj, "shiftRuleName").trim();
        // The key uses the capitalised spelling of the field rather than the camel case used by
        // the other keys, so the JSON sent to this method must use "ShiftId".
        this.ShiftId = JSONUtil.getString(obj, "ShiftId").trim();
        this.project = JSONUtil.getString(obj, "project").trim();
        this.projectAddress = JSONUtil.getString(obj, "projectAddress").trim();
        this.wifiMac = JSONUtil.getString(obj, "wifiMac").trim();
        this.gpsRange = JSONUtil.getString(obj, "gpsRange").trim();
        this.tdc = JSONUtil.getString(obj, "tdc").trim();
        this.shiftName = JSONUtil.getString(obj, "shiftName").trim();
        this.shiftAbb = JSONUtil.getString(obj, "shiftAbb").trim();
        this.onTime = JSONUtil.getString(obj, "onTime").trim();
        this.offTime = JSONUtil.getString(obj, "offTime").trim();
        this.startTime = JSONUtil.getString(obj, "startTime").trim();
        this.endTime = JSONUtil.getString(obj, "endTime").trim();
        // The flag is stored as text, so code reading it must compare strings rather than test a
        // boolean.
        this.crossDay = JSONUtil.getString(obj, "crossDay").trim();
        this.createTime = JSONUtil.getString(obj, "createTime").trim();
        this.updateTime = JSONUtil.getString(obj, "updateTime").trim();
        // The delay in minutes stays a string here, so arithmetic on it needs an explicit parse by
        // the caller.
        this.onDelay = JSONUtil.getString(obj, "onDelay").trim();
    }
}
