/*
 * Single-method progress callback. Every call bundles records, account data, status, headers and
 * stage, so one listener can follow the whole request from start to end.
 */
package com.ellavik.android.engine.listener;

import com.ellavik.android.engine.data.response.AccountEnquiryResult;

import java.util.HashMap;
import java.util.List;

/**
 * Receives each progress report of a time-stamp (service guide) request: the records, the account enquiry result,
 * the HTTP status, the response headers, the stage reached and whether this is the last report.
 */
public interface TimeStampListener {
	public void onResult(List list, AccountEnquiryResult result, int status, HashMap headers, int stage, boolean complete);
}
