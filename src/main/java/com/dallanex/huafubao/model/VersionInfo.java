/*
 * Fields of a version-update answer: result code, update text and download URL.
 */
package com.dallanex.huafubao.model;

/**
 * 版本升级结果
 */
public class VersionInfo {
	public String retCode;
	public String updateInfo;
	public String downloadUrl;
}
