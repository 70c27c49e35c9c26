/*
 * An SSL socket factory built from a trust store; a store with no entries is passed to the
 * superclass as null.
 */
package com.dallanex.huafubao.wxapi;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 信任KeyStore里的证书；KeyStore为空时信任系统证书
 */
final class KeyStoreSocketFactory extends SSLSocketFactory {
	KeyStoreSocketFactory(KeyStore trustStore) throws GeneralSecurityException {
		super(trustStore.size() == 0 ? null : trustStore);
	}
}
