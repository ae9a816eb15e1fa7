package com.syrovio.sbs.version9.database;

/** One row of app_active_logs. */
public class ActiveLogEntry {
	public int date;
	public int adId;
	public int showNum;
	public int clickNum;
	public int stdLoadNum;
	public int unlikeNum;
	public int closeNum;
	public int dloadSucNum;
	public int stInstallNum;
	public int installSucNum;
	public int openNum;
	public String sucIds;
	public int hasUpdate;
}
