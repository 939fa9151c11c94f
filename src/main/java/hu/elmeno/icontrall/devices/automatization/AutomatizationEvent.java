/*
 * Models one timed automation event and serializes it into a request string of key=value pairs
 * joined by '&'. Most fields are stored as plain strings and sent as they are. The base time is
 * kept as a separate local date (yyyyMMdd) and time (HHmm), which saveEventString converts to UTC.
 * getProfile resolves profileId against the session's profile list. baseTimeDate must be set
 * before saveEventString is called, while the time part falls back to the current time.
 */
package hu.elmeno.icontrall.devices.automatization;

import hu.elmeno.icontrall.communication.Session;
import hu.elmeno.icontrall.devices.containerobjects.Profile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AutomatizationEvent {
	
	private String type = "";
	private String uuid = "";
	private String name = "";
	private String profileId = "";
	private String createdTime = "";
	private String disabledTime = "";
	private String seasonStart = "";
	private String seasonEnd = "";
	private String baseTime = "";
	private String executionTime = "";
	private String repeat = "";
	private String baseTimeOverride = "0";
	private String activeDays = "";
	private String customPeriods = "";

	private int active = 0;
	private int delay = 0;
	private int state = 0;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getProfileId() {
		return profileId;
	}
	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}
	public String getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}
	public String getDisabledTime() {
		return disabledTime;
	}
	public void setDisabledTime(String disabledTime) {
		this.disabledTime = disabledTime;
	}
	public String getSeasonStart() {
		return seasonStart;
	}
	public void setSeasonStart(String seasonStart) {
		this.seasonStart = seasonStart;
	}
	public String getSeasonEnd() {
		return seasonEnd;
	}
	public void setSeasonEnd(String seasonEnd) {
		this.seasonEnd = seasonEnd;
	}
	public String getBaseTime() {
		return baseTime;
	}
	public void setBaseTime(String baseTime) {
		this.baseTime = baseTime;
	}
	public String getRepeat() {
		return repeat;
	}
	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}
	
	public String getBaseTimeOverride() {
		return baseTimeOverride;
	}

	public void setBaseTimeOverride(String baseTimeOverride) {
		this.baseTimeOverride = baseTimeOverride;
	}

	public String getActiveDays() {
		return activeDays;
	}
	public void setActiveDays(String activeDays) {
		this.activeDays = activeDays;
	}
	public String getCustomPeriods() {
		return customPeriods;
	}
	public void setCustomPeriods(String customPeriods) {
		this.customPeriods = customPeriods;
	}
	public int getActive() {
		return active;
	}
	public void setActive(int active) {
		this.active = active;
	}
	public int getDelay() {
		return delay;
	}
	public void setDelay(int delay) {
		this.delay = delay;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	
	public String getExecutionTime() {
		return executionTime;
	}
	
	public void setExecutionTime(String executionTime) {
		this.executionTime = executionTime;
	}
	/**
	 * Returns the first session profile whose ID equals profileId, or null when none matches.
	 */
	public Profile getProfile() {
		for(Profile p:Session.getInstance().getProfileList()) {
			if(p.getID().equals(profileId)) {
				return p;
			}
		}
		
		return null;
	}
	
	public String saveEventString() {
		SimpleDateFormat simpleDateFormat;
		String retStr = "";
		
		if(getUuid() == null || getUuid().length() == 0) {
			retStr = "type=timed";
		}
		else {
			retStr = "type=timed&id=" + getUuid();
		}
		
		String tempBaseTimeTime = getBaseTimeTime();
		// Any value other than exactly four characters, including null, is replaced by the current
		// local time as HHmm.
		if(tempBaseTimeTime == null || tempBaseTimeTime.length() != 4) {
			simpleDateFormat = new SimpleDateFormat("HHmm");
			tempBaseTimeTime = simpleDateFormat.format(new Date());
		}
		
		// Base date: local date and time converted to a UTC date
		simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		// Parses the local date and time in the device's default zone and formats only the date in
		// UTC, so the date can shift by a day; e.g. 0030 local in UTC+2 gives the previous day's
		// date.
		simpleDateFormat.setTimeZone(Calendar.getInstance().getTimeZone());
		try {
			Date date = simpleDateFormat.parse(baseTimeDate + tempBaseTimeTime);
		    
			simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			retStr += "&basetime=" + simpleDateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Time of day in UTC, formatted as HHmm
		simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		try {
			Date date = simpleDateFormat.parse(baseTimeDate + tempBaseTimeTime);
		    
			simpleDateFormat = new SimpleDateFormat("HHmm");
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			retStr += simpleDateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		retStr += "Z";

		retStr += "&name=" + getName();
		retStr += "&profileid=" + getProfileId();
		// The delay parameter is always sent as 0, whatever the delay field holds.
		retStr += "&delay=" + 0;
		
		// Season bounds are sent only when set, unlike activedays and state, which are always
		// included even when empty.
		if(getSeasonStart() != null && getSeasonStart().length() > 0) {
			retStr += "&seasonstart=" + getSeasonStart();
		}
		
		if(getSeasonEnd() != null && getSeasonEnd().length() > 0) {
			retStr += "&seasonend=" + getSeasonEnd();
		}
		
		// An empty repeat is sent as "0"; only repeat "1" adds the customperiod parameter.
		retStr += "&repeat=" + (getRepeat().equals("")? "0":getRepeat());
		retStr += "&basetimeoverride=" + getBaseTimeOverride();
		
		if(getRepeat().equals("1")) {
			retStr += "&customperiod=" + getCustomPeriods();
		}
		
		retStr += "&activedays=" + getActiveDays();
		
		retStr += "&state=" + getState();
		
		return retStr;
	}
	
	/**
	 * saveEventString reads these two fields rather than baseTime and expects yyyyMMdd and HHmm
	 * respectively.
	 */
	private String baseTimeDate;
	private String baseTimeTime;
	
	public String getBaseTimeDate() {
		return baseTimeDate;
	}
	public void setBaseTimeDate(String baseTimeDate) {
		this.baseTimeDate = baseTimeDate;
	}
	public String getBaseTimeTime() {
		return baseTimeTime;
	}
	public void setBaseTimeTime(String baseTimeTime) {
		this.baseTimeTime = baseTimeTime;
	}
	
}
