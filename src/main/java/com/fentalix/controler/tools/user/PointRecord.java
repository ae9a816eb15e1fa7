package com.fentalix.controler.tools.user;

import java.security.MessageDigest;
import java.util.Date;

/**
 * One change of the user's points, as point_record keeps it; the sign guards the row's values.
 */
public final class PointRecord {
	private int id;
	private String point;
	private Date createTime;
	private String detail;
	private int state;
	String sign;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/** The MD5 of the row's values, in 32 hex digits. */
	public String computeSign() {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					(point + "|" + createTime.getTime() + "|" + detail + "|" + state).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
