package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu search SDK's result (the SDK is not served here): error tells whether
 * something was found.
 */
public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
