// Stand-in for the Baidu Map SDK 2.x MKSuggestionResult (a suggestion search result; this stand-in never produces one).
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
