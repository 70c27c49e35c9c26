/*
 * Carries the app version that the version-update request sends.
 */
package com.dallanex.huafubao.model;

/**
 * 版本升级请求
 */
public class VersionRequest {
	public String version;
}
