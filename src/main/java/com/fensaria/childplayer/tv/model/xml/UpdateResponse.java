/*
 * Holds the five fields of an update-check reply, and isEmpty reports whether the reply lacks any
 * one of them.
 */
package com.fensaria.childplayer.tv.model.xml;

import java.io.Serializable;

public class UpdateResponse implements Serializable {
	private static final long serialVersionUID = -7933938765179946953L;
	private String appUrl;
    private String noteInfo;
    private int updateType;
    private int versionCode;
    private String versionName;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

    public String getAppUrl() {
        return appUrl;
    }

    public String getNoteInfo() {
        return noteInfo;
    }

    public int getUpdateType() {
        return updateType;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Returns true if any field is missing: a null or empty string, or a zero versionCode or
     * updateType. For example, versionCode 12 with an empty appUrl still counts as empty. Only a
     * reply with all five fields set returns false.
     */
    public boolean isEmpty() {
        if (versionName == null || versionName.isEmpty()
            || versionCode == 0
            || noteInfo == null || noteInfo.isEmpty()
            || appUrl == null || appUrl.isEmpty()
            || updateType == 0) {
            return true;
        } else {
            return false;
        }
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setNoteInfo(String noteInfo) {
        this.noteInfo = noteInfo;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
